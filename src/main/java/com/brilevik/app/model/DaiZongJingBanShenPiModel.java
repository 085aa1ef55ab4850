package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DaiZongJingBanShenPiModel implements Serializable{
	// "shenqing_id": "36",
	@Expose
	public String shenqing_id;
	// "xingming": "申请人",
	@Expose
	public String xingming;
	// "shouji": "15800000000",
	@Expose
	public String shouji;
	// "zhuangtai": null,
	@Expose
	public String zhuangtai;
	// "shenqingtime": "2014-10-01 10:00:00",
	@Expose
	public String shenqingtime;
	// "shangjish": "上级审批名称 | 10:00:00",
	@Expose
	public String shangjish;
	// "shangjishyijian": "~~~~~~",
	@Expose
	public String shangjishyijian;
	// "zongjbsh": "总经办复核 | 10:00:00",
	@Expose
	public String zongjbsh;
	// "zongjbjujtime": "拒绝时间 | 10:00:00",
	@Expose
	public String zongjbjujtime;
	// "zongjbyijian": null,
	@Expose
	public String zongjbyijian;
	// "zongjbtongtime": null,
	@Expose
	public String zongjbtongtime;
	// "hehuojujtime": "拒绝时间 | 10:00:00"
	@Expose
	public String hehuojujtime;
}
