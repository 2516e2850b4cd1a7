/*
 * A web view that passes its base class's page, title, file-chooser and full-screen events to an
 * optional WebViewEventCallback. It also reroutes some navigation: certain URLs go to outside
 * apps, and some loads are redone here with a Referer header. JavaScript dialogs are answered
 * through the app's IDialog service. While a page loads, the stored user token is written into the
 * localStorage of the app's own pages. The view is also a vertical nested-scrolling child:
 * onTouchEvent starts a nested scroll, offers each move to the parent through the
 * NestedScrollingChildHelper delegates, and stops on up or cancel.
 */
package com.dravalia.farmer.web;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

import com.dravalia.farmer.net.API;
import com.dravalia.farmer.preference.UserPreference;

import java.util.HashMap;
import java.util.Map;

import net.duohuo.core.dialog.DialogCallBack;
import net.duohuo.core.dialog.IDialog;
import net.duohuo.core.ioc.Ioc;
import net.duohuo.core.util.LogUtil;
import net.duohuo.webview.AbstractBizWebView;
import net.duohuo.webview.CustomViewCallbackWrapper;
import net.duohuo.webview.FileChooserParamsWrapper;
import net.duohuo.webview.JsResultWrapper;
import net.duohuo.webview.SslErrorHandlerWrapper;
import net.duohuo.webview.ValueCallbackWrapper;
import net.duohuo.webview.WebResourceResponseSon;

public class MagBizWebView extends AbstractBizWebView implements NestedScrollingChild {

    /**
     * Used in onProgressChanged as the localStorage item name that the user token is stored under.
     */
    public  static final String key = "auth-token";
    private boolean isFirstLoad; //判断是否是加载的第一个页面

    /**
     * Stays null until setWebViewEventCallback is called; every forwarding method checks for null,
     * so events before that are dropped.
     */
    WebViewEventCallback mWebViewEventCallback;

    public MagBizWebView(Context context) {
        this(context, null);
    }

    public MagBizWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MagBizWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }




    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Requests for a new window first go through urlOverride; any other URL opens in a separate
     * CommonWebActivity through its "url" extra rather than in this view.
     */
    @Override
    protected void onCreateWindow(String url) {
        if(urlOverride(url)){
            return;
        }
        Intent intent = new Intent(getContext(), CommonWebActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }



    /**
     * Returning null intercepts nothing, so every resource loads the normal way.
     */
    @Override
    protected WebResourceResponseSon shouldInterceptRequest(String url) {
        return null;
    }

    /**
     * Only the positive button confirms; any other button cancels, so the page's confirm() gets
     * false for it.
     */
    @Override
    protected void onJsConfirm(String message, JsResultWrapper result) {
        Ioc.get(IDialog.class).showDialog(getContext(), "提示", message, new DialogCallBack() {
            @Override
            public void onClick(int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    result.confirm();
                }else{
                    result.cancel();
                }

            }
        });
    }

    /**
     * The alert text is shown as a short toast, and no result is held, so the page is not kept
     * waiting for the user.
     */
    @Override
    protected void onJsAlert(String message) {
        Ioc.get(IDialog.class).showToastShort(getContext(),message);
    }

    /**
     * Returns true when this view has handled the URL itself. urlOverride goes first; when login
     * is set, the URL is loaded again here with the current page as Referer; false lets the base
     * view load it as usual.
     */
    @Override
    protected boolean shouldOverrideUrlLoading(String url, boolean login) {

        if (urlOverride(url))
            return true;
        if (login) {
            Map<String, String> header = new HashMap<String, String>();
            header.put("Referer", getUrl());
            this.loadUrl(url, header);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onGeolocationPermissionsShowPrompt() {

    }

    /**
     * Every SSL error cancels the load, so no page with a certificate error goes on loading.
     */
    @Override
    protected void onReceivedSslError(SslErrorHandlerWrapper handler) {
        handler.cancel();
    }


    @Override
    protected void onShowFileChooser(ValueCallbackWrapper<Uri[]> filePathCallback, FileChooserParamsWrapper fileChooserParamsWrapper) {
        if(mWebViewEventCallback != null){
            mWebViewEventCallback.onShowFileChooser(filePathCallback, fileChooserParamsWrapper);
        }
    }

    @Override
    protected void openFileChooser(ValueCallbackWrapper<Uri> uploadFile, String acceptType, String capture) {
        if(mWebViewEventCallback != null){
            mWebViewEventCallback.openFileChooser(uploadFile,acceptType,capture);
        }
    }

    @Override
    protected void onReceivedTitle(String title) {
        if (mWebViewEventCallback != null) {
            if (!TextUtils.isEmpty(title)
                    && !title.startsWith("data:text/html") // 跳过 data:text/html 形式的标题
                    && !title.startsWith("http") && title.length() < 15) {
                mWebViewEventCallback.onReceivedTitle(title);
            }
        }
    }

    @Override
    protected void onHideCustomView() {
        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onHideCustomView();
        }
    }

    @Override
    protected void onShowCustomView(View view, CustomViewCallbackWrapper customViewCallbackWrapper) {
        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onShowCustomView(view, customViewCallbackWrapper);
        }
    }

    /**
     * Runs on every progress step. When a token exists and API.isOwnPage accepts the current URL,
     * the token is written into the page's localStorage under key through a javascript: URL.
     * Repeating this makes the item present as the page goes on loading.
     */
    @Override
    protected void onProgressChanged(int newProgress) {

        if(!TextUtils.isEmpty(Ioc.get(UserPreference.class).token) && API.isOwnPage(getUrl())){
            loadUrl("javascript:window.localStorage.setItem('"+key+"','"+Ioc.get(UserPreference.class).token+"');");
        }

        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onProgressChanged(newProgress);
        }
    }


    /**
     * Every load error shows the error page the same way; errorCode, description and failingUrl
     * are not used.
     */
    @Override
    protected void onReceivedError(int errorCode, String description, String failingUrl) {
        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onShowErrorPage();
        }
    }


    @Override
    protected void onPageFinished() {
        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onPageFinished();
        }
    }

    @Override
    protected void onPageStarted(String url) {
        if (mWebViewEventCallback != null) {
            mWebViewEventCallback.onPageStarted(url);
        }
    }

    @Override
    public void onResClickRecognit(String url) {

    }

    /**
     * WebView 加载正式URL
     *
     * @param url 对应的正式地址
     */
    public void loadFromNet(String url) {
        // An empty URL is ignored, and URLs taken by urlOverride are not loaded here.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (urlOverride(url))
            return;

        isFirstLoad = false;
        // The agent is rebuilt from defaultUserAgent each time, so calling this again does not
        // pile up suffixes.
        setUserAgentString(defaultUserAgent + " " + API.getUserAgent(API.Web_NAME));

        // The current page goes in as Referer, the same as in shouldOverrideUrlLoading's login
        // branch.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Referer", getUrl());

        this.loadUrl(url, header);

    }

    public boolean urlOverride(String url) {
        if (url.contains("weixin://")) {
            // Going back first moves this view off the page that sent the link before the outside
            // app opens.
            goBack();
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.setPackage("com.tencent.mm");
                // NEW_TASK lets the activity start even when the Context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        // Archive and package links go to whatever app handles ACTION_VIEW. Unlike the branch
        // above there is no try here, so a failed startActivity throws to the caller.
        if (url.contains(".zip") || url.contains(".rar") || url.contains(".apk")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            getContext().startActivity(intent);
            return true;
        }
        return false;
    }


    public void setWebViewEventCallback(WebViewEventCallback webViewEventCallback) {
        mWebViewEventCallback = webViewEventCallback;
    }

    public interface WebViewEventCallback {
        void onProgressChanged(int newProgress);

        void onReceivedTitle(String title);

        void onShowProgress();

        void onShowLoading();

        void onShowErrorPage();

        void onHideCustomView();

        void onPageFinished();

        void onPageStarted(String url);

        void onShowCustomView(View view, CustomViewCallbackWrapper customViewCallbackWrapper);

        void onShowFileChooser(ValueCallbackWrapper<Uri[]> filePathCallback, FileChooserParamsWrapper fileChooserParamsWrapper);

        void openFileChooser(ValueCallbackWrapper<Uri> uploadFile, String acceptType, String capture);
    }



      /**
       * Output arrays that dispatchNestedPreScroll fills with the parent's consumed amount and
       * window offset; they are reused for every move.
       */
      private final int[] mScrollOffset = new int[2];
     private final int[] mScrollConsumed = new int[2];
     private int mNestedYOffset = 0;
     private int mLastMotionY;
     /**
      * Tells whether the current gesture has started a nested scroll, so a MOVE without a DOWN
      * before it can still start one.
      */
     boolean hasDown = false;
    /**
     * When false, onTouchEvent skips nested handling and behaves like a plain web view.
     */
    boolean isNestedScroll = true; //是否需要支持webview的滚动
     public void isNestedScrolling(boolean isNestedScrolling) {
         this.isNestedScroll = isNestedScrolling;
     }
     @Override
     public boolean onTouchEvent(MotionEvent event) {
         if(!isNestedScroll){ //不需要支持
             return super.onTouchEvent(event);
         }
         MotionEvent vtev = MotionEvent.obtain(event);
         //事件类型
         final int actionMasked = MotionEventCompat.getActionMasked(event);
         // A new gesture starts at offset zero.
         if (actionMasked == MotionEvent.ACTION_DOWN) {
             //表示新的事件开始，重置偏移量
             mNestedYOffset = 0;
         }
         //设置垂直偏移量
         vtev.offsetLocation(0, mNestedYOffset);
         vtev.recycle();

         switch (actionMasked) {
             case MotionEvent.ACTION_DOWN:
                 LogUtil.i("zmh","down");
                 mNestedYOffset = 0;
                 hasDown = true;
                 mLastMotionY = (int) event.getY();
                 startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                 break;
             // The first MOVE of a gesture with no DOWN only starts the scroll and records y;
             // returning true keeps that move from the web view.
             case MotionEvent.ACTION_MOVE:
                 if(!hasDown){
                     hasDown = true;
                     mLastMotionY = (int) event.getY();
                     startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                     mNestedYOffset = 0;
                     return true;
                 }

                 //滑动的Y值
                 int y = (int) event.getY();
                 //偏移量y(上次y 减去 滑动y)
                 int dy = mLastMotionY - y;
                 // Saved before dispatching so the next delta is measured from this event. For
                 // example, last 500 and now 470 gives dy = 30, a finger moving up.
                 mLastMotionY = y;
                 // When the parent takes any part of dy, the whole move is consumed here and the
                 // web view does not scroll, so the parent scrolls first.
                 if (dispatchNestedPreScroll(0, dy, mScrollConsumed, mScrollOffset)) {
                     return true;
                 }
                 break;
                 //触摸结束
             case MotionEvent.ACTION_UP:
             case MotionEvent.ACTION_CANCEL:
                 // Cleared so the next gesture has to start its nested scroll again.
                 hasDown = false;
                 stopNestedScroll();
                 break;
         }
         // DOWN, UP, CANCEL and any move the parent did not take reach the web view's own
         // scrolling.
         return super.onTouchEvent(event);
     }

    /**
     * Holds the nested-scroll parent link and the enabled flag; each NestedScrollingChild method
     * below passes straight to it.
     */
    private NestedScrollingChildHelper mScrollingChildHelper = new NestedScrollingChildHelper(this);

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return mScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        mScrollingChildHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return mScrollingChildHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        // Returns true when the parent took some of the offered distance, and writes the parent's
        // share into consumed.
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }




}
