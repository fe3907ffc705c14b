package com.albetia.publicmove.model;

/**
 * 登录结果; UserInfoUtils.saveUserInfo stores every field under its own name, so no "token" field here.
 */
public class LoginModel {
    private String user_id;
    private String login_name;
    private String nick_name;
    private String head_image;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getHead_image() {
        return head_image;
    }

    public void setHead_image(String head_image) {
        this.head_image = head_image;
    }
}
