/*
 * Holds one push message's title, content, type and id as strings, each with a getter and a
 * setter. None of them is checked, so any may be null until it is set.
 */
package com.albetia.publicmove.utils.getui;

/**
 * 推送消息 (the push payload parsed by GetuiIntentService).
 */
public class PushModel {
    private String title;
    private String content;
    private String type;
    private String id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
