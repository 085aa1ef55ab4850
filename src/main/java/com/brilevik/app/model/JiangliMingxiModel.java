/*
 * Gson model for one breakdown row: mingcheng and yanse strings, numeric jiner and jl_num, five
 * subtotal doubles, and laiyuan, which the note ties to category type 1.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JiangliMingxiModel implements Serializable{
	
	@Expose
	public String mingcheng;// 返还分类的名称,
	@Expose
	public String yanse;
	@Expose
	public double jiner;// 金额,
	@Expose
	public double jl_num;// 分类id
	@Expose
	public double mindeng;// 民邓营销返还总合计
	@Expose
	public double guwen;// 金融顾问返还总合计
	@Expose
	public double rongtuo;// 荣拓返还总合计
	@Expose
	public double youxuan ;// 优选返还总合计
	@Expose
	public double qita;// 其他返还总合计
	@Expose
	public String laiyuan;// 返还来源,返还分类类型为1时有值
}
