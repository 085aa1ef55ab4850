/*
 * Gson model for one recommended client, in which every field, amounts and ids included, is a
 * String.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class RecommendClientModel {

    @Expose
    public String shouji;
    @Expose
    public String zhenshixingming;
    @Expose
    public String reg_time;
    /**
     * Kept as one String, so callers split it on commas to get each code.
     */
    @Expose
    public String wenzi;//1-民邓,2-拓展,3-荣拓,4-投委,5-金融,6-优选,7-超级金,8-课程"  数字之间逗号分隔
    @Expose
    public String touzishu;
    @Expose
    public String user_id ;
    @Expose
    public String tuijianrenuser_id;
    @Expose
    public String tbjinerwan;//机构-投资金额（w邓）---mfrb
    @Expose
    public String tbjiner;//投资金额（邓）--mdxt
}
