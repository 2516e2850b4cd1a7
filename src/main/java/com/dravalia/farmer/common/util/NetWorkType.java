/*
 * Maps the active connection to 1 for Wi-Fi, 2 for mobile, and 0 otherwise.
 */
package com.dravalia.farmer.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkType {

    /**
     * 1 on Wi-Fi, 2 on mobile data, 0 with no connection.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Other connected types, such as Ethernet, also give 0.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 0;
    }
}
