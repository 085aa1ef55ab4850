/*
 * Generic response envelope. Gson needs a TypeToken with T filled in to parse data as T.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

public class JsonHolder<T> {
    
    @Expose
	public int status;
    @Expose
	public String msg;
    @Expose
	public T data;
    
}
