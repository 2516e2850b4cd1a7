/*
 * Shows a privacy consent dialog with a title, a text body whose fixed character ranges link to
 * two article pages, a WebView filled with HTML fetched from the server, and accept and decline
 * buttons. onCreate configures the WebView and starts the request. initWebView then reconfigures
 * the WebView and makes every link in it open in OriginWebViewAcitivity. Button taps dismiss the
 * dialog and report BUTTON_POSITIVE or BUTTON_NEGATIVE to the DialogCallBack. show and dismiss
 * swallow failures instead of throwing.
 */
package com.dravalia.farmer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravalia.farmer.common.util.TextClickableSpan;
import com.dravalia.farmer.net.API;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.net.Net;
import net.duohuo.core.net.Result;
import net.duohuo.core.net.Task;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.SafeJsonUtil;

public class PrivacyDialog extends AlertDialog {

    Context mContext;
    CharSequence title ;
    CharSequence content ;
    /**
     * Default button labels; each button is shown only while its label is non-empty.
     */
    CharSequence positiveButton = "同意并继续" ;
    CharSequence negativeButton  = "不同意" ;
    DialogCallBack dialogCallBack;
    WebView webView;
    TextView titleV, contentV;
    public TextView cancelV, confirmV;

    /**
     * Not cancelable, so neither back presses nor outside taps close the dialog.
     */
    public PrivacyDialog(Context context, CharSequence title, CharSequence content,
                  DialogCallBack callBack) {
        super(context, R.style.welcome_dialog);
        this.mContext = context;
        this.content = content;
        this.title = title;
        this.dialogCallBack = callBack;
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Same as the first constructor, but with a different dialog style and cancelability chosen by
     * the caller.
     */
    public PrivacyDialog(Context context, CharSequence title, CharSequence content, boolean cancelable,
                  DialogCallBack callBack) {
        super(context, R.style.authsdk_dialog);
        this.mContext = context;
        this.content = content;
        this.title = title;
        this.dialogCallBack = callBack;
        setCancelable(cancelable);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_msg);
        contentV = findViewById(R.id.content);
        titleV = findViewById(R.id.title);
        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // 启用插件
        try{
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }catch (Exception e){
            e.printStackTrace();
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true); // 需要DOM storage支持!
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        // The default user agent is kept, and the value from API.getUserAgent is appended after a
        // space.
        String user_ag = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(user_ag + " " + API.getUserAgent(
                API.Web_NAME));
        // On success, the HTML is read from the "content" field of the response data. It is loaded
        // with a base URL so that relative links and resources resolve against that origin. On
        // failure nothing is loaded.
        Net.url("https://app.example/api/article/c/pravicyPop2").get(
                new Task<Result>() {
                    @Override
                    public void onResult(Result result) {
                        if (result.success()) {
                            webView.loadDataWithBaseURL("https://app.example",  SafeJsonUtil.getString(result.getData(),"content"), "text/html", "utf-8", null);
                        }
                    }
                });
        // Runs right after the request is issued and replaces the WebViewClient, so its link
        // handling governs navigation from the loaded page.
        initWebView();

        if(!TextUtils.isEmpty(title)){
            titleV.setText(title);
        }
        cancelV = findViewById(R.id.cancel);
        confirmV = findViewById(R.id.confirm);
        if(!TextUtils.isEmpty(content)){
            contentV.setText(content);
        }
        boolean hasPositive = !TextUtils.isEmpty(positiveButton);
        confirmV.setVisibility(hasPositive?View.VISIBLE:View.GONE);
        confirmV.setText(positiveButton);
        boolean hasNegative = !TextUtils.isEmpty(negativeButton);
        cancelV.setVisibility(hasNegative?View.VISIBLE:View.GONE);
        cancelV.setText(negativeButton);
        // Both buttons dismiss the dialog before invoking the callback, and a null callback just
        // skips the notification.
        cancelV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(dialogCallBack!=null){
                    dialogCallBack.onClick(DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });

        confirmV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(dialogCallBack!=null){
                    dialogCallBack.onClick(DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
        // With no callback the decline button is hidden, leaving only the confirm button.
        if(dialogCallBack==null){
            cancelV.setVisibility(View.GONE);
        }
        // The links use fixed character offsets into the body text: positions 8 to 13 open the
        // agreement article and 15 to 20 the privacy article, six characters each. The content
        // text must place those words at exactly these positions.
        if(contentV.getText().length()>10) {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(contentV.getText());
            TextClickableSpan clickableSpan = new TextClickableSpan(mContext,
                    "https://app.example/h5/#/module/common/pages/article?code=agreement");
            spannableString.setSpan(clickableSpan, 8, 8 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextClickableSpan clickableSpan2 = new TextClickableSpan(mContext,
                    "https://app.example/h5/#/module/common/pages/article?code=privacy");
            spannableString.setSpan(clickableSpan2, 15, 15 + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets the TextView deliver taps to the clickable spans, and the
            // transparent highlight colour hides the tap highlight.
            contentV.setMovementMethod(LinkMovementMethod.getInstance());
            contentV.setText(spannableString);
            contentV.setHighlightColor(Color.TRANSPARENT);
            contentV.setGravity(android.view.Gravity.LEFT);
        }
    }


    /**
     * Repeats the settings from onCreate and adds the database and geolocation paths, debugging
     * tied to debug builds, and both clients. The second setWebViewClient call replaces the plain
     * client set at the start.
     */
    public void initWebView(){
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient());
        // 自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        WebSettings webSettings = webView.getSettings();
        // 启用插件
        try{
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }catch (Exception e){
            e.printStackTrace();
        }
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Web contents debugging is a process-wide switch covering all WebViews, and it is on only
        // in debug builds.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true); // 需要DOM storage支持!
        webSettings.setDatabaseEnabled(true);
        String dir = FileUtil.getExternalFilesDir("webview").getPath();
        webSettings.setDatabasePath(dir); // 数据库存放位置
        FileUtil.getExternalFilesDir("webview").getPath();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setGeolocationDatabasePath(dir);

        webView.requestFocus();

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
            }
        };

        webView.setWebChromeClient(webChromeClient);
        // 页面内的链接跳转到独立的WebView页面打开
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent jump =  new Intent(mContext, OriginWebViewAcitivity.class);
                jump.putExtra("url",url);
                mContext.startActivity(jump);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        if(webView.canGoBack()){
            webView.goBack();
        }
    }

    /**
     * Any Exception or Error from showing is swallowed and a garbage collection is requested, so a
     * failed show leaves the dialog hidden without reaching the caller.
     */
    public void show(){
        try{
            super.show();
        }catch (Exception e){
            System.gc();
        }catch(Error e){
            System.gc();
        }
    }

    /**
     * Failures while dismissing are swallowed the same way; both button handlers rely on this.
     */
    public void dismiss() {

        try{
            super.dismiss();
        }catch (Exception e){
            System.gc();
        }catch(Error e){

            System.gc();
        }

    }
}
