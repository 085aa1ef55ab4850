/*
 * Plain JSON holder for share text, image and address plus one poster image URL, filled through
 * its @Expose fields.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class YaoQingHaiBaoModel {
	// 分享标题
	@Expose
	public String sharetitle;
	// 分享图片
	@Expose
	public String sharepic;
	// 分享内容
	@Expose
	public String sharecontent;
	// 分享地址
	@Expose
	public String shareurl;
	// 邀请海报图片的url
	@Expose
	public String pic;

}
