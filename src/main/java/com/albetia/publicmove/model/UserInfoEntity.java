/*
 * Holds a user's head image reference, login name and service hotline as strings. Each has a
 * getter and a setter and no validation, so any of them may be null until it is filled.
 */
package com.albetia.publicmove.model;

/**
 * 首页的用户信息 (home page user block, MainIndexModel.user_info).
 */
public class UserInfoEntity {
    private String head_image;
    private String login_name;
    private String service_hotline;

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getService_hotline() {
        return service_hotline;
    }

    public void setService_hotline(String service_hotline) {
        this.service_hotline = service_hotline;
    }
}
