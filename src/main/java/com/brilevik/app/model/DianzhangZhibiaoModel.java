/*
 * Gson model of one target metric: current and target amounts as doubles, a unit, an int qushi
 * code, and URL and explanation strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class DianzhangZhibiaoModel implements Serializable {
	/**
	 * "title":"服务小区数量","curr_num":"1","target_num":"2","danwei":"个","qushi":2,"gaishan_url":"...",
	 * "jisuan_shuoming":"这里有计算说明","shuoming_title":"这是计算说明的标题"
	 */

	@Expose
	public String title;
	/**
	 * The sample sends "1" in quotes, and Gson still reads it into 1.0.
	 */
	@Expose
	public double curr_num;
	@Expose
	public double target_num;
	@Expose
	public String danwei;
	@Expose
	public int qushi;
	@Expose
	public String gaishan_url;
	@Expose
	public String jisuan_shuoming;
	@Expose
	public String shuoming_title;
}
