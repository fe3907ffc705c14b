/*
 * Carries one company's id, name, phone, address and image reference as plain strings. It has
 * getters only, so callers can read these values but cannot change them once the object is filled.
 */
package com.albetia.publicmove.model;

/**
 * 首页的搬家公司信息 (home page company block, MainIndexModel.company_info).
 */
public class CompanyInfoEntity {
    private String company_id;
    private String company_name;
    private String company_tel;
    private String company_address;
    private String company_img;

    public String getCompany_id() {
        return company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public String getCompany_tel() {
        return company_tel;
    }

    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_img() {
        return company_img;
    }
}
