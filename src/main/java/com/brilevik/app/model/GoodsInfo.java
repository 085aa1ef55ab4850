/*
 * Gson model of one goods listing, with prices, ids, title, image and two icon fields kept as
 * strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class GoodsInfo {
	@Expose
	public String fulljifen_ex;
	@Expose
	public String price;
	@Expose
	public String goods_id;
	@Expose
	public String mprice;
	@Expose
	public String product_id;
	@Expose
	public String title;
	@Expose
	public String image;
	@Expose
	public String icon_jifen;
	@Expose
	public String icon_quan;
	/**
	 * Prints the ids, prices, title and image only; fulljifen_ex and both icon fields are left
	 * out.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [goods_id=" + goods_id + ", mprice=" + mprice
				+ ", product_id=" + product_id + ", price=" + price
				+ ", title=" + title + ", image=" + image + "]";
	}
	
}
