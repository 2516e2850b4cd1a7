// Stands in for the Alipay SDK's PayTask: no billing service is here, so every payment answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    static final String UNPAID = "resultStatus={6001};result={};memo={用户取消}";

    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * Tests only: the result string the next pay call returns (once); afterwards payments are unpaid again.
     */
    public static synchronized void setNextResultForTest(String result) {
        nextResult = result;
    }

    public String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }

    public String getVersion() {
        return "stand-in";
    }
}
