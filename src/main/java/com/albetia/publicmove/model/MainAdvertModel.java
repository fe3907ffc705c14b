/*
 * Advert entry behind the CommonAdvertImageImp view: each interface getter returns one of the
 * typed fields under another name. Items of this type make up MainIndexModel's advert_list.
 */
package com.albetia.publicmove.model;

import com.albetia.publicmove.imp.CommonAdvertImageImp;

public class MainAdvertModel implements CommonAdvertImageImp {
    /**
     * Every field starts non-null, so the interface getters return non-null values unless a setter
     * is given null.
     */
    private String link_url = "";
    private String key_id = "";
    private String advert_type = "";
    private String big_img = "";
    private String advert_title = "";
    private String advert_id = "";

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public String getKey_id() {
        return key_id;
    }

    public void setKey_id(String key_id) {
        this.key_id = key_id;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getAdvert_title() {
        return advert_title;
    }

    public void setAdvert_title(String advert_title) {
        this.advert_title = advert_title;
    }

    public String getAdvert_id() {
        return advert_id;
    }

    public void setAdvert_id(String advert_id) {
        this.advert_id = advert_id;
    }

    /**
     * getImage returns big_img. advert_id has no interface getter, and getId returns key_id
     * instead, so code that reads through the interface gets key_id and never advert_id.
     */
    @Override
    public String getImage() {
        return big_img;
    }

    @Override
    public String getType() {
        return advert_type;
    }

    @Override
    public String getId() {
        return key_id;
    }

    @Override
    public String getLinkUrl() {
        return link_url;
    }

    @Override
    public String getTitle() {
        return advert_title;
    }
}
