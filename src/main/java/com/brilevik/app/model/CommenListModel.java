/*
 * Generic wrapper with Detail and list arrays; Gson needs a TypeToken to know T.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class CommenListModel<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	@Expose
	public List<T> Detail;
	@Expose
	public List<T> list;

}
