/*
 * Serializable Gson record with two int ids, the value, barCenterText and describe strings, and
 * the floats percent and startAngle.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TodayDataModel implements Serializable{

    @Expose
    public int indicatorId;
    @Expose
    public String value;
    @Expose
    public float percent;
    @Expose
    public int barColorId;
    @Expose
    public String barCenterText;
    @Expose
    public String describe;
    @Expose
    public float startAngle;

}
