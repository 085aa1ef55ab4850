/*
 * Serializable Gson model with shoujihao, name, xingbie and kehuid strings, plus type, statusType
 * and ischujie ints that stay 0 when absent.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GuWenTuiJianRenModel implements Serializable {
	private static final long serialVersionUID = 1L;

	@Expose
	public String shoujihao;

	@Expose
	public int type;

	@Expose
	public int statusType;

	@Expose
	public String name;

	@Expose
	public int ischujie;

	@Expose
	public String xingbie;

	@Expose
	public String kehuid;

}
