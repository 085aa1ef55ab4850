/*
 * Gson model holding one record's bf_id and bf_content, both as strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class BaifangJiluModel implements Serializable{
	/**
	 *  "bf_content" : "这里是拜访内容，文字拜访",
        "bf_id" : "6",
	 */
	@Expose
	public String bf_content;
	@Expose
	public String bf_id;
	
}
