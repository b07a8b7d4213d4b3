/*
 * Date helper that checks whether the current moment lies inside a window given as two formatted
 * strings.
 */
package com.mellavo.jssclubee.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    private DateUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 当前时间是否在 begin 和 end 之间（含两端），日期格式 yyyy-MM-dd HH:mm:ss；解析不了时为 false
     */
    public static boolean checkTimes(String begin, String end) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date beginDate = format.parse(begin);
            Date endDate = format.parse(end);
            Date now = new Date();
            // Both ends count as inside, so a now equal to begin or end returns true.
            return !now.before(beginDate) && !now.after(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
