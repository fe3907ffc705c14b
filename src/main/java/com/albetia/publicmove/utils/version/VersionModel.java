/*
 * Holds the five strings the version check reads from the server. NewVersionUtils parses the
 * version number as a decimal int, shows the update text in the dialog and downloads from the URL.
 * convertToVersionModel hands back a fresh copy built by newModel.
 */
package com.albetia.publicmove.utils.version;

import com.albetia.hhbaseutils.imp.HHVersionImp;
import com.albetia.hhbaseutils.model.HHVersionConvertImp;

/**
 * 检查版本实体类
 */
public class VersionModel implements HHVersionConvertImp {

    private String version_num;//版本号
    private String version_name;//版本名称
    private String update_time;//更新时间
    private String update_content;//更新的内容
    /**
     * Address that getNewApk downloads from; when it is empty, downLoadApk cancels the
     * notification and clears the downloading flag.
     */
    private String itunes_url;//网址

    /**
     * Copies the five field references into a new instance; Strings are immutable, so the copy
     * shares no changeable state with this one.
     */
    private VersionModel newModel() {
        VersionModel vModel = new VersionModel();
        vModel.setVersion_num(version_num);
        vModel.setVersion_name(version_name);
        vModel.setUpdate_time(update_time);
        vModel.setUpdate_content(update_content);
        vModel.setItunes_url(itunes_url);
        return vModel;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getItunes_url() {
        return itunes_url;
    }

    public void setItunes_url(String itunes_url) {
        this.itunes_url = itunes_url;
    }

    public String getUpdate_content() {
        return update_content;
    }

    public void setUpdate_content(String update_content) {
        this.update_content = update_content;
    }

    public String getVersion_num() {
        return version_num;
    }

    public void setVersion_num(String version_num) {
        this.version_num = version_num;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    @Override
    public HHVersionImp convertToVersionModel() {
        return newModel();
    }
}
