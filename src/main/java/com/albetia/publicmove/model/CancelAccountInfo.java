/*
 * Plain holder for one explanation entry with an id, a title and a body text, all stored as
 * strings.
 */
package com.albetia.publicmove.model;

public class CancelAccountInfo {

    /**
     * The trailing comments show sample values for each field. Every field stays null until its
     * setter runs.
     */
    private String explainID;//": "1",
    private String explainTitle;//": "用户是否可以自行注销账号",
    private String explainContent;//": "是的，依照法律规定，用户可以申请注销已注册的账号。"

    public String getExplainID() {
        return explainID;
    }

    public void setExplainID(String explainID) {
        this.explainID = explainID;
    }

    public String getExplainTitle() {
        return explainTitle;
    }

    public void setExplainTitle(String explainTitle) {
        this.explainTitle = explainTitle;
    }

    public String getExplainContent() {
        return explainContent;
    }

    public void setExplainContent(String explainContent) {
        this.explainContent = explainContent;
    }
}
