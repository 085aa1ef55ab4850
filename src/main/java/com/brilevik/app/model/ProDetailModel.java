/*
 * Product detail record for Gson, with ints for ids, counts and codes, floats for rates and
 * progress, and Strings for times, amounts and labels. No field has an initializer, so any key
 * missing from the JSON leaves 0, 0.0 or null.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProDetailModel implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Both codes are ints, so a missing key and a real code of 0 read the same.
     */
    @Expose
    public int zhuangtai;
    @Expose
    public int leixing;
    @Expose
    public String fengkong;
    
    @Expose
    public String product_id;
    @Expose
    public String title;// 产品title
    
    @Expose
    public int tianshu;// 天数
    
    @Expose
    public float lilv;// 利率
    
    @Expose
    public float lilvyou;
    
    @Expose
    public float jindu;
    
    @Expose
    public String jiaxi;// 折合年化
    
    @Expose
    public String qixian;// 期限
    
    @Expose
    public String start_time;// 起息时间
    
    @Expose
    public String end_time;// 到期时间
    
    @Expose
    public String manbiaoshijian; // 产品起息时间
    
    
    @Expose
    public String touzidengijmingcheng;// 投资登记名称
    
    @Expose
    public String shengyu;// 剩余可投资
    
    @Expose
    public int danbao_id;
    
    @Expose
    public String jiaxiyuanyin;
    
    @Expose
    public String daoqi_time;// isShowEndTime=0显示此字段,为到期后多久回款
    
    /**
     * An int here but a String in ProjectModel, so the same key is parsed differently in the two
     * models.
     */
    @Expose
    public int huankuanfangshi;// 还款方式
    
    
    @Expose
    public String jiner;// 金额
    
    @Expose
    public String zddengji;// D-->F,E-->I
    
    @Expose
    public String xingji;
    
    @Expose
    public String xianyou;// 项目type
    
    @Expose
    public String mujiqixian;// 募集周期
    
    
    @Expose
    public String pjct_type_title;// 分期
    
    @Expose
    public String pjct_type_name;
    
    @Expose
    public String yuqizongsy;
    
    // 产品详情
    
    @Expose
    public int zhuanrangjine; // 转让金额
    
    @Expose
    public String yongtu;// 10w-20w,
    
    @Expose
    public int touzirenshu;// 投资人数
    
    @Expose
    public String ketouqianshu;// 可投资金额(money字段的替代)
    
    @Expose
    public String danbaocompany;// 用来判断是否是借款类
    
    @Expose
    public int jie_id;
    
    @Expose
    public String miaoshu;
    
    
    
    
    @Expose
    public String dizenge;// 底层资产所在地,
    
    
    @Expose
    public int baoxian_id;// 雷暴险
    
    @Expose
    public String baoxianjigou;// 保障方式
    
    
    
    
    @Expose
    public String tishiyu;// 风险提示语
    
    @Expose
    public int fengxianwenjuan;
    
    
    @Expose
    public String yuanzhaiid;// 债券唯一标识
    
    
    
    @Expose
    public int fdanbao_id;// 担保机构id
    
    @Expose
    public String jiexi_time;// 起息时间
    
    /**
     * An int, unlike the String ids product_id and yuanzhaiid. A non-numeric JSON value here makes
     * Gson fail the whole parse with a syntax error.
     */
    @Expose
    public int qi_id;// 期id
    
    
    @Expose
    public String rongzifangshi;

}
