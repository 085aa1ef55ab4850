/*
 * Flat set of daily figures, each a String filled by Gson from a same-named JSON key. Unlike most
 * models here it does not implement Serializable, so Java serialization rejects it.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class JinriShujuModel {
	
	@Expose
	public String mdJinriHuikuan;
	@Expose
	public String mdJinriLiushi;
	@Expose
	public String mdJinriChujie;
	
	
	@Expose
	public String rxRongxinLiushi;
	@Expose
	public String rxRongxinFugou;
	@Expose
	public String rxRongxinGouwu;
	@Expose
	public String rxZhuanrangRongxin;
	@Expose
	public String rxQingfenRongxin;
	@Expose
	public String rxRengouRongxin;
	
	
	@Expose
	public String jinrixinzengzhuce;
	@Expose
	public String jinrixinzengshiming;
	@Expose
	public String jinrihuikuanliushi;
	@Expose
	public String jinrihuikuanfutou;
	@Expose
	public String jinrihuikuanizican;
	@Expose
	public String jinrituozizican;
	
	@Expose
	public String xinzengZhuce;
	@Expose
	public String xinzengShiming;
	
	@Expose
	public String mdJinriFutou;
}
