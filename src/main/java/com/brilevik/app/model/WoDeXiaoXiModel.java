package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

/**
 * Not Serializable, unlike User, so it cannot be passed through Java serialization.
 */
public class WoDeXiaoXiModel {

	@Expose
	public String msg_id; // 消息id
	@Expose
	public String title; // 标题
	@Expose
	public String msg_content;// 消息内容
	@Expose
	public String msg_time;// 消息时间
	@Expose
	public int msg_status;//消息已读未读状态 0未读1已读

}
