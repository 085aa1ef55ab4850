/*
 * Holds a document code, customer name and phone, and bank, card and branch names, all as plain
 * strings mapped through @Expose.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class YuyueSuccessMsgModel {
	@Expose
	public String documentCode; // 单据编号
	@Expose
	public String userName;// 客户姓名
	@Expose
	public String phoneNum;// 手机号码
	@Expose
	public String bankName;//开户银行
	@Expose
	public String cardNum;//银行卡号
	@Expose
	public String braBankName;//支行名称

}
