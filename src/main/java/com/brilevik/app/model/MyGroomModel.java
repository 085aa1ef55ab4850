/*
 * Gson model with five money values kept as Strings, a jibie label, four float totals, and a list
 * of ItemModel rows holding mingcheng, yanse and a float jiner.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class MyGroomModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String myzichanjiner;// 3333,
    @Expose
    public String myreuserjiner;// 444,
    @Expose
    public String benyyjjiner;// 55,
    @Expose
    public String leijiyjjiner;// 6666,
    @Expose
    public String jinriyjjiner;// 777
    @Expose
    public String jibie;// 社长
    /**
     * A missing key leaves these floats at 0, the same as a real zero total.
     */
    @Expose
    public float guwen;// 金融顾问
    @Expose
    public float mindeng;// 民邓营销
    @Expose
    public float shangcheng;// 荣拓商城
    @Expose
    public float jinrong;// 金融二部

    @Expose
    public List<ItemModel> list;

    public class ItemModel {
        @Expose
        public String mingcheng;
        @Expose
        public String yanse;
        @Expose
        public float jiner;
    }

}
