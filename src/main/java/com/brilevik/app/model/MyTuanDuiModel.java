/*
 * Gson model for a list of MyTeamItem rows, each of six strings, plus three summary strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class MyTuanDuiModel {

	@Expose
	public List<MyTeamItem> list;

	@Expose
	public String zichanzongshu;
	@Expose
	public String guanlian;
	@Expose
	public String yongjinzongshu;

	public class MyTeamItem {
		@Expose
		public String shouji;
		@Expose
		public String zhenshixingming;
		@Expose
		public String touxiang;
		/**
		 * Held as a String, so test it against "1" rather than the number 1.
		 */
		@Expose
		public String zhuce;// 1-已注册，0-未注册
		@Expose
		public String gzjiner;
		@Expose
		public String gzyongjin;

	}

}
