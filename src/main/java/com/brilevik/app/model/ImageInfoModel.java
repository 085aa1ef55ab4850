/*
 * Image record whose URL and size pass through Gson. The index and rotation fields lack @Expose,
 * so a Gson instance that requires the annotation never reads or writes them.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ImageInfoModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public int index;

    public int rotation;// 角度

    @Expose
    public String pic_url;

    @Expose
    public float pic_height;

    @Expose
    public float pic_width;

    @Override
    public String toString() {
        // Prints index, URL and both dimensions under the label shown, but not rotation.
        return "ImageUploadSuccessMessage [index=" + index + ", pic_url=" + pic_url + ", pic_height=" + pic_height +
                ", pic_width=" + pic_width
                + "]";
    }

    public ImageInfoModel() {
        super();
    }

    /**
     * Sets only pic_url; index, rotation and both sizes stay 0 until assigned.
     */
    public ImageInfoModel(String url) {
        super();
        this.pic_url = url;
    }
}
