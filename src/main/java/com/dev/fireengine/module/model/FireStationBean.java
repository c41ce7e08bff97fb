/*
 * Describes a fire station with its contact details and the fire houses attached to it. It extends
 * ApiResponse, and every field is set and read through plain accessors. firehouseCount and the
 * firehouses list are stored separately, so the count is not derived from the list.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class FireStationBean extends ApiResponse {

    private String address;

    private String contactMobile;

    private String contactPerson;

    /**
     * Not computed from firehouses; a station can report a count that differs from the list size,
     * and both are kept as received.
     */
    private int firehouseCount;

    /**
     * Elements are UserBean.Attached values rather than FireHouses; the list reference is kept as
     * given and may be null.
     */
    private List<UserBean.Attached> firehouses;

    private int id;

    private String name;

    public String getAddress() {
        return address;
    }

    public String getContactMobile() {
        return contactMobile;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public int getFirehouseCount() {
        return firehouseCount;
    }

    public List<UserBean.Attached> getFirehouses() {
        return firehouses;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setFirehouseCount(int firehouseCount) {
        this.firehouseCount = firehouseCount;
    }

    public void setFirehouses(List<UserBean.Attached> firehouses) {
        this.firehouses = firehouses;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
