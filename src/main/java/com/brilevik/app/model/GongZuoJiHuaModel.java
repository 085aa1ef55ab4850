/*
 * Gson model of one jihua entry whose five fields all stay strings, so any numeric use needs
 * parsing first.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GongZuoJiHuaModel implements Serializable {
	@Expose
	public String mubiaojine;
	@Expose
	public String shijijine;
	@Expose
	public String chae;
	@Expose
	public String jihuashijian;
	@Expose
	public String jihuaid;
}
