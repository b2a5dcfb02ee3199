/*
 * Formats the current time with SimpleDateFormat in the device locale. It also builds the list of
 * pattern choices for the date/time stamp, each showing a live sample above its pattern.
 */
package com.taldetix.nicephotocamera.stamp.photostamp.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date patterns for the date/time stamp.
 */
public class DateUtil {
    private static final String[] DATE_FORMATS = {
            "MMM dd,yyyy hh:mm:ss a",
            "dd/MM/yyyy HH:mm:ss",
            "MM/dd/yyyy hh:mm a",
            "yyyy-MM-dd HH:mm",
            "dd MMM yyyy",
            "EEE, MMM dd yyyy hh:mm a",
            "HH:mm:ss"
    };

    /**
     * Today's date and time in the given pattern.
     */
    public static String format(String pattern) {
        // A new formatter is made per call; a malformed pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * Each item is "today in that pattern\npattern"; the first is the default pattern.
     */
    public List<String> getDateFormatList() {
        List<String> list = new ArrayList<>();
        for (String pattern : DATE_FORMATS) {
            // Example: "HH:mm:ss" at 14:05:09 gives "14:05:09\nHH:mm:ss", so the pattern is the
            // text after the last newline.
            list.add(format(pattern) + "\n" + pattern);
        }
        return list;
    }
}
