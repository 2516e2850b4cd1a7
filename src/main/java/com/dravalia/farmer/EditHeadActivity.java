/*
 * Lets the user choose a profile picture by camera or gallery, shows it, uploads it, and then
 * saves it together with the nickname from the "name" extra. select() checks the camera permission
 * and then opens an action sheet that leads to takePhoto() or selectImageFromGallery().
 * onActivityResult() puts the image in headV and calls uploadPic(), which gets upload info from
 * the server. uploadHead() then sends the file held in pic to the returned host and stores the
 * returned url. go() submits only once url is set, then fires complete_userInfo and finishes.
 */
package com.dravalia.farmer;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.dravalia.farmer.common.view.ActionSheet;
import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.SitePreference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.duohuo.core.eventbus.EventBus;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.ImageUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class EditHeadActivity extends IkunBaseActivity {
    /**
     * Stays empty until uploadHead succeeds, and go() refuses to submit while it is empty, so it
     * doubles as the upload-finished flag.
     */
    String url="";

    @BindView(R.id.head)
    ImageView headV;

    @BindView(R.id.go)
    View goV;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_edit_head);
        // Restores the camera target saved in onSaveInstanceState; the activity can be recreated
        // while the camera app is in front, and without this picPath and uri would be null when
        // the result arrives.
        if (bundle != null) {
            picPath = bundle.getString("picPath");
            pic = picPath == null ? null : new File(picPath);
            uri = bundle.getParcelable("uri");
        }

        findViewById(R.id.blank_for_statue).setVisibility(View.GONE);
        findViewById(R.id.navi_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @OnClick(R.id.select)
    public void select() {

        // Without camera permission no choice is offered at all, not even the gallery: the user
        // sees the hint toast and then the system dialog, and must tap select again after
        // granting.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 先提示，再延迟申请相机权限
            View item = LayoutInflater.from(Ioc.getApplicationContext()).inflate(R.layout.layout_global_toast, null);
            GlobalToastUtil.showTopToast(Ioc.getApplicationContext(),item);
             // Posting on an existing view delays the permission request by 1000 ms, so the top
             // toast is on screen before the system dialog covers it.
             findViewById(R.id.navi_back).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1001);
                }
            },1000);

        } else {
            ActionSheet as = new ActionSheet(getActivity());
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.action_sheet_item, null);
            ((TextView)item.findViewById(R.id.name)).setText("拍照");
            item.setOnClickListener(as);
            // The tags "0" and "1" match cases 0 and 1 handled in onAction below, so a new item
            // needs both a tag and a case.
            item.setTag("0");
            as.addItemView(item);
            View item2 = LayoutInflater.from(getActivity()).inflate(R.layout.action_sheet_item, null);
            ((TextView)item2.findViewById(R.id.name)).setText("从相册选择");
            item2.setOnClickListener(as);
            item2.setTag("1");
            as.addItemView(item2);

            as.setOnActionClickListener(new ActionSheet.OnActionClickListener<Integer>() {
                @Override
                public void onAction(Integer action) {
                    switch (action) {
                        case 0: {
                            takePhoto();
                            break;
                        }
                        case 1: {
                            selectImageFromGallery();
                            break;
                        }
                    }
                }
            });
            as.show(getActivity());
        }

    }

    /**
     * The chosen image's Uri comes back in onActivityResult under FROM_GALLERY.
     */
    public void selectImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, FROM_GALLERY);
    }

    /**
     * Request codes that pick the branch in onActivityResult; they must differ from each other and
     * from the permission code 1001.
     */
    private final static int FROM_CAMERA = 100;

    private final static int FROM_GALLERY = 1002;
    /**
     * pic is the file uploadHead sends; picPath and uri describe the camera target and are the two
     * values saved across recreation.
     */
    File pic;
    Uri uri = null;
    String picPath;
    private void takePhoto() {
        // A millisecond timestamp gives each capture its own file in the cache directory.
        pic = new File(FileUtil.getCacheDir(), System.currentTimeMillis() + ".jpg");
        picPath = pic.getAbsolutePath();
        // The authority string has to match the FileProvider declared for the app; the camera app
        // writes the full image to this content URI through EXTRA_OUTPUT.
        uri = FileProvider.getUriForFile(this, "com.dravalia.farmer.fileprovider", pic);
        Intent takePictureIntent = new Intent(  MediaStore.ACTION_IMAGE_CAPTURE);

        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(takePictureIntent, FROM_CAMERA);

    }


    /**
     * pic is not saved here, but onCreate rebuilds it from picPath.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picPath", picPath);
        outState.putParcelable("uri", uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because EXTRA_OUTPUT was set, the photo is read back from uri instead of from data.
        if (requestCode == FROM_CAMERA && resultCode == RESULT_OK) {
            // 图片路径

            compressPhotoBg(picPath);
            // try-with-resources closes the stream once the full-size bitmap is decoded.
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                headV.setImageBitmap(bitmap);


            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Sends pic, which points at the same file as uri, whether set by takePhoto or
            // restored in onCreate.
            uploadPic();


        } else if (requestCode == FROM_GALLERY && resultCode == RESULT_OK) {

            Uri selectedImage = data.getData();

            Bitmap photo = null;
            try {
                photo = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                headV.setImageBitmap(photo);

                // The decoded bitmap is written to a new file through ImageUtil and pic points at
                // it, so uploadHead sends that copy rather than the gallery item.
                pic = new File(ImageUtil.saveBitmapFile(photo));
                uploadPic();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }


        /**
         * First of two upload steps: asks the server for upload info for a "head" image with
         * extension "jpg", and only a successful answer leads to uploadHead.
         */
        public void uploadPic() {

            Net.url("https://app.example/api/upload/uploadInfo").param("type","head").param("ext","jpg").postJSON(new Task<Result>() {
                @Override
                public void onResult(Result result) {
                    if (result.success()) {
                        uploadHead(result);
                    }
                }
            });

        }



    /**
     * Second step: posts pic as "file" to the "host" from the first response, with
     * result.getData() as the extra argument. On success it keeps the returned "url" and sets goV
     * to full opacity to show the picture is ready.
     */
    public void uploadHead(Result result){
        Net.url(SafeJsonUtil.getString(result.jo,"host")).param("file",pic).uploadOrder(new Task<Result>() {

            @Override
            public void onResult(Result result) {
                if (result.success()){
                    url = SafeJsonUtil.getString(result.jo,"url");
                    goV.setAlpha(1f);
                }
            }
        }, result.getData());

    }






    /**
     * Only checks that a path is present: null or "" shows the toast and returns.
     */
    public void compressPhotoBg(String path) {

        if (TextUtils.isEmpty(path)) {
            showToast("文件不存在");
            return;
        }

    }









    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @OnClick(R.id.go)
    public void go() {
        if (TextUtils.isEmpty(url)){
            showToast("请选择照片");
            return;
        }
        // The nickname comes from the "name" extra set by EditNameActivity, and the uploaded url
        // is sent as "attach" in a PUT request.
        Net.url("https://app.example/api/user/editUserInfo").param("name",getIntent().getStringExtra("name")).param("attach",url).putJSON(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()) {
                    // EditNameActivity listens for this event and finishes itself, so both profile
                    // screens close together.
                    Ioc.get(EventBus.class).fireEvent(API.Event.complete_userInfo);
                    // An inviteCode above zero adds the invitation screen before this one
                    // finishes.
                    if (Ioc.get(SitePreference.class).inviteCode > 0) {
                       Intent it = new Intent(getActivity(), InvitationCodeActivity.class);
                       startActivity(it);
                    }
                    finish();
                }
            }
        });
    }


}
