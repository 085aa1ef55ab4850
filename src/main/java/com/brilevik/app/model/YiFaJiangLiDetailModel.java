/*
 * One detail row as received; every value, the amount jiner included, stays a string.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class YiFaJiangLiDetailModel {
	@Expose
	public String jiner;// 金额
	@Expose
	public String beizhu;// 备注
	@Expose
	public String riqi;// 日期
	@Expose
	public String title;

}
