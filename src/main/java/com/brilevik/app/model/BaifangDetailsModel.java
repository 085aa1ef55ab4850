/*
 * Gson model for a visit record detail: three bf_ strings, plus a list of Result entries (shijian,
 * title, content) and a list of Names entries (name, phone, xingbie).
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * 拜访记录详情页
 */
public class BaifangDetailsModel implements Serializable {
	@Expose
	public List<Result> bf_results;

	@Expose
	public List<Names> bf_names;

	@Expose
	public String bf_content;
	@Expose
	public String bf_guoqi;
	@Expose
	public String bf_time;

	public class Result {

		@Expose
		public String shijian;

		@Expose
		public String title;

		@Expose
		public String content;

	}

	public class Names {
		@Expose
		public String name;

		@Expose
		public String phone;

		@Expose
		public String xingbie;
	}

}
