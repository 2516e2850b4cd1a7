/*
 * Runs an Alipay payment off the calling thread and turns the SDK's result string into PayCallBack
 * calls. pay starts a background thread that blocks in PayTask.pay, then posts the raw result to
 * mHandler. The handler parses the result with PayResult on its own thread and calls onSuccess or
 * onFail. The helper holds the Activity and the callback for the whole round trip.
 */
package com.dravalia.farmer.common.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.dravalia.farmer.common.pay.MagPayer;

public class AliPayHelper {
    MagPayer.PayCallBack payCallBack;
    Activity ac;

    public AliPayHelper(Activity ac, MagPayer.PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
        this.ac = ac;
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this helper, so
     * the callback methods run on that thread. Messages other than SDK_PAY_FLAG are ignored.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payCallBack.onSuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // A pending result is reported as a failure with code 8000, so callers
                            // can tell it apart from the generic failure code 1 below.
                            payCallBack.onFail(8000, "请到支付宝确认支付");
                        } else {
                            payCallBack.onFail(1, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    public void pay(final String orderInfo) {
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ac);
                // This call blocks until the payment flow ends, which is why it runs on payThread
                // rather than on the caller's thread.
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    public String getSDKVersion(Activity ac) {
        PayTask payTask = new PayTask(ac);
        String version = payTask.getVersion();
        return "";
    }
}
