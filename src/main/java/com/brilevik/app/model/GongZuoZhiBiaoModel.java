/*
 * Gson model with one int counter and six string fields in monthly and quarterly groups; keys
 * absent from the JSON leave 0 and null.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class GongZuoZhiBiaoModel {
	/** 周冠军 */
	@Expose
	public int zhouguanjun;
	/** 月度当前 */
	@Expose
	public String yuedudangqian;
	/** 月度自定义 */
	@Expose
	public String yueduzidingyi;
	/** 月度默认 */
	@Expose
	public String yuedumoren;
	/** 季度当前 */
	@Expose
	public String jidudangqian;
	/** 季度默认 */
	@Expose
	public String jidumoren;
	/** 季度自定义 */
	@Expose
	public String jiduzidingyi;
}
