/*
 * Share data made of text and URL strings, a ShareHelper.ShareType, an int stcode and a umeng
 * SHARE_MEDIA platform, both Serializable and Gson-mapped.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;
import com.brilevik.app.util.ShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

public class ShareModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String dialogTitle;
    @Expose
    public String title;
    @Expose
    public String url;
    @Expose
    public String imgUrl;
    @Expose
    public String content;
    /**
     * Defaults to SHARE_URL. Gson reads and writes enums by constant name, so the JSON must carry
     * an exact name to override it.
     */
    @Expose
    public ShareHelper.ShareType type = ShareHelper.ShareType.SHARE_URL;
    @Expose
    public String shareStr;
    @Expose
    public String shareImgUrl;
    @Expose
    public int stcode;
    @Expose
    public SHARE_MEDIA platform;

    /**
     * Leaves out shareImgUrl, stcode and platform.
     */
    @Override
    public String toString() {
        return "ShareModel [dialogTitle=" + dialogTitle + ", title=" + title + ", url=" + url + ", imgUrl=" + imgUrl
                + ", content=" + content + ", type=" + type + ", shareStr=" + shareStr + "]";
    }

}
