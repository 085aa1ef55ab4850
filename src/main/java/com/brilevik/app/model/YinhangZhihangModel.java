package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * 银行支行属性
 * 
 */
public class YinhangZhihangModel implements Serializable {
	/**
	 * Gson maps by exact field name, so the key must be "lName" with this casing.
	 */
	@Expose
	public String lName;// 全称
	@Expose
	public String province;// 省
	@Expose
	public String city;// 市
	@Expose
	public String bankCode;// 行号
	@Expose
	public String addr;// 地址
	@Expose
	public String tel;// 电话
	@Expose
	public String bank;// 银行

}
