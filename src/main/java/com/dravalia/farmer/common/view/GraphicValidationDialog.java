/*
 * Shows an image captcha, takes the user's answer and checks it with the server, then passes the
 * server's returned data to a callback. The constructor loads the first image at once, and the
 * resend button reloads it. submit sends the typed code together with the caller's params; only on
 * success does it hand over the result and close. The params object is stored at construction and
 * read only at submit time.
 */
package com.dravalia.farmer.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.dravalia.farmer.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.Base64Utils;
import net.duohuo.core.util.ImageUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class GraphicValidationDialog extends Dialog {
    @BindView(R.id.captcha)
    ImageView captchaV;
    @BindView(R.id.input)
    EditText inputV;
    /**
     * Optional; submit checks it for null before calling it.
     */
    GraphicValidationCallback callback;
    /**
     * Serialized at submit, so it has to be non-null by then.
     */
    JSONObject params;

    public GraphicValidationDialog(Context context,JSONObject params,GraphicValidationCallback callback) {
        super(context, R.style.UpdateDialog);

        setContentView(R.layout.view_graphic_valildation);
        ButterKnife.bind(this);
        this.callback=callback;
        this.params=params;
        // Runs after binding so that captchaV exists when the response arrives.
        getCaptcha();

    }
    @OnClick(R.id.resend)
    public void getCaptcha(){
        // On a failed result the previous image stays; on success, the data field is read as a
        // base64 image that may carry a data-URI prefix.
        Net.url("https://app.example/captcha/pic").get(new Task<Result>() {
            @Override
            public void onResult(Result result) {
                if (result.success()){
                    String captcha = SafeJsonUtil.getString(result.jo, "data" );
                    // strip the data-URI prefix before decoding
                    Bitmap bitmap = ImageUtil.base64ToBitmap(captcha.
                            replaceFirst("data:image/png;base64,", "").
                            replaceFirst("data:image/jpeg;base64,", ""));
                    captchaV.setImageBitmap(bitmap);
                }
            }
        });

    }
    @OnClick(R.id.close)
    public void close() {
        dismiss();
    }
    @OnClick(R.id.submit)
    public void submit(){
     // Empty input only shows a short toast and leaves the dialog open; no request is sent.
     if (TextUtils.isEmpty(inputV.getText().toString())){
         Ioc.get(IDialog.class).showToastShort(getContext(), "请填写验证码");
         return;
     }
     Net request = Net.url("https://app.example/captcha/picCheck");
     request.param("code", inputV.getText().toString());
        try {
            // params is turned into JSON text, then URL-encoded as UTF-8, then Base64-encoded with
            // default flags. For example, {"a":1} becomes %7B%22a%22%3A1%7D before the Base64
            // step.
            request.param("params", Base64.encodeToString(URLEncoder.encode(params.toJSONString(),"utf8").getBytes(),Base64.DEFAULT));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        request.postJSON(new Task<Result>() {
         @Override
         public void onResult(Result result) {
             // A wrong code or any other failure leaves the dialog open for another try; on
             // success the data reaches the callback before the dialog closes.
             if (result.success()){
                 if (callback!=null){
                     callback.callback(SafeJsonUtil.getString(result.json(),"data"));
                 }
                 close();
             }
         }
     });
    }


    /**
     * Receives the data string from a successful check.
     */
    public interface GraphicValidationCallback {
        public void callback(String result);
    }
    /**
     * Null or empty input returns an empty string without encoding; if getBytes throws, the input
     * is returned unchanged.
     */
    public static String getBase64Encode(String str){
        String result = "";
        if(str!=null&& !"".equals(str)){
            result = str;
            try {
                result= String.valueOf(Base64Utils.getEncoder().encode((str.getBytes("UTF-8"))));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
