/*
 * Gson model of three strings. Because leixing is kept as text, callers compare it as a String
 * rather than as a number.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class HomeDialogModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String leixing;
    @Expose
    public String biaoti;
    @Expose
    public String jilu_id;
}
