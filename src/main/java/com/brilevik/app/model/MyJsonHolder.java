package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

/**
 * Response envelope like JsonHolder, with count, totalPage and zhhyue added. Missing int keys
 * parse as 0.
 */
public class MyJsonHolder<T> {
    @Expose
    public int status;
    @Expose
    public String msg;
    @Expose
    public T data;

    /**
     * 金融顾问tab中的额外字段
     */
    @Expose
    public int count;
    @Expose
    public int totalPage;
    @Expose
    public String zhhyue;

    @Override
    public String toString() {
        // Prints data through its own toString, so the payload shows only as much as T provides.
        // The printed label reads JsonHolder.
        return "JsonHolder [count=" + count + ", data=" + data + ", msg=" + msg + ", status=" + status + ", totalPage="
                + totalPage + ", zhhyue=" + zhhyue + "]";
    }


}
