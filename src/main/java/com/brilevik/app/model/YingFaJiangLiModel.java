/*
 * Single record in which every value, the amount jiner included, is held as a string as sent.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class YingFaJiangLiModel {
	@Expose
	public String shijian;// 时间
	@Expose
	public String lxming;// 类型名称
	@Expose
	public String xiangmuming;// 项目名称
	@Expose
	public String jiner;// 金额

}
