/*
 * Gson-mapped month summary: a month total, then MonthList day entries, each holding DayList rows
 * of three strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class IncomeEarnedModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String month;

    /**
     * Gson matches field names exactly, so the JSON keys must be Monthtotal and Monthlist with a
     * capital M.
     */
    @Expose
    public String Monthtotal;

    @Expose
    public List<MonthList> Monthlist;

    public class MonthList {
        @Expose
        public String day;
        @Expose
        public String daynum;
        @Expose
        public String daytotal;
        @Expose
        public List<DayList> daylist;

    }

    public class DayList {
        @Expose
        public String zhenshixingming;
        @Expose
        public String title;
        @Expose
        public String money;
    }
}
