/*
 * Gson-mapped cart line with string ids, quantities and prices, GoodsModel lists for active and
 * expired items, and a selection flag. Each GoodsModel nests PropModel key/value spec pairs and a
 * PriceModel of five price strings, plus five boolean flags that start false. All three nested
 * types are non-static inner classes, so each instance is tied to an enclosing ShopCartModel.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车dto
 */
public class ShopCartModel implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Expose
	public String product_id;
	@Expose
	public String name;
	@Expose
	public String gid;
	@Expose
	public String sess_id;
	/**
	 * Quantities and prices are Strings, so arithmetic needs parsing first: quantity "2" and price
	 * "5" give 10 only after both are converted to numbers.
	 */
	@Expose
	public String quantity;
	@Expose //String加1
	public String order_id;
	@Expose
	public String image;
	@Expose
	public String thumbnail_pic;
	@Expose
	public String mktprice;
	@Expose
	public String store;
	@Expose
	public String bn;
	@Expose
	public String price;
	@Expose
	public String aftersale_id;
	@Expose
	public String aftersales;
	/**
	 * 只页面使用，不做解析
	 */
	@Expose
	public boolean isSelect = false;
	@Expose
	public List<GoodsModel> active;//在结算时过滤
	/**
	 * Null when the key is absent, as with active, since neither list has an initializer.
	 */
	@Expose
	public List<GoodsModel> expired;//超过购买时返回失效： "购买数量结算时已失效：4个", 在结算时过滤
	@Expose
	public String spec_info;
	
	public class GoodsModel implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String product_id;
		@Expose
		public String goods_id;
		@Expose
		public String name;
		@Expose
		public String image;
		@Expose
		public String quantity;
		@Expose
		public String jifen;
		/**
		 * 只页面使用，不做解析
		 */
		@Expose
		public boolean isSelect = false;
		/**
		 * 只页面使用，不做解析
		 */
		@Expose
		public boolean isEdit = false;
		/**
		 * 只页面使用，不做解析
		 */
		@Expose
		public boolean isPropModify = false;
		/**
		 * 只页面使用，不做解析
		 */
		@Expose
		public boolean isNumModify = false;
		/**
		 * 只页面使用，不做解析
		 */
		@Expose
		public boolean isJiFen = false;
		/**
		 *新增加多规格字段,是个List "spec":[{
		 *"k":"颜色",
		 *"v":"白色"}，
		 *{"k": "尺寸",  "v": "45"
		 *}]
		 */
		@Expose
		public List<PropModel> spec;
		/**
		 * A nested object, unlike the outer String price field, so the shown price is read as
		 * price.price.
		 */
		@Expose
		public PriceModel price;
		@Expose
		public String modify_product_id;
	}
	
	public class PropModel implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String k;
		@Expose
		public String v;
	}
	
	public class PriceModel implements Serializable{
		private static final long serialVersionUID = 1L;
		@Expose
		public String price;// 5, ===展示，按这个就行
		@Expose
		public String cost;// 6, ===生成未支付单时传给后台-这个值
		@Expose
		public String mktprice;// 7, ===不用显示
		@Expose
		public String buy_price;// 8,===不用显示
		@Expose
		public String member_lv_price;// 9==不用显示
	}

}
