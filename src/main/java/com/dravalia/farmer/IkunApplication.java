/*
 * Sets up app-wide services at process start. It initialises Ioc, hooks the library's activity
 * tracking into the lifecycle, and then init() binds interfaces to singleton implementations.
 * init() also builds one shared OkHttpClient, configures Fresco with that client and two disk
 * caches, and registers a DhDB builder. Order matters: Ioc.initApplication must precede every
 * other Ioc call, the CookieJar binding must precede building the client, and the client must
 * exist before Fresco uses it.
 */
package com.dravalia.farmer;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.dravalia.farmer.net.MagOkHttpNetworkFetcher;
import com.dravalia.farmer.net.RequestInterceptor;
import com.dravalia.farmer.net.SimpleCookieJar;

import java.io.File;
import java.util.concurrent.TimeUnit;

import net.duohuo.core.db.DhDB;
import net.duohuo.core.dialog.DialogImpl;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.fresco.BitmapMemoryCacheParamsSupplier;
import net.duohuo.core.ioc.ActivityManager;
import net.duohuo.core.ioc.Instance;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.NetInterceptor;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

public class IkunApplication extends Application {



    /**
     * Folder names created under the app cache directory, one for each Fresco disk cache.
     */
    private static final String IMAGE_PIPELINE_CACHE_DIR = "image_cache";
    private static final String IMAGE_PIPELINE_SMALL_CACHE_DIR = "image_small_cache";

    // 最大缓存的大小（字节）
    private static final int MAX_DISK_SMALL_CACHE_SIZE = 200 * 1024 * 1024;
    /**
     * The small-image cache may use 200 MB normally (209,715,200 bytes, which fits in an int) but
     * only 25 MB when the device is low on disk space.
     */
    private static final int MAX_DISK_SMALL_ONLOWDISKSPACE_CACHE_SIZE = 25 * 1024 * 1024;



    @Override
    public void onCreate() {
        super.onCreate();
        Ioc.initApplication(this);

        // Registers the library ActivityManager's callbacks so it receives every activity
        // lifecycle event.
        registerActivityLifecycleCallbacks(Ioc.get(ActivityManager.class).getActivityLifecycleCallbacks());

        init();

    }

    public void init(){

        Ioc.bind(DialogImpl.class).to(IDialog.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);

        Ioc.bind(RequestInterceptor.class).to(NetInterceptor.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);

        Ioc.bind(SimpleCookieJar.class).to(CookieJar.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);

        // The builder pulls the CookieJar bound just above, so that binding has to come first;
        // connect, write and read timeouts are all 30 s, and redirects are followed.
        Ioc.build(new Instance.BeanBuilder(){

            @Override
            public Object builder(Context context) {

                CookieJar cookieJar = Ioc.get(CookieJar.class);
                return new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .writeTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .followSslRedirects(true)
                        .cookieJar(cookieJar)
                        .build();
            }
        }).to(OkHttpClient.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);

        // Fetches the singleton client; Fresco below is handed the same instance, so images share
        // its cookies and timeouts.
        MagOkHttpNetworkFetcher magOkHttpNetworkFetcher = new MagOkHttpNetworkFetcher(Ioc.get(OkHttpClient.class));

        File cacheDir = getApplicationContext().getCacheDir();
        // The main cache sets no size limits and keeps Fresco's defaults.
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryName(IMAGE_PIPELINE_CACHE_DIR)
                .setBaseDirectoryPath(cacheDir)
                .build();
        DiskCacheConfig diskLowCacheConfig = DiskCacheConfig.newBuilder(this)
                .setBaseDirectoryPath(cacheDir)//文件的存储路径
                .setBaseDirectoryName(IMAGE_PIPELINE_SMALL_CACHE_DIR)//文件夹名
                .setMaxCacheSize(MAX_DISK_SMALL_CACHE_SIZE)//默认缓存的最大大小。
                .setMaxCacheSizeOnLowDiskSpace(MAX_DISK_SMALL_ONLOWDISKSPACE_CACHE_SIZE)//缓存的最大大小,使用设备时低磁盘空间。
                .build();

        Fresco.initialize(this,  OkHttpImagePipelineConfigFactory.newBuilder(this, Ioc.get(OkHttpClient.class))
                .setNetworkFetcher(magOkHttpNetworkFetcher)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        // Progressive JPEGs count as good enough from scan 5; with the +2 step
                        // below, decoding after scan 3 goes straight to scan 5.
                        boolean isGoodEnough = (scanNumber >= 5);
                        return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                    }

                    /**
                     * 下一次要解码的扫描序号
                     */
                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        return scanNumber + 2;
                    }
                })
                .setDownsampleEnabled(true)//是否对图片进行缩放采样
                .setBitmapMemoryCacheParamsSupplier(new BitmapMemoryCacheParamsSupplier())
                .setMainDiskCacheConfig(diskCacheConfig)
                .setSmallImageDiskCacheConfig(diskLowCacheConfig)
                .build());

        Ioc.build(new Instance.BeanBuilder(){

            @Override
            public Object builder(Context context) {

                // The database name comes from the app_code string resource, and the schema
                // version is 6.
                DhDB dhDB = new DhDB();
                dhDB.init( getResources().getString(R.string.app_code),6,new DhDB.SQLiteDbUpgradeCallback(){

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

                    }
                });
                return dhDB;
            }
        }).to(DhDB.class).scope(Instance.InstanceScope.SCOPE_SINGLETON);
    }



}
