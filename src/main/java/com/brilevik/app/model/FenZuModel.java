package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class FenZuModel implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * "zuming": "名称", "kehuzu_id": "框", "renshu": "3", "zutype": 2
	 * "statustype":"0" // 1客户 2 员工
	 */
	@Expose
	public String zuming;
	@Expose
	public String kehuzu_id;
	@Expose
	public String renshu;
	@Expose
	public int zutype;
	@Expose
	public int statustype;
}
