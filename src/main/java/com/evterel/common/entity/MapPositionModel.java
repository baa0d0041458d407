/*
 * A place record holding coordinates, address, detail address, city and two integer fields, sort
 * and type. Each field has its own setter, and the doubles take any value without a range check.
 */
package com.evterel.common.entity;

public class MapPositionModel {
    private double latitude;
    private double longitude;
    private String address;
    private String detailAddress;
    private String city;
    private int sort;
    private int type;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setType(int type) {
        this.type = type;
    }
}
