/*
 * One place candidate with a name, an address and double coordinates. The fields are public and
 * also have setters, and there are no getters.
 */
package com.dev.fireengine.module.model;

/**
 * 地址搜索的一条候选（来自地图 POI 搜索），字段直接读取。
 */
public class PoiSearchBean {

    public String name;
    public String address;
    public double latitude;
    public double longitude;

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
