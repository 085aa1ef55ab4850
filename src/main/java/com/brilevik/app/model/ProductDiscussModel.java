/*
 * Gson model of one product comment: author fields, a first comment with score and image list, a
 * second comment with its own images, two shop replies, and count fields kept as strings.
 */
package com.brilevik.app.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

public class ProductDiscussModel implements Serializable {

    private static final long serialVersionUID = 1L;

    @Expose
    public String avatar;
    @Expose
    public String author;
    @Expose
    public String name;
    @Expose
    public String date;
    @Expose
    public String commentTime;
    @Expose
    public String product_id;
    @Expose
    public String spec_info;

    @Expose
    public String pic;
    @Expose
    public String comment_id;
    @Expose
    public String count_all;// 评论数量
    @Expose
    public String img;// 评论图片地址
    @Expose
    public String count_img;// 评论图片数量
    @Expose
    public String count_zhuiping;// 追评数量
    @Expose
    public String goods_point;// 评论分数
    @Expose
    public String comment;// 评论内容
    @Expose
    public String statusID;
    @Expose
    public String all;
    @Expose
    public String uncomment;
    @Expose
    public List<String> imgs;// 评论图片1
    @Expose
    public String secondComment;// 评论内容
    @Expose
    public String shopCommentFirst; //评论回复
    @Expose
    public String shopCommentSecond;
    @Expose
    public List<String> secondImgs;// 评论图片2
    /**
     * Starts true through the field initializer. Gson keeps that value when the key is absent
     * because it builds this top-level class through its no-arg constructor.
     */
    @Expose
    public boolean isShowMore = true;

    @Override
    public String toString() {
        // Printed labels differ from field names: comment prints as content, secondComment as
        // secondContent and goods_point as statusGrade. The author, product, comment_id and count
        // fields are left out.
        return "ProductDiscussModel [avatar=" + avatar + ", content=" + comment + ", date=" + date + ", imgs=" + imgs
                + ", name=" + name + ", secondContent=" + secondComment + ", secondImgs=" + secondImgs
                + ", shopCommentFirst=" + shopCommentFirst + ", shopCommentSecond=" + shopCommentSecond
                + ", statusGrade=" + goods_point + ", statusID="
                + statusID + "]";
    }

}
