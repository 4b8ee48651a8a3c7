/*
 * Reads the current year, and the year and month as "yyyy-MM", from the device clock and default
 * time zone on every call.
 */
package com.telrivo.haihuilai.haihuilai.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date pieces as the screens need them.
 */
public final class DateHelper {

    private DateHelper() {
    }

    public static int getNowYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前年月，如 "2019-03"
     */
    public static String getNowYearMonth() {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
    }
}
