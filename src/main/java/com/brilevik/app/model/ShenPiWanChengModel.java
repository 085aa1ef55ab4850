/*
 * Gson record of one application's review trail: ids, contact fields, status, and several review
 * opinions and times, every value a String.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ShenPiWanChengModel implements Serializable {
    
    @Expose
    public String shenqing_id;
    @Expose
    public String xingming;
    @Expose
    public String shouji;
    /**
     * 申请状态:1-待申请人提交,<br>
     * 2-社长审核,<br>
     * 3-总经办审核,<br>
     * 4-投委会审核,<br>
     * 5-结果(1-通过,2-未通过)
     */
    @Expose
    public String zhuangtai;
    @Expose
    public String shenqingtime;
    @Expose
    public String shangjishyijian;
    /**
     * A String here but an int in HehuorenShenpingModel, so the same key is compared as text in
     * this class.
     */
    @Expose
    public String shangjish;
    @Expose
    public String hehuojujtime;
    @Expose
    public String zongjbsh;
    @Expose
    public String zongjbyijian;
    @Expose
    public String zongjbtongtime;
    @Expose
    public String zongjbjujtime;
}
