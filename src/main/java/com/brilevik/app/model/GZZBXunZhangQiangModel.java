/*
 * Gson model holding nian, riqi, jidu and biaoti as strings and seven counters as ints.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class GZZBXunZhangQiangModel {
	/**
	 * {"nian":"2014","riqi":"12","biaoti":"...","dadanjiang":"0","zhouguanjun":"0"
	 * ,"yueguanjun":"0", "jiduzhuoyue":"0", "jiduyouxiu":"0","yuedabiao":"0",
	 * "yuechaoe":"0","jidu":"4"}
	 */
	@Expose
	public String nian;
	@Expose
	public String riqi;
	@Expose
	public String jidu;
	@Expose
	public String biaoti;
	/**
	 * The sample sends counts in quotes, such as "0", and Gson's reader parses those into int.
	 */
	@Expose
	public int dadanjiang;
	@Expose
	public int zhouguanjun;
	@Expose
	public int yueguanjun;
	@Expose
	public int jiduzhuoyue;
	@Expose
	public int jiduyouxiu;
	@Expose
	public int yuedabiao;
	@Expose
	public int yuechaoe;
}
