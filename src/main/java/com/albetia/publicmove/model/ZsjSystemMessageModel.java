/*
 * Holds one system message's id, title, add time and content text. Every field except the id has a
 * setter, so a list item can be updated in place while its id stays as it was filled.
 */
package com.albetia.publicmove.model;

/**
 * 系统消息 (a system message list item).
 */
public class ZsjSystemMessageModel {
    private String system_id;
    private String title;
    private String add_time;
    private String content;

    public String getSystem_id() {
        return system_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
