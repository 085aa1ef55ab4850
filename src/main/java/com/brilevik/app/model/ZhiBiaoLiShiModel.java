/*
 * One history record in which every field, user_id and jilu_id included, is a String, so any
 * numeric use needs parsing by the caller; keys map by exact field name.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class ZhiBiaoLiShiModel {

	@Expose
	public String user_id;
	@Expose
	public String jilu_id;
	@Expose
	public String nian;
	@Expose
	public String yuefen;
	@Expose
	public String jidu;
	@Expose
	public String dumei;
	@Expose
	public String addtime;
	@Expose
	public String xinzeng;
	@Expose
	public String leixing;
	@Expose
	public String shenfen;
	@Expose
	public String chadejine;
	@Expose
	public String biaoti;
	@Expose
	public String shuliang;

}
