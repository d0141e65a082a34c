// Stand-in for RongCloud IMKit's TimeUtils (io.rong.imkit.utils.TimeUtils): message times as the
// lists show them.
package io.rong.imkit.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /** "HH:mm" today, "昨天 HH:mm" yesterday, "yyyy-MM-dd HH:mm" before. */
    public static String formatData(long time) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        Date date = new Date(time);
        if (time >= today) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        day.add(Calendar.DAY_OF_MONTH, -1);
        if (time >= day.getTimeInMillis()) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }
}
