/*
 * Holds a service's id, name and image reference. Only the name can be replaced through a setter;
 * the id and image are read-only to callers.
 */
package com.albetia.publicmove.model;

/**
 * 首页的服务卡片 (a home page service, element of MainIndexModel.service_list).
 */
public class ServiceListEntity {
    private String service_id;
    private String service_name;
    private String service_img;

    public String getService_id() {
        return service_id;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_img() {
        return service_img;
    }
}
