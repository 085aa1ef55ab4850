/*
 * Gson-mapped holder for two TopAdInfoModel lists, lunbo and dingbu. Either list stays null when
 * its JSON key is absent.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class HomeDataModel implements Serializable
{

    private static final long serialVersionUID = 1L;

    @Expose
    public List<TopAdInfoModel> lunbo;
    @Expose
    public List<TopAdInfoModel> dingbu;

}
