/*
 * Formats times for display: getInterval turns epoch seconds into a relative Chinese label, and
 * the other methods convert between epoch seconds and date strings. Seconds are multiplied by 1000
 * before use as milliseconds and divided by 1000 after parsing. Formatting uses the default time
 * zone, except where a pattern has no time-zone-dependent fields.
 */
package com.android.ooch.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String TAG = DateUtil.class.getSimpleName();

    public static final String PATTERN_XY_COMMENT   = "MM-dd";

    public static final String PATTERN_HH_MM        = "HH:mm";

    public static final String PATTERN_YYYY_MM_DD   = "yyyy-MM-dd";

    /**
     * Builds a new SimpleDateFormat on each call, so no formatter is shared between calls or
     * threads.
     */
    public static String getFormatTime (Date date, String sdf) {
        return new SimpleDateFormat(sdf).format(date);
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern);
    }

    /**
     * Takes epoch seconds, and null returns null. The label follows the elapsed seconds, checked
     * in rising bands: under 15 gives 刚刚, under 30 "N 秒以前", under 60 半分钟前, under an hour whole
     * minutes, under a day hours or a clock time, up to two days 昨天 or MM-dd, then 2天前, 3天前 and
     * MM-dd. A future time gives a negative duration and so 刚刚.
     */
    public static String getInterval(Long datemlis) {
        String intervalstr = null;
        if (datemlis==null) {
            return intervalstr;
        }
        Long datemillis = datemlis * 1000;

        Calendar calc = Calendar.getInstance();
        calc.setTimeInMillis(datemillis);
        Date datePublic = calc.getTime();
        Date dateNow = new Date();

        String publicStr = getSimpleDateFormat("yyyy-MM-dd").format(datePublic);
        String nowStr = getSimpleDateFormat("yyyy-MM-dd").format(dateNow);
        // Day of month of each date, taken from the third part of the yyyy-MM-dd text; as plain
        // numbers they cannot see month changes, hence the calendar check further down.
        int publicDay = Integer.valueOf(publicStr.split("-")[2]);
        int nowDay = Integer.valueOf(nowStr.split("-")[2]);

        // Whole elapsed seconds; for example 125 falls in the minutes band and shows "2 分钟前" by
        // integer division.
        long duration = (dateNow.getTime() - datePublic.getTime()) / 1000;
        if (duration == 0 || duration < 15) {
            intervalstr = "刚刚";
            return intervalstr;
        }
        if (duration < 30) {
            intervalstr = duration + " 秒以前";
            return intervalstr;
        }
        if (duration >= 30 && duration < 60) {
            intervalstr = " 半分钟前";
            return intervalstr;
        }
        if (duration >= 60 && duration < 3600) {
            duration = duration / 60;
            intervalstr = duration + " 分钟前";
            return intervalstr;
        }
        if (duration >= 3600 && duration < 3600 * 24) {
            duration = duration / 60 / 60;
            // Up to 3 whole hours shows hours, so 7200 seconds gives "2 小时前"; beyond that, the
            // same date shows 今天 HH:mm and any other date shows 昨天 HH:mm, since both inner
            // branches build the same text.
            if (duration <= 3) {
                intervalstr = duration + " 小时前";
            } else {
                if (nowStr.equals(publicStr)) {
                    intervalstr = "今天 " + getFormatTime(datePublic, PATTERN_HH_MM);
                } else {
                    if ((nowDay - publicDay) == 1) {
                        intervalstr = ("昨天 " + getFormatTime(datePublic,
                                                              PATTERN_HH_MM));
                    } else {
                        intervalstr = ("昨天 " + getFormatTime(datePublic,
                                                              PATTERN_HH_MM));
                    }
                }
            }
            return intervalstr;

        }
        // A negative day difference means the month rolled over and shows as yesterday only when
        // the post is from the previous calendar day; a difference of 2 or more shows MM-dd.
        if (duration >= 3600 * 24 && duration <= 3600 * 24 * 2) {
            if ((nowDay - publicDay) < 0) {
                Calendar yesterday = Calendar.getInstance();
                yesterday.setTime(dateNow);
                // Calendar.add rolls month and year over, so on the 1st the previous day is the
                // last day of the month before.
                yesterday.add(Calendar.DAY_OF_MONTH, -1);
                if (publicStr.equals(getSimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()))) {
                    intervalstr = ("昨天 " + getFormatTime(datePublic,
                                                          PATTERN_HH_MM));
                } else {
                    intervalstr = getFormatTime(datePublic, PATTERN_XY_COMMENT);
                }
            } else {

                if ((nowDay - publicDay) == 1) {
                    intervalstr = ("昨天 " + getFormatTime(datePublic,
                                                          PATTERN_HH_MM));
                } else if ((nowDay - publicDay) > 1) {
                    intervalstr = getFormatTime(datePublic, PATTERN_XY_COMMENT);
                }
            }
            return intervalstr;
        }

        // The bands meet at exactly 2 and 3 days; the earlier check wins, so 172800 seconds is
        // handled by the band above.
        if (duration >= 3600 * 24 * 2 && duration <= 3600 * 24 * 3) {
            intervalstr = "2天前";
            return intervalstr;
        }

        if (duration >= 3600 * 24 * 3 && duration <= 3600 * 24 * 4) {
            intervalstr = "3天前";
            return intervalstr;
        }

        // Past four days only month and day are shown, with no year.
        intervalstr = getFormatTime(datePublic, PATTERN_XY_COMMENT);
        return intervalstr;

    }

    /**
     * Parses yyyy-MM-dd as midnight in the default time zone and returns epoch seconds; a
     * ParseException returns 0.
     */
    public static long StringToDate(String DateStr) {
        SimpleDateFormat formatterdate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CANADA);
        Date date = null;
        long ActiveTime = 0;
        try {
            date = formatterdate.parse(DateStr);

            ActiveTime = date.getTime() / 1000;
        } catch (ParseException e) {

            e.printStackTrace();
        }
        return ActiveTime;
    }

    /**
     * Same as StringToDate with a seconds-precise pattern; two texts ten seconds apart give
     * results that differ by 10.
     */
    public static long StringToDateToSecond(String DateStr) {

        SimpleDateFormat formatterdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
        Date date = null;
        long ActiveTime = 0;
        try {
            date = formatterdate.parse(DateStr);
            ActiveTime = date.getTime() / 1000;
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return ActiveTime;

    }

    /**
     * Seconds since the epoch, shown as getInterval shows them.
     */
    public static String getShowTimeStr(Double seconds) {
        // longValue truncates toward zero, so fractions of a second are dropped.
        return getInterval(seconds.longValue());
    }

    //时间戳转换成活动有效时间的显示
    public static String DateToMonth(long start_date, long end_date,
                                    boolean is_precise_hour) {

        // Both ends are formatted by hour or by day first; then zero marks a missing end: both set
        // gives "start 至 end", one set gives that one alone, both zero gives "". A negative value
        // matches no branch and gives "".
        String startDate = "";
        String endDate = "";
        if (is_precise_hour) {
            startDate = DateToHour(start_date);
            endDate = DateToHour(end_date);
        } else {
            startDate = DateToMonth(start_date);
            endDate = DateToMonth(end_date);
        }

        String str = "";
        if (start_date > 0 && end_date > 0) {
            str = startDate + " 至 " + endDate;
        } else if (start_date == 0 && end_date == 0) {
            str = "";
        } else if (start_date == 0 && end_date > 0) {
            str = endDate;
        } else if (start_date > 0 && end_date == 0) {
            str = startDate;
        }
        return str;
    }


    /*
    *时间戳转换成对应日期格式
    **/
    public static String DateToMonth(long date) {
        String formater = "yyyy-MM-dd";
        return longToDate(date, formater);
    }


    /***
     * 时间戳转换成小时
     *
     * @param date 时间戳 单位 秒
     * @return
     */
    public static String DateToHour(long date) {
        // Minutes always print as 00, so 14:37 shows as 14:00.
        String formater = "yyyy-MM-dd HH:00";
        return longToDate(date, formater);
    }

    public static String longToDate(long date, String formater) {
        SimpleDateFormat dd = new SimpleDateFormat(formater, Locale.CHINA);
        // Turns seconds into milliseconds before formatting; the format(Object) overload accepts
        // the boxed long.
        String startDate = dd.format(date * 1000);
        return startDate;
    }

}
