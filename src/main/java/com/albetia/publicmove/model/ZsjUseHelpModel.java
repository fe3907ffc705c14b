/*
 * Holds a single help page URL as a string, null until it is set.
 */
package com.albetia.publicmove.model;

/**
 * 找搬友使用帮助模型
 */
public class ZsjUseHelpModel {

    private String userhelper_url;

    public String getUserhelper_url() {
        return userhelper_url;
    }

    public void setUserhelper_url(String userhelper_url) {
        this.userhelper_url = userhelper_url;
    }
}
