package com.telmeno.helpers;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains the general helper utilities that are related to date and time
 */
public final class DateUtils {
    /**
     * Readable date format: dd/MM/yy HH:mm:ss (Simple Date Format).
     */
    public static final String STRING_READABLE_DATE_FORMAT = "dd/MM/yy HH:mm:ss";
    /**
     * This is the generic date string format: yyyyMMddHHmmss.
     */
    public static final String GENERIC_DATE_STRING_PATTERN = "yyyyMMddHHmmss";
    /**
     * This is the life status date format.  It is
     * yyyy MMM dd
     * <p>
     * (Simple Date Format).
     */
    public static final String LIFE_STATUS_DATE_FORMAT = "yyyy MMM dd";
    /**
     * These two patterns differ only in spaces around the slashes, for example "2020/01/05"
     * against "2020 / 01 / 05".
     */
    public static final String LIFE_STATUS_DATE_NEW_FORMAT_1 = "yyyy/MM/dd";
    public static final String LIFE_STATUS_DATE_NEW_FORMAT_2 = "yyyy / MM / dd";
    /**
     * Update Date format for a trackable, readable by users.
     */
    public static final String TRACKABLE_UPDATE_DATE_FORMAT = "dd-MM-yy HH:mm:ss";
    /**
     * Dynamic Location ISO 8601 date format: "yyyyMMdd'T'HHmmss'Z'"
     */
    public static final String DYNAMIC_LOCATION_DATE_FORMAT = "yyyyMMdd'T'HHmmss'Z'";
    /**
     * Bluespot image date format.  It is
     * yyyyMMdd_HHmmss
     */
    public static final String BLUESPOT_IMAGE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * The batteries date format pattern for V2 of the webservice
     */
    public static final String BATTERIES_DATE_FORMAT_V2 = "yyyy-MM-dd hh:mm:ss +s";

    /**
     * Hour ISO 8601 date format: "HH:mm:ss"
     */
    public static final String HOUR_DATE_FORMAT = "HH:mm:ss";

    /**
     * Constructs the date string in the
     * "yyyyMMddHHmmss" format.
     *
     * @return a formatted string date
     */
    public static String getDateString() {
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale; the default time zone
        // is used.
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                GENERIC_DATE_STRING_PATTERN, Locale.ENGLISH);
        String dateString = dateFormatter.format(new Date());
        return dateString;
    }

    /**
     * Constructs the date string in the
     * provided timeZoneId
     *
     * @return a formatted string date
     */
    public static String getDateString(String timeZoneId) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(
                GENERIC_DATE_STRING_PATTERN, Locale.ENGLISH);
        // An unknown id makes TimeZone.getTimeZone fall back to GMT, with no error raised.
        dateFormatter.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        String dateString = dateFormatter.format(new Date());
        return dateString;
    }

    /**
     * Returns formatted ISO8601 yyyy-MM-dd date string.
     *
     * @param date java.lang.Date to convert
     * @return formatted String.
     */
    public static String toIso8601StringDate(final Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // Formatted in UTC, so a local date near midnight can come out as the previous or next
        // day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        df.setTimeZone(tz);
        String isoDateString = df.format(date);
        return isoDateString;
    }
}
