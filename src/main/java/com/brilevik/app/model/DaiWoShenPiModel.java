/*
 * Gson model of one shenqing record held as twelve plain strings, so status and time values arrive
 * unparsed and any key missing from the JSON stays null.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DaiWoShenPiModel implements Serializable {
	@Expose
	public String shenqing_id;

	@Expose
	public String xingming;

	@Expose
	public String shouji;

	@Expose
	public String zhuangtai;

	@Expose
	public String shenqingtime;

	@Expose
	public String shangjish;

	@Expose
	public String shangjishyijian;

	@Expose
	public String zongjbsh;

	@Expose
	public String zongjbjujtime;

	@Expose
	public String zongjbyijian;

	@Expose
	public String zongjbtongtime;

	@Expose
	public String hehuojujtime;

}
