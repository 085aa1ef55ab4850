/*
 * Gson-mapped payload with three lists of GuWenTuiJianRenModel entries and two string fields. When
 * Gson is set to require @Expose, only annotated fields are read or written.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;

public class GuWenZengLiangListModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public ArrayList<GuWenTuiJianRenModel> addlist;
    @Expose
    public ArrayList<GuWenTuiJianRenModel> dellist;
    @Expose
    public ArrayList<GuWenTuiJianRenModel> grouplist;

    @Expose
    public String version_code;
    @Expose
    public String zuming;

}
