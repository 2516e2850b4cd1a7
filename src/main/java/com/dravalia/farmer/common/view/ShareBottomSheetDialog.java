/*
 * Shows the bottom sheet built by PrivacyBottomSheet.bottomSheet with chat, moments and cancel
 * buttons. A share button builds a WeChat webpage request from the body's link, title and desc,
 * sends it, reports the outcome through the callback, and closes the sheet.
 */
package com.dravalia.farmer.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dravalia.farmer.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Bottom sheet sharing the page the body names (title, desc, link) to WeChat.
 */
public class ShareBottomSheetDialog {

    /**
     * Each share tap calls exactly one of these two methods, according to what sendReq returns.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFail();
    }

    Dialog dialog;
    Activity activity;
    JSONObject body;
    ShareCallback callback;

    public ShareBottomSheetDialog(Activity activity, JSONObject body, ShareCallback callback) {
        this.activity = activity;
        // A null body is replaced by an empty one, so share sends null fields rather than failing.
        this.body = body == null ? new JSONObject() : body;
        this.callback = callback;
        dialog = PrivacyBottomSheet.bottomSheet(activity, R.layout.view_share);
        dialog.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WXSceneSession sends to a chat, while WXSceneTimeline below posts to moments.
                share(SendMessageToWX.Req.WXSceneSession);
            }
        });
        dialog.findViewById(R.id.friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Keys absent from the body leave the matching message field null.
     */
    void share(int scene) {
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = body.getString("link");
        WXMediaMessage msg = new WXMediaMessage(page);
        msg.title = body.getString("title");
        msg.description = body.getString("desc");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond time makes each transaction name different.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        // The same (empty) app id WebObj gives the SDK; without WeChat installed sendReq returns false.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "");
        if (api.sendReq(req)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
        // The sheet closes after either outcome.
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
