/*
 * Gson model holding share texts, a link and a picture URL, plus xiayibu and its button title. All
 * fields are Strings with no defaults.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShareNewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String content;
    @Expose
    public String picurl;

    @Expose
    public String shareStr;
    @Expose
    public String xiayibu;// 下一步操作
    @Expose
    public String xiayibutitle;// 下一步操作按钮title

}
