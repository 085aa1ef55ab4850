/*
 * Shapes a shop home payload for Gson. The slides and huodong lists share the SlidesModel type,
 * which adds a product id and share title, link, image and text, while cates holds name and cateid
 * pairs.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ActorShopHomeModel {

	@Expose
	public List<SlidesModel> slides;

	@Expose
	public List<GoodsClassifyModel> cates;

	@Expose
	public List<SlidesModel> huodong;
	/**
	 * Kept as a raw string rather than a nested type.
	 */
	@Expose
	public String tuijian;

	public class SlidesModel {
		/**
		 * "title": "宜家家居", "img": "", "url": "" "product_id": "55",
		 */
		@Expose
		public String title;

		@Expose
		public String img;

		@Expose
		public String url;
		/** 商品id */
		@Expose
		public String product_id;
		/** 分享标题 */
		@Expose
		public String fenxiangbiaoti;
		/** 分享链接 */
		@Expose
		public String fenxianglianjie;
		/** 分享图片 */
		@Expose
		public String fenxiangpic;
		/** 分享内容 */
		@Expose
		public String fenxiangneirong;
	}

	public class GoodsClassifyModel {
		// {"name":"厨房用品小","cateid":"289"}
		@Expose
		public String name;

		@Expose
		public String cateid;
	}

}
