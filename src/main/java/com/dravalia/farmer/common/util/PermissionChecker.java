/*
 * Checks camera or photo-library permission for one Activity. When a permission is missing, it
 * shows an explanatory dialog whose button starts the system permission request. Each check
 * returns at once: true means already granted, and false means the dialog is showing. In the false
 * case the outcome later reaches the Activity's onRequestPermissionsResult under
 * Request_Camera_Code or Request_Photo_Code.
 */
package com.dravalia.farmer.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dravalia.farmer.R;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;

public class PermissionChecker {

    /**
     * Request codes passed to requestPermissions; the Activity compares against these to tell the
     * results apart.
     */
    public static final int Request_Camera_Code = 100;

    public static final int Request_Location_Code = 101;
    public static final int Request_Photo_Code = 102;

    Activity activity;
    LocationPermissionCallback callback;

    public interface LocationPermissionCallback {
        void callback(boolean granted);
    }

    public PermissionChecker(Activity activity) {
        this.activity = activity;
    }
    /**
     * 判断是否有相机权限
     */
    public boolean hasCameraPermission() {
        // Collects only permissions not yet granted, so the request below asks just for those;
        // here that is at most CAMERA.
        List<String> list = new ArrayList<>();

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
            list.add(Manifest.permission.CAMERA);

        if (list.size() > 0) {
            Ioc.get(IDialog.class).showDialog(activity,
                    "提示",
                    activity.getResources().getString(R.string.camera_permission_tip),
                    "", "我知道了", new DialogCallBack() {
                        @Override
                        public void onClick(int which) {
                            // Runs when the dialog button is pressed, after hasCameraPermission
                            // has already returned false.
                            if (list.size() > 0) {
                                ActivityCompat.requestPermissions(activity,
                                        list.toArray(new String[0]),
                                        Request_Camera_Code);
                            }
                        }
                    });
            return false;
        }
        return true;
    }


    /**
     * 使用相册前判断是否有图片或存储权限
     */
    public boolean isPhotoAlbumPermissionOK() {
        // permissionsDeniedList holds readable names and only decides whether to prompt;
        // permissionsList holds the permission strings that are actually requested.
        List<String> permissionsDeniedList = new ArrayList<>();
        final List<String> permissionsList = new ArrayList<>();

        // From API 33, media reads use READ_MEDIA_IMAGES instead of the storage permission, so the
        // check splits on the platform version.
        if(Build.VERSION.SDK_INT >= 33){
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsDeniedList.add("图片权限");
                permissionsList.add(Manifest.permission.READ_MEDIA_IMAGES);
            }
        }else {
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsDeniedList.add("存储权限");
                permissionsList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        if (permissionsDeniedList.size() > 0) {
            Ioc.get(IDialog.class).showDialog(activity,
                    "提示",
                    activity.getResources().getString(Build.VERSION.SDK_INT >= 33 ? R.string.storage_permission_tip_above33 : R.string.storage_permission_tip),
                    "", "我知道了", new DialogCallBack() {
                        @Override
                        public void onClick(int which) {
                            ActivityCompat.requestPermissions(activity,
                                    permissionsList.toArray(new String[permissionsList.size()]),
                                    Request_Photo_Code);
                        }
                    });
            return false;
        }
        return true;
    }



}
