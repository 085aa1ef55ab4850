/*
 * Three strings, bankName, cardNo and comName, read by Gson. Because cardNo is text, any leading
 * zeros are kept.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MindengYueyuResultModel  implements Serializable{

	@Expose
	public String bankName;
	@Expose
	public String cardNo;
	@Expose
	public String comName;
}
