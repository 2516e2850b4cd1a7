/*
 * Date and time helpers that use the default time zone through Calendar and SimpleDateFormat. They
 * format a timestamp relative to today and read the current hour, time or day as strings. They
 * also check an hour window and test whether enough hours have passed since the time CacheUtils
 * stores under UPGRADE_TIME.
 */
package com.dravalia.farmer.common.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeStampUtil {

    /**
     * 获得时间
     */
    public static String getTime(long time) {
        // time is in epoch milliseconds. Today gives HH:mm, yesterday gives HH:mm with a prefix,
        // and any other day, including a future one, gives yyyy-MM-dd HH:mm.
        Date date = new Date(time);
        int type = 0; //0今天 1昨天 2更早
        if (isToday(date)) { //今天
            type = 0;
        } else if (isYesterday(date)) { //昨天
            type = 1;
        } else {
            type = 2;
        }
        switch (type) {
            case 0:
                return new SimpleDateFormat("HH:mm").format(date);
            case 1:
                return "昨天" + new SimpleDateFormat("HH:mm").format(date);
            default:
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
        }
    }

    private static boolean isYesterday(Date date) {
        Calendar calendar = Calendar.getInstance();
        //如果第二个函数参数为负数的话，在进行计算的时候他也会自动的换算的
        //这里处理日期为昨天
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
        Date time = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String format1 = format.format(time);
        String format2 = format.format(date);

        // The days are compared as yyyy-MM-dd strings, so the hours and minutes of both dates are
        // ignored.
        if (format1.equals(format2)) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isToday(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
        Date time = calendar.getTime();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String format1 = format.format(time);
        String format2 = format.format(date);

        if (format1.equals(format2)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getCurrentHour() {
        SimpleDateFormat format = new SimpleDateFormat("HH");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        return format.format(new Date(System.currentTimeMillis()));
    }

    public static boolean openPopupIndexAd(int bTime, int eTime) {
        try {
            int currentHour = Integer.parseInt(getCurrentHour());
            // Both bounds are exclusive: with bTime 8 and eTime 20, hours 9 to 19 return true,
            // while 8 and 20 return false. A window such as 22 to 6 never matches.
            if (bTime < currentHour && currentHour < eTime) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断距上次升级时间是否已超过 hours 小时
     */
    public static boolean judgeUpgradeTime(Context context, int hours) {
        long lastUpLong = CacheUtils.getLong(context, CacheUtils.UPGRADE_TIME);
        // Example with hours 24: the threshold is 86,400,000 ms. If nothing was stored, getLong
        // returns 0, so the time elapsed since the epoch exceeds the threshold and the result is
        // true.
        return (System.currentTimeMillis() - lastUpLong) > (1 * 60 * 60 * 1000L * hours);
    }

    public static String getCurrentDay() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(new Date(System.currentTimeMillis()));
    }

}
