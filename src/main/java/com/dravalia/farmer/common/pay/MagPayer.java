/*
 * Starts Alipay payments: alipay passes the order string and a PayCallBack to a new AliPayHelper,
 * which later reports the outcome through the callback's onSuccess or onFail.
 */
package com.dravalia.farmer.common.pay;

import android.app.Activity;

import com.dravalia.farmer.common.pay.alipay.AliPayHelper;

public class MagPayer {
    public static class PayCallBack {
        boolean isWalletPaid = false;

        public void onSuccess() {

        }

        public void onFail(int code, String msg) {
        }

        public void onWalletSuccess() {
            isWalletPaid = true;
        }

        public boolean isWalletPaid() {
            return isWalletPaid;
        }
    }

    public static void alipay(Activity ac, String order, PayCallBack callBack) {
        new AliPayHelper(ac, callBack).pay(order);
    }
}
