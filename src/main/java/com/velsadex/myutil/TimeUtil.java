/*
 * Formats millisecond timestamps as yyyy-MM-dd dates or as relative ages, using the default time
 * zone.
 */
package com.velsadex.myutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    // 时间戳（毫秒）转日期，如2024-05-01
    public static String stampToDDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    // 存的日期和time是否同一天
    public static boolean isOneDay(String date, long time) {
        // The comparison is exact, so date must already be in yyyy-MM-dd form.
        return stampToDDate(time).equals(date);
    }

    // 时间戳（毫秒）离现在多久：刚刚、N分钟前、N小时前，一天以上为日期
    public static String time_gap_s(String time) {
        try {
            long stamp = Long.parseLong(time);
            // The gap is in whole seconds, so 7,500 s gives 7500/3600 = 2 hours; a future stamp
            // gives a negative gap and takes the first branch.
            long gap = (System.currentTimeMillis() - stamp) / 1000;
            if (gap < 60) {
                return "刚刚";
            } else if (gap < 3600) {
                return gap / 60 + "分钟前";
            } else if (gap < 86400) {
                return gap / 3600 + "小时前";
            }
            return stampToDDate(stamp);
        } catch (NumberFormatException e) {
            // Text that is not a number is returned unchanged.
            return time;
        }
    }
}
