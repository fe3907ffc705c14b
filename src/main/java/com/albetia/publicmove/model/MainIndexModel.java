/*
 * Aggregate for the main index screen. It holds user and company info, a coupon block, the advert,
 * recent-order and service lists, and a hotline number. The getters return the stored list objects
 * themselves, not copies, so changes a caller makes show up in the model.
 */
package com.albetia.publicmove.model;

import com.albetia.hhbaseutils.imp.InstanceModel;

import java.util.ArrayList;

public class MainIndexModel {

    @InstanceModel
    private UserInfoEntity user_info;
    @InstanceModel
    private CompanyInfoEntity company_info;
    /**
     * The three lists start empty, so a model whose list setters never run still yields empty
     * lists. Passing null to a setter replaces the list, and later getters then return null.
     */
    private ArrayList<MainAdvertModel> advert_list = new ArrayList<>();
    private ArrayList<LatelyOrderListEntity> lately_order_list = new ArrayList<>();
    private ArrayList<ServiceListEntity> service_list = new ArrayList<>();
    private String service_hotline;//客服电话

    public CouponInfo getCoupon_info() {
        return coupon_info;
    }

    public void setCoupon_info(CouponInfo coupon_info) {
        this.coupon_info = coupon_info;
    }

    /**
     * coupon_info is declared after its accessors, but field order in the source does not change
     * how Java initialises it, so it starts null like the other object fields.
     */
    @InstanceModel
    private CouponInfo coupon_info;//优惠券信息

    public String getService_hotline() {
        return service_hotline;
    }

    public void setService_hotline(String service_hotline) {
        this.service_hotline = service_hotline;
    }

    public UserInfoEntity getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoEntity user_info) {
        this.user_info = user_info;
    }

    public CompanyInfoEntity getCompany_info() {
        return company_info;
    }

    public void setCompany_info(CompanyInfoEntity company_info) {
        this.company_info = company_info;
    }

    public ArrayList<MainAdvertModel> getAdvert_list() {
        return advert_list;
    }

    public void setAdvert_list(ArrayList<MainAdvertModel> advert_list) {
        this.advert_list = advert_list;
    }

    public ArrayList<LatelyOrderListEntity> getLately_order_list() {
        return lately_order_list;
    }

    public void setLately_order_list(ArrayList<LatelyOrderListEntity> lately_order_list) {
        this.lately_order_list = lately_order_list;
    }

    public ArrayList<ServiceListEntity> getService_list() {
        return service_list;
    }

    public void setService_list(ArrayList<ServiceListEntity> service_list) {
        this.service_list = service_list;
    }

}
