/*
 * Gson-mapped record of many string fields, an int qi_id, an int openRongxin flag and a FenZuModel
 * list, each filled from a same-named JSON key.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KeHuXinXiModel implements Serializable{

	private static final long serialVersionUID = 1L;

	@Expose
	public String mdshimingshijian;
	@Expose
	public String mdzhuceshijian;
	@Expose
	public String mdshoucichujieshijian;
	@Expose
	public String mdzuijinchujieshijian;
	@Expose
	public String mdzuijindaoqieshijian;
	
	@Expose
	public String yxshoucigoumaishijian;
	@Expose
	public String yxzhuceshijian;
	@Expose
	public String yxzuijingoumaishijian;
	
	@Expose
	public int qi_id;
	@Expose
	public String name;// 真实姓名
	@Expose
	public String xingbie;// 性别
	@Expose
	public String nianling;// 年龄
	@Expose
	public String zuijinquxian;// 最近趋险
	/**
	 * Starts at 1, so when the JSON omits the key the value stays 1 rather than 0. Gson keeps this
	 * initializer because it builds this top-level class through its no-arg constructor.
	 */
	@Expose
	public int openRongxin = 1;// 经纪人是否开通融信1-是
	
	@Expose
	public String zichanzonemd;// 民邓总资产
	@Expose
	public String zichanzone;// 聚财总资产
	@Expose
	public String zuijinchujie;// 最近出借
	@Expose
	public String shimingtime;
	@Expose
	public String zhucetime;
	@Expose
	public String shoucichujie;
	@Expose
	public String memo;
	@Expose
	public String zichanzonemdhejinrong;
	@Expose
	public String shoujihao;
	/**
	 * Begins as an empty list, so callers can iterate without a null check when the key is
	 * missing. When the key is present, Gson replaces it with a newly parsed list.
	 */
	@Expose
	public List<FenZuModel> fenzulist = new ArrayList<FenZuModel>();
}
