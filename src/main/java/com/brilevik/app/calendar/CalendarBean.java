package com.brilevik.app.calendar;

/**
 * A day; moth is the 1-based month.
 */
public class CalendarBean {
    public int year;
    public int moth;
    public int day;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
