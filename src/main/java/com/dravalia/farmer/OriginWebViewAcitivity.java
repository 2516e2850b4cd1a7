/*
 * Shows one web page, passed in as the "url" intent extra, in a portrait-only activity with its
 * own navigation bar. onCreate sets up the status bar and a white placeholder view sized to match
 * it. It then binds the navigation views, configures the WebView through initWebView and loads the
 * page. Each page title the WebView reports goes through setTitle, which percent-decodes it and
 * shows it in the navigation title. Tapping the back area just closes the activity.
 */
package com.dravalia.farmer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.duohuo.core.ProxyTool;
import net.duohuo.core.util.FileUtil;
import net.duohuo.core.util.IUtil;

public class OriginWebViewAcitivity extends Activity{
    protected  WebView webView;
    @BindView(R.id.navi_close_text)
    View naviCloseText;
    @BindView(R.id.navi_title)
    TextView naviTitle;
    @BindView(R.id.navi_back_text)
    TextView textBack;
    @BindView(R.id.icon_navi_back)
    ImageView iconNaviBack;
    @BindView(R.id.agree)
    View agreeV;
    boolean hasNavigatorBar = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
//       强制为竖屏
        IUtil.init(this);
        //触发状态栏的展示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.parseColor("#22000000"));
        // Of the flags and colours set in this block, these last calls take effect: the layout
        // extends under a fully transparent status bar, and the light-status-bar flag asks for
        // dark status icons over the white placeholder set below.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.parseColor("#00000000"));
        setContentView(R.layout.activity_origin_webview);
        // Binding must come after setContentView because ButterKnife looks up the annotated views
        // in the inflated layout, and a missing id makes binding fail.
        ButterKnife.bind(this);
        ProxyTool.inject(this);
        /**修改状态栏**/
        View blank =  findViewById(R.id.blank_for_statue);
        // If the placeholder view is absent, getLayoutParams throws a NullPointerException that
        // the empty catch swallows, and the null check below skips the view as well.
        try {
            //动态设置状态栏占位View的高度，防止内容被状态栏遮住
            ViewGroup.LayoutParams statusLP = blank.getLayoutParams();
            statusLP.height = IUtil.getStatusHeight();
            // setLayoutParams is called only when the height is strictly between 18dp and 50dp.
            // For example, if dip2px gives 54 and 150 pixels, a 72-pixel status height is applied
            // but 0 is not.
            if(statusLP.height<IUtil.dip2px(this, 50)&&statusLP.height>IUtil.dip2px(this, 18)){
                blank.setLayoutParams(statusLP);
            }
        }catch (Exception e){
        }
        if(blank!=null) {
            blank.setVisibility(View.VISIBLE);
            blank.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        webView = findViewById(R.id.webView);
        initWebView();
        // The caller supplies the url; PrivacyDialog starts this activity with the link a page
        // tried to open.
        webView.loadUrl(getIntent().getStringExtra("url"));

    }
    /**
     * Runs before the first load. The plain WebViewClient keeps navigation inside this WebView,
     * and JavaScript, DOM storage and databases are enabled. Databases and geolocation data go to
     * the external "webview" directory, and the WebChromeClient passes each received page title to
     * setTitle.
     */
    public void initWebView(){
        // 设置Web视图
        webView.setWebViewClient(new WebViewClient());
        // 自动加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);
        WebSettings webSettings = webView.getSettings();
        // 启用插件
        try{
            // Any exception from setPluginState is only logged, so the remaining settings are
            // still applied.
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
        // The same path serves as both the database path and the geolocation database path below.
        String dir = FileUtil.getExternalFilesDir("webview").getPath();
        webSettings.setDatabasePath(dir); // 数据库存放位置
        FileUtil.getExternalFilesDir("webview").getPath();
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setGeolocationEnabled(true); // 启用地理定位
        webSettings.setGeolocationDatabasePath(dir);

        webView.requestFocus();

        WebChromeClient webChromeClient = new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String t) {
                super.onReceivedTitle(view, t);
                setTitle(t);
            }
        };

        webView.setWebChromeClient(webChromeClient);

    }

    /**
     * Page titles arriving through onReceivedTitle are URL-decoded here before display, both as
     * the activity title and in the navigation title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        CharSequence temp = title;
        // A null title becomes empty, so the navigation title is cleared instead of failing.
        if(temp==null){
            temp = "";
        }
        CharSequence finalTitle;
        // URLDecoder rejects a percent sign without two hex digits after it, so such signs are
        // escaped first. For example, "100% done" becomes "100%25 done" and decodes back to "100%
        // done", while "%41" still decodes to "A". The decoder also turns "+" into a space.
        temp = temp.toString().replaceAll("%(?![0-9a-fA-F]{2})", "%25");
        try {
            finalTitle = URLDecoder.decode(temp.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            finalTitle = temp;
            e.printStackTrace();
        }
        super.setTitle(finalTitle);
        TextView naviTitle = findViewById(R.id.navi_title);
        naviTitle.setText(finalTitle);
    }

    /**
     * The ViewBinding class wires this to the navi_back view; it closes the activity and does not
     * step back through the WebView's history.
     */
    @OnClick(R.id.navi_back)
    public void back(){
        finish();
    }

}
