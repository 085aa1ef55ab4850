/*
 * Gson model of one follow-up row with four string fields.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class FollowUpListModel {
	@Expose
	public String weipt;
	@Expose
	public String yuanyin;
	@Expose
	public String zhenshixingming;
	@Expose
	public String shouji;
}
