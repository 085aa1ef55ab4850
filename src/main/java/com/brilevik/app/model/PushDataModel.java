/*
 * Push payload parsed by Gson: a title, a string-to-string data map, an int type code, a phone
 * number and a URL.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 个推透传信息类
 */
public class PushDataModel implements Serializable {

    private static final long serialVersionUID = 1L;
    @Expose
    public String title;
    /**
     * Gson reads each map value as a String, so a nested object or array under data fails the
     * parse.
     */
    @Expose
    public HashMap<String, String> data;
    /**
     * 分为内链（h5）、外链、or native页<br/>
     * 1-汇诚或者二部 后台<br/>
     * 2-三期后台<br/>
     * 3-推送详情<br/>
     * 4-外链<br/>
     * 5- 消息中心详情
     */
    @Expose
    public int type;

    @Expose
    public String phonenum;

    @Expose
    public String url;
}
