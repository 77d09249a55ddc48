/*
 * Splits a span of time into whole days, hours, minutes and seconds kept in public fields.
 * fromDateString measures from a "yyyy-MM-dd HH:mm:ss" string to the current clock, fromSeconds
 * splits a given count, and formatTimestamp renders epoch milliseconds in the same pattern so its
 * output can be fed back to fromDateString.
 */
package com.vallelia.barrage.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ElapsedTime {
    //started date
    public long timeMillis = 0;
    //now date
    public long nowMillis = 0;

    //total seconds
    public long totalSeconds = 0;

    //total days
    public long days = 0;
    //remaining hours
    public long hours = 0;
    //remaining minutes
    public long minutes = 0;
    //remaining seconds
    public long seconds = 0;

    /**
     * Private, so instances come only from the factories and start with every field at zero.
     */
    private ElapsedTime() {
    }

    public static ElapsedTime fromDateString(String dateString) {
        ElapsedTime result = new ElapsedTime();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = null;
        try {
            // An empty or null string returns the all-zero result without parsing.
            if (TextUtils.isEmpty(dateString)) {
                return result;
            }

            date = simpleDateFormat.parse(dateString);
            result.timeMillis = date.getTime();
            result.nowMillis = System.currentTimeMillis();
            // Absolute value, so a date in the future yields a positive span as well; integer
            // division drops leftover milliseconds.
            result.totalSeconds = Math.abs((result.nowMillis - result.timeMillis) / (1000));
            // Example: 90061 seconds gives 1 day, remainder 3661, then 1 hour, remainder 61, then
            // 1 minute and 1 second.
            result.days = result.totalSeconds / (60 * 60 * 24);
            long remainder = result.totalSeconds % (60 * 60 * 24);
            if (remainder > 0) {
                result.hours = remainder / (60 * 60);
                remainder = remainder % (60 * 60);
            }
            if (remainder > 0) {
                result.minutes = remainder / (60);
            }
            result.seconds = remainder % (60);

            String time = "";
            if (result.days > 0) {
                time += "" + result.days + "天";
            }
            if (result.hours > 0) {
                time += "" + result.hours + "小时";
            }
            if (result.minutes > 0) {
                time += "" + result.minutes + "分钟";
            }
        } catch (Exception e) {
        }
        // Any parse failure is swallowed, so fields set before it keep their values and the rest
        // stay zero.
        return result;
    }

    /**
     * Same split on a given count; a negative count leaves a negative remainder, so hours and
     * minutes stay 0 and seconds comes out negative, e.g. -5 gives seconds -5.
     */
    public static ElapsedTime fromSeconds(long totalSeconds) {
        ElapsedTime result = new ElapsedTime();
        try {
            result.totalSeconds = totalSeconds;
            result.days = result.totalSeconds / (60 * 60 * 24);
            long remainder = result.totalSeconds % (60 * 60 * 24);
            if (remainder > 0) {
                result.hours = remainder / (60 * 60);
                remainder = remainder % (60 * 60);
            }
            if (remainder > 0) {
                result.minutes = remainder / (60);
            }
            result.seconds = remainder % (60);

            String time = "";
            if (result.days > 0) {
                time += "" + result.days + "天";
            }
            if (result.hours > 0) {
                time += "" + result.hours + "小时";
            }
            if (result.minutes > 0) {
                time += "" + result.minutes + "分钟";
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Uses the default locale and time zone, the same as the parser in fromDateString.
     */
    public static String formatTimestamp(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return simpleDateFormat.format(new Date(timestamp));
    }
}
