/*
 * Holds a distance in kilometres and the extra fee charged for that distance, both as strings.
 */
package com.albetia.publicmove.model;

/**
 * 远距离费用信息
 */
public class DistantFreeModel {
   /**
    * Neither field has a default, so both read null until set. No parsing or unit check happens
    * here.
    */
   private String distance;//距离(km)
    private String distance_fees;//远距离费用

    public String getDistance_fees() {
        return distance_fees;
    }

    public void setDistance_fees(String distance_fees) {
        this.distance_fees = distance_fees;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
