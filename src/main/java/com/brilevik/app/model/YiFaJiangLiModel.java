/*
 * One month's totals, kept as doubles per category, plus a list of JiangLi entries, each with an
 * integer type code, an amount and a name.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class YiFaJiangLiModel implements Serializable {
	@Expose
	public String nianyue;//时间
	@Expose
	public String nian;//年
	@Expose
	public String yue;//月
	@Expose
	public double zongshu;//总数
	@Expose
	public double guwen;//顾问
	@Expose
	public double mindeng;//盟等
	@Expose
	public double rongtuo;//融拓
	@Expose
	public double shangcheng;//商城
	@Expose
	public double qita;//其他奖金
	
	@Expose
	public ArrayList<JiangLi> list;

	/**
	 * Non-static inner class, so each JiangLi holds a hidden reference to its enclosing
	 * YiFaJiangLiModel.
	 */
	public class JiangLi implements Serializable{
		@Expose
		public int leixing; //奖励类型
		@Expose
		public double jiner;
		@Expose
		public String mingcheng;// 项目名称
	}

}
