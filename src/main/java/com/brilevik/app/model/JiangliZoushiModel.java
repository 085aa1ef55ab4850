/*
 * Triple of year, month and amount, all carried as Strings, so callers parse the amount
 * themselves.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class JiangliZoushiModel implements Serializable{
	@Expose
	public String year;//年份
	@Expose
	public String jl_num;//返还金额,无返还传0 
	@Expose
	public String month;//月份
}
