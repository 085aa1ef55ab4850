/*
 * Holds a product detail record that Gson fills from JSON; the @Expose marks let a Gson instance
 * built to honour them read and write each field. Nested types describe price tiers, property tags
 * and a spec block. In that block, goods is a list of lists of spec options, each with its own
 * stock and product id, and it sits beside per-product store entries that carry an image and a
 * price.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专属商城产品详情model
 * 
 */
public class AcotrGoodsInfoModel implements Serializable {
	/**
	 * Fixes the stream version, so serialized instances stay readable across compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	@Expose
	public String title;
	@Expose
	public String product_id;
	@Expose
	public String brief;
	@Expose
	public String gid;
	@Expose
	public String store;
	@Expose
	public ProdPrice product_price;
	@Expose
	public List<ShopBenefit> youhui;// 优惠
	// props 属性标签
	@Expose
	public ArrayList<Props> props;

	// 商品类型type
	@Expose
	public String type;
	/** 需要积分 */
	@Expose
	public String needjifen;
	/** 现购积分 */
	@Expose
	public String jifen;
	// 支持积分
	@Expose
	public String fulljifen_ex;
	@Expose
	public String fav;
	@Expose
	public String video;
	@Expose
	public String video_thumb;
	/**
	 * Video width and height are floats, and a missing key leaves 0.
	 */
	@Expose
	public float videoW;
	@Expose
	public float videoH;
	@Expose
	public List<String> images;
	@Expose
	public String intro;// 商品介绍
	@Expose
	public SpecModel spec;

	public class SpecDescModel {
		@Expose
		public String k;
		@Expose
		public List<String> v;
	}

	public class StoreModel {
		@Expose
		public String product_id;
		@Expose
		public String image;
		@Expose
		public String price;
		@Expose
		public int store;
	}

	public class SpecGoodsModel {
		@Expose
		public String spec_value;
		@Expose
		public int store;
		@Expose
		public String product_id;
		/**
		 * Defaults to false when the JSON has no such key.
		 */
		@Expose
		public boolean isSelected;
	}

	public class SpecSpecificationModel {
		@Expose
		public List<String> spec_name;
	}

	public class ShopBenefit {
	}

	public class Mlv_price {
		@Expose
		public String name;
		@Expose
		public String price;
	}

	public class Props {
		@Expose
		public String name;
		@Expose
		public String value;
	}

	public class ProdPrice {
		@Expose
		public String mktprice;
		@Expose
		public String price;
		@Expose
		public List<Mlv_price> mlv_price;
	}

	public class SpecModel {
		@Expose
		public SpecSpecificationModel specification;
		@Expose
		public List<SpecDescModel> spec_desc;
		@Expose
		public List<List<SpecGoodsModel>> goods;
		@Expose
		public List<StoreModel> store;
	}
}
