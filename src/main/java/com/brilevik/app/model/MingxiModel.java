/*
 * Four string fields, shoujihao, name, xingbie and laiyuan, mapped by Gson from same-named keys.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class MingxiModel implements Serializable{

    private static final long serialVersionUID = 1L;
    @Expose
    public String shoujihao;
    @Expose
    public String name;
    @Expose
    public String xingbie;
    @Expose
    public String laiyuan;

}
