/*
 * Flat Gson model of counters and labels, where counts are ints, amounts are doubles and the rest
 * are strings. Any key absent from the JSON leaves its field at 0, 0.0 or null.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ClientManageModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public int xinzengzhuce;
	@Expose
	public int xinzengshiming;
	@Expose
	public int tuijiankehu;
	/**
	 * Gson reads a quoted number such as "12.5" into these double fields, as well as a bare one.
	 */
	@Expose
	public double tuijianzichan;
	@Expose
	public String xinzengzichan;
	@Expose
	public int unreadnum;
	@Expose
	public double xinzengzichanbenji;
	@Expose
	public double xinzengzichanbenyue;
	@Expose
	public int jibie;
	@Expose
	public String gongzuozhibiao;
	@Expose
	public String dianzhangzhibiao;
	@Expose
	public String zichanliushi;
	@Expose
	public String xunzhagqiang;
	@Expose
	public String jinriShujuYuan;
	@Expose
	public double jinrishuju;
	@Expose
	public String benyuedabiao;
	@Expose
	public String benyueXinzengYuan;
	@Expose
	public String jiduXinzengYuan;
	@Expose
	public String benjidabiao;
	@Expose
	public String mindengyuyue;
	@Expose
	public String daigenjinrenshu;
	@Expose
	public String yingxiaogongju;
	@Expose
	public String tuanjianZichanYuan;
	@Expose
	public String zhouguanjun;
	
}
