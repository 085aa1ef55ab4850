package com.brilevik.app.calendar;

import java.util.Calendar;
import java.util.Date;

public class CalendarUtil {

    /**
     * {year, 1-based month, day of month} of the date.
     */
    public static int[] getYMD(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new int[]{cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH)};
    }

    /**
     * Months from one "yyyy-MM" to another, both included: "2019-06" to "2019-08" gives 3.
     */
    public static int getMonthCount(String from, String to) {
        String[] f = from.split("-");
        String[] t = to.split("-");
        return (Integer.parseInt(t[0]) - Integer.parseInt(f[0])) * 12
                + Integer.parseInt(t[1]) - Integer.parseInt(f[1]) + 1;
    }
}
