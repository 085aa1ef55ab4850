/*
 * Serializable Gson model of share data: title, content, page URL and image URL, plus haibao_url
 * and img_url.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class GuWenGongJuShareModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	public String shareTitle;

	@Expose
	public String shareContent;

	@Expose
	public String shareUrl;

	@Expose
	public String shareImgUrl;

	@Expose
	public String haibao_url;

	@Expose
	public String img_url;

}
