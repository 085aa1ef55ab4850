/*
 * Gson-mapped record of one application's details, held as string and int fields, with a nested
 * list of QinShu entries that each carry four string fields.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HehuorenShenpingModel implements Serializable
{
    @Expose
    public String shenqing_id;// 申请人id,
    @Expose
    public int leixing;// 类型;1-自然人合作人,2-机构合作人,
    @Expose
    public String xingming;// 姓名
    @Expose
    public String shouji;// 手机号
    @Expose
    public String danwei;// 单位,leixing=1时可传""
    @Expose
    public String zhiwei;// 职位,leixing=1时可传""
    @Expose
    public String xueli;// 学历,leixing=1时可传""
    @Expose
    public String shenqingzhuangtai;
    /**
     * 申请状态:1-待申请人提交,<br>
     * 2-社长审核,<br>
     * 3-总经办审核,<br>
     * 4-投委会审核,<br>
     * 5-结果(1-通过,2-未通过)
     */
    @Expose
    public String zhuangtai;// 审核状态,1-未通过,0默认,2-通过,3-通过后审核中
    @Expose
    public String youshiyiyuan;// 优势、意愿,leixing=1时可传""
    @Expose
    public String yuanxiao;// 原校,leixing=1时可传""
    @Expose
    public int shangjish;// 是否为上级申请人代提交:0-否,1-是,
    @Expose
    public String shangjishyijian;// 上级社长意见
    
    
    /**
     * Each element is an inner QinShu object filled from JSON keys that match its field names.
     * With no initializer, the list stays null when the key is absent.
     */
    @Expose
    public List<QinShu> qinshu;
    
    public  class QinShu{
        @Expose
        public String xingming;
        @Expose
        public String guanxi;
        @Expose
        public String danwei;
        @Expose
        public String lxfangshi;// 联系方式
    }
}
