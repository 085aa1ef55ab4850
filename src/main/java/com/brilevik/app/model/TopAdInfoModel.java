/*
 * Holds one JSON payload of display strings, share fields and integer counters; GsonUtil's Gson
 * reads and writes only these @Expose fields and matches each JSON key to the field name exactly.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class TopAdInfoModel  implements Serializable{
	/**
	 * Fixed at 1 so Java-serialized copies stay readable as long as the fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;
	//标题	
	@Expose
	public String biaoti;
	//图片	
	@Expose
	public String pic;
	//刷新图标	
	@Expose
	public String title;
	//js地址	
	@Expose
	public String url;
	//邀请合伙人标题	
	@Expose
	public String yaoqinghehuo;
	//激活个数	
	@Expose
	public int tunedupshu;
	//奖励金额	
	@Expose
	public int jiangli;
	//是否登录	
	@Expose
	public int islogin;
	//激活按钮	
	@Expose
	public int anniu;
	//分享标题
	@Expose
	public String sharetitle;
	//分享图片
	@Expose
	public String sharepic;
	//分享内容
	@Expose
	public String sharecontent;
	//分享地址
	@Expose
	public String shareurl;
	
}
