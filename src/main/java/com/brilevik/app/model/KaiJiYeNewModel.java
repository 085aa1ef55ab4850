/*
 * Gson model holding a list of picture strings and a list of ClickBtnModel buttons, each with a
 * title, an int type and a lianjie string.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class KaiJiYeNewModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public List<String> pic;
    @Expose
    public List<ClickBtnModel> btn;

    public class ClickBtnModel implements Serializable {

        private static final long serialVersionUID = 1L;
        @Expose
        public String title;
        @Expose
        public int type;
        @Expose
        public String lianjie;

    }

}
