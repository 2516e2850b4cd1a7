/*
 * Base activity for screens that host a MagBizWebView: it exposes a WebObj to page scripts as
 * "ikunan", copies page titles into navi_title and answers the page's file-upload requests. A
 * request arrives through openFileChooser (single Uri) or onShowFileChooser (Uri array), and its
 * callback is parked in a field. A camera, picker or chooser is then launched under one of three
 * request codes, and onActivityResult delivers the outcome or null and clears the fields. picTemp
 * carries the camera's target path from launch to result and survives recreation. Subclasses must
 * call setContentView with a layout holding R.id.webView before calling loadUrl.
 */
package com.dravalia.farmer.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.dravalia.farmer.IkunBaseActivity;
import com.dravalia.farmer.R;
import com.dravalia.farmer.common.view.ActionSheet;

import java.io.File;
import java.util.List;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.webview.CustomViewCallbackWrapper;
import net.duohuo.webview.FileChooserParamsWrapper;
import net.duohuo.webview.ValueCallbackWrapper;

public class BaseWebActivity extends IkunBaseActivity {

    MagBizWebView webView;
    /**
     * Request codes: 0x1003 is the image picker from showFileUploadType, 0x1006 is a camera
     * capture written to picTemp, and 0x1007 is the WebView-built chooser intent whose result is
     * parsed with FileChooserParams.parseResult.
     */
    private final static int file_chooser_result_code = 0x1003;
    private final static int file_chooser_camera = 0x1006;
    private final static int file_chooser_camera_up_android5 = 0x1007;


    /**
     * Pending upload callbacks. The handlers below answer them with a result or null and then set
     * them to null, so the page is not left waiting.
     */
    private ValueCallbackWrapper<Uri> mUploadMessage;
    private ValueCallbackWrapper<Uri[]> mFilePathCallback;
    String picTemp;
    /**
     * Set when an action-sheet item is clicked. The sheet's dismiss override treats the pick as
     * cancelled while this is still false, then resets it.
     */
    boolean hasSelect = false;//是否有做选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path if the activity was recreated while another app was
        // capturing, because onActivityResult reads it.
        if (savedInstanceState != null) {
            picTemp = savedInstanceState.getString("picTemp");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("picTemp", picTemp);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // webView exists only from here on, and loadUrl relies on it.
        webView = findViewById(R.id.webView);
        webView.addJavascriptInterface(new WebObj(this, webView), "ikunan");
        webView.setWebViewEventCallback(new MagBizWebView.WebViewEventCallback() {
            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onShowErrorPage() {
            }

            @Override
            public void onShowProgress() {
            }

            @Override
            public void onReceivedTitle(String title) {
                // The title view is optional; layouts without navi_title skip the update.
                TextView navi_title = findViewById(R.id.navi_title);
                if (navi_title != null) {
                    navi_title.setText(title);
                }
            }

            @Override
            public void onShowLoading() {
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallbackWrapper callback) {
            }

            @Override
            public void onHideCustomView() {
            }

            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public void onPageFinished() {
            }


            @Override
            public void openFileChooser(ValueCallbackWrapper<Uri> uploadMsg, String acceptType, String capture) {
                // Older single-Uri upload path; it always offers the photo/album sheet, whatever
                // acceptType and capture say.
                mUploadMessage = uploadMsg;
                showFileUploadType();
            }

            @Override
            public void onShowFileChooser(final ValueCallbackWrapper<Uri[]> filePathCallback, FileChooserParamsWrapper fileChooserParams) {
                final Intent intent = fileChooserParams.createIntent();
                if (intent.resolveActivity(getPackageManager()) == null) {
                    intent.setType("*/*");
                }
                if (intent.resolveActivity(getPackageManager()) != null) {
                    mFilePathCallback = filePathCallback;
                    final String type = intent.getType();
                    // When capture is requested, image and video types go straight to the camera;
                    // other types fall back to the chooser intent.
                    if (fileChooserParams.isCaptureEnabled()) {
                        if (type.indexOf("image") != -1) {
                            actionCamera("image");
                        } else if (type.indexOf("video") != -1) {
                            actionCamera("video");
                        } else {
                            getActivity().startActivityForResult(intent, file_chooser_camera_up_android5);
                        }
                    } else {
                        // Without capture, image or video types get a sheet offering the camera or
                        // the file manager. Any other type, such as application/pdf, opens the
                        // chooser directly.
                        if (type.indexOf("image") != -1 || type.indexOf("video") != -1) {
                            ActionSheet actionSheet = new ActionSheet(getActivity()) {
                                @Override
                                public void dismiss() {
                                    super.dismiss();
                                    if (!hasSelect) {
                                        if (mUploadMessage != null || mFilePathCallback != null) {
                                            if (mUploadMessage != null) {
                                                mUploadMessage.onReceiveValue(null);
                                            }
                                            if (mFilePathCallback != null) {
                                                mFilePathCallback.onReceiveValue(null);
                                            }
                                            mUploadMessage = null;
                                            mFilePathCallback = null;
                                        }
                                    }
                                    // Reset on every dismiss, so the next sheet starts with no
                                    // selection.
                                    hasSelect = false;
                                }
                            };
                            actionSheet.setItems(new String[]{"拍摄","从文件管理器选择"});
                            actionSheet.setOnActionClickListener(new ActionSheet.OnActionClickListener<Integer>() {
                                @Override
                                public void onAction(Integer action) {
                                    hasSelect = true;
                                    switch (action) {
                                        case 0:
                                            if (type.indexOf("image") != -1) {
                                                actionCamera("image");
                                            } else if (type.indexOf("video") != -1) {
                                                actionCamera("video");
                                            }

                                            break;
                                        case 1:
                                            // The file manager choice reuses the WebView's own
                                            // intent under 0x1007, so parseResult reads the
                                            // returned Uris.
                                            getActivity().startActivityForResult(intent, file_chooser_camera_up_android5);

                                            break;
                                    }
                                }
                            });
                            actionSheet.show(getActivity());
                        } else {
                            getActivity().startActivityForResult(intent, file_chooser_camera_up_android5);
                        }
                    }
                }
            }
        });
    }

    private void actionCamera(String mediaType) {
        boolean gotPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        // Without the permission, a dialog's button asks for it (request code 1001), while the
        // pending callbacks are cancelled at once. The page therefore gets null, and the user must
        // start the upload again after granting.
        if (!gotPermission) {
            String text = getActivity().getResources()
                    .getString(R.string.camera_permission_tip);
            Ioc.get(IDialog.class).showDialog(getActivity(), "提示", text, "",
                                              "我知道了", new DialogCallBack() {
                        @Override
                        public void onClick(int which) {

                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                                                              1001);
                        }
                    });
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mUploadMessage = null;
            mFilePathCallback = null;
        } else {
            // The target file goes in a take_photo folder under the app's external Pictures
            // directory. It is named by the current millisecond, with .mp4 for video and .jpg
            // otherwise.
            File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            File imageFile = new File(mediaStorageDir, System.currentTimeMillis() + (mediaType.equals("video") ? ".mp4" : ".jpg"));
            // The authority is packageName + ".fileprovider", which must match a FileProvider
            // declared for the app; otherwise getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(getActivity(), getPackageName() + ".fileprovider", imageFile);
            // Saved before launching, so onActivityResult can build the result from this path.
            picTemp = imageFile.getAbsolutePath();
            Intent takePictureIntent = new Intent(mediaType.equals("video") ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants write access on the content Uri to every app that can handle the capture
            // intent, so whichever one the user picks can save the file.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, file_chooser_camera);
        }
    }

    public void showFileUploadType() {
        ActionSheet actionSheet = new ActionSheet(getActivity()) {
            @Override
            public void dismiss() {
                super.dismiss();
                if (!hasSelect) {
                    if (mUploadMessage != null || mFilePathCallback != null) {
                        if (mUploadMessage != null) {
                            mUploadMessage.onReceiveValue(null);
                        }
                        if (mFilePathCallback != null) {
                            mFilePathCallback.onReceiveValue(null);
                        }
                        mUploadMessage = null;
                        mFilePathCallback = null;
                    }
                }
                hasSelect = false;
            }
        };
        actionSheet.setItems(new String[]{"拍照", "从手机相册选择"});
        actionSheet.setOnActionClickListener(new ActionSheet.OnActionClickListener<Integer>() {
            @SuppressLint("QueryPermissionsNeeded")
            @Override
            public void onAction(Integer action) {
                hasSelect = true;
                switch (action) {
                    case 0:
                        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "take_photo");
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        File imageFile = new File(mediaStorageDir, System.currentTimeMillis() + ".jpg");
                        Uri photoURI = FileProvider.getUriForFile(getActivity(), getPackageName() + ".fileprovider", imageFile);
                        picTemp = imageFile.getAbsolutePath();
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, file_chooser_camera);
                        break;
                    case 1:
                        // GET_CONTENT with CATEGORY_OPENABLE asks for content openable by URI,
                        // limited to images and wrapped in a system chooser.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        getActivity().startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), file_chooser_result_code);
                        break;
                }
            }
        });
        actionSheet.show(getActivity());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Any non-OK result for one of the three upload codes, such as the user backing out of the
        // camera, answers both callbacks with null and stops here. Other request codes pass
        // through untouched.
        if (resultCode != RESULT_OK && (requestCode == file_chooser_result_code || requestCode == file_chooser_camera || requestCode == file_chooser_camera_up_android5)) {
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(null);
            }

            if (mFilePathCallback != null) {
                try {
                    mFilePathCallback.onReceiveValue(null);
                } catch (Exception e) {
                }
            }
            mUploadMessage = null;
            mFilePathCallback = null;
            return;
        }
        // Chooser intent result: parseResult turns the returned data into a Uri array. Only
        // mFilePathCallback is answered, because the single-Uri path never uses this code.
        if (resultCode == RESULT_OK && requestCode == file_chooser_camera_up_android5) {
            Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(results);
            }
            mFilePathCallback = null;
        }

        if (resultCode == RESULT_OK && requestCode == file_chooser_result_code) {
            // Picker result: a single Uri, handed as it is to the single-Uri callback and wrapped
            // in a one-element array for the array callback. A null Uri gives null to both.
            Uri result = intent.getData();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
            }
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(result == null ? null : new Uri[]{result});
            }
            mUploadMessage = null;
            mFilePathCallback = null;
        } else if (resultCode == RESULT_OK && requestCode == file_chooser_camera) {
            File file = new File(picTemp);
            Uri result = Uri.fromFile(file);
            if (result != null) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(result);
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(new Uri[]{result});
                }
            }
            mUploadMessage = null;
            mFilePathCallback = null;
        }
    }

    /**
     * Hands the URL to MagBizWebView.loadFromNet. setContentView must have run first, because
     * webView is assigned there.
     */
    public void loadUrl(String url) {
        webView.loadFromNet(url);
    }
}
