/*
 * Pair of phoneNum and userName strings filled by Gson.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class MindengAutoSearchModel {

	@Expose
	public String phoneNum;
	@Expose
	public String userName;
}
