package com.albetia.publicmove.model;

/**
 * 系统消息详情 (the HTML content of one system message).
 */
public class ZsjSystemMessageDetailModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
