/*
 * Date helpers: parsing with a fixed pattern, a date string in the default locale, and a short
 * timestamp for lists that leaves out the date for today.
 */
package net.weltedor.vaya.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parsing and display of dates.
 */
public class DateUtils {

    public static Date parse(String text, String pattern) throws ParseException {
        // Locale.US keeps month and day names parseable whatever the device language. A new
        // formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.US).parse(text);
    }

    /**
     * The date alone, in the default locale's medium style.
     */
    public static String format(Date date) {
        return java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM).format(date);
    }

    /**
     * Today's dates show the time only; other dates show the date and the time, in the device's
     * formats.
     */
    public static String formatDate(Context context, Date date) {
        if (date == null) {
            return "";
        }
        String time = DateFormat.getTimeFormat(context).format(date);
        // A time earlier on the current day shows only the time.
        if (android.text.format.DateUtils.isToday(date.getTime())) {
            return time;
        }
        return DateFormat.getDateFormat(context).format(date) + " " + time;
    }
}
