/*
 * Gson model of one article entry, with its ids, title and summary as strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class GonggaoDataModel {
	@Expose
	public String article_id;
	@Expose
	public String cate_id;
	@Expose
	public String title;
	@Expose
	public String summary;
}
