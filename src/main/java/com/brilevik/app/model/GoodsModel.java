/*
 * Wraps a data list of goods entries for Gson. Each entry keeps ids, an image, a name and three
 * price strings, with store and two more fields as ints.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 商品
 */
public class GoodsModel implements Serializable {
	private static final long serializable = 1;

	@Expose
	public List<ZiyingGoodsModel> data;

	public class ZiyingGoodsModel {
		@Expose
		public String goodsId;
		@Expose
		public String defaultProductId;
		@Expose
		public String displayImage;
		@Expose
		public String name;
		@Expose
		public String price;
		@Expose
		public String vipPrice;
		@Expose
		public String displayPrice;
		/**
		 * A missing store key defaults to 0.
		 */
		@Expose
		public int store;

		@Expose
		public int canUseIntegral;
		@Expose
		public int limited;

	}

}
