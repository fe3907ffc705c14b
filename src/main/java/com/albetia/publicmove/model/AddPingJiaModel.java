/*
 * Mutable holder for a rating of an order that is being submitted. It carries the comment text, a
 * total score and three sub-scores, a flag for whether the customer supplies their own movers, and
 * one image URL, all kept as strings. Being Serializable, it can be written out as a whole object.
 * Through HHSmallBigImageImp it exposes its single img_url as both the small and the large image.
 */
package com.albetia.publicmove.model;

import com.albetia.hhbaseutils.imp.HHSmallBigImageImp;

import java.io.Serializable;

/**
 * 评价(请求)model
 */
public class AddPingJiaModel implements Serializable, HHSmallBigImageImp {
    /**
     * Every field except is_self has no default, so each reads null until its setter runs; no
     * score is parsed or range-checked here.
     */
    private String order_id;
    private String user_id;
    private String comment_content;
    private String total_score;
    private String attitude_score;
    private String car_score;
    private String company_score;
    /**
     * is_self starts as "0", so a model whose setter is never called reports that no own movers
     * are supplied. The setter stores any string without checking it against "0" or "1".
     */
    private String is_self = "0";//是否自带搬运工(1.自带 0.不自带、默认不自带)
    private String img_url;
    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIs_self() {
        return is_self;
    }

    public void setIs_self(String is_self) {
        this.is_self = is_self;
    }

    public String getCompany_score() {
        return company_score;
    }

    public void setCompany_score(String company_score) {
        this.company_score = company_score;
    }

    public String getCar_score() {
        return car_score;
    }

    public void setCar_score(String car_score) {
        this.car_score = car_score;
    }

    public String getAttitude_score() {
        return attitude_score;
    }

    public void setAttitude_score(String attitude_score) {
        this.attitude_score = attitude_score;
    }

    public String getTotal_score() {
        return total_score;
    }

    public void setTotal_score(String total_score) {
        this.total_score = total_score;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Both image getters return img_url, so the small and large views show the same picture. Both
     * return null until setImg_url is called.
     */
    @Override
    public String getDefaultImage() {
        return img_url;
    }

    @Override
    public String getBigImage() {
        return img_url;
    }

}
