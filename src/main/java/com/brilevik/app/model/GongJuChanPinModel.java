/*
 * Serializable Gson model of a product entry: product_id, title, three haibao_ strings, img_url
 * and content, with a fixed serialVersionUID.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GongJuChanPinModel  implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public String  product_id;
	@Expose
	public String  title;
	@Expose
	public String  haibao_title;
	@Expose
	public String  haibao_url;
	@Expose
	public String  haibao_id;
	@Expose
	public String  img_url;
	@Expose
	public String  content;
}
