/*
 * Gson-mapped project list entry mixing float rates and progress, int ids, codes and day counts,
 * and String times and amounts. There are no initializers, so absent keys give 0 or null.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ProjectModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public float lilv;// 利率
    /**
     * An int code, so a missing key reads as 0, which is neither listed value.
     */
    @Expose
    public int leixing; // 1-基金类，2-债券类
    @Expose
    public String danbaocompany;
    @Expose
    public int jie_id; //项目id
    @Expose
    public String start_time; //起息时间
    @Expose
    public String end_time; //到息时间
    @Expose
    public int zhuangtai; //项目状态
    @Expose
    public String title;
    @Expose
    public String qixian;
    @Expose
    public String jiner;
    @Expose
    public String rongzifangshiname;
    @Expose
    public int kaishicha;
    @Expose
    public int tianshu;
    @Expose
    public int huodong;
    @Expose
    public String ketouqianshu;
    @Expose
    public float jindu;
    @Expose
    public String huankuanfangshi;
    @Expose
    public String rongzifangshi;
    @Expose
    public float jiaxi;
    @Expose
    public String jinernew;
    @Expose
    public String jineryiqi;

    /**
     * Prints the id, time, rate, amount and status fields but omits tianshu, huodong,
     * ketouqianshu, jiaxi, rongzifangshiname, jinernew and jineryiqi.
     */
    @Override
    public String toString() {
        return "ProjectModel [jie_id=" + jie_id + ", start_time=" + start_time + ", end_time=" + end_time
                + ", rongzifangshi=" + rongzifangshi + ", title=" + title + ", lilv=" + lilv + ", qixian=" + qixian
                + ", jiner=" + jiner + ", kaishicha=" + kaishicha + ", jindu=" + jindu + ", zhuangtai=" + zhuangtai
                + ", leixing=" + leixing + ", danbaocompany=" + danbaocompany + ", huankuanfangshi=" + huankuanfangshi
                + "]";
    }

}
