/*
 * Describes one shift slot: the fireman on duty, the on and off times as strings, and a position
 * number. It is a plain holder with no time parsing or ordering logic.
 */
package com.dev.fireengine.module.model;

public class FireSchedulings {

    /**
     * Despite the plural name, this holds a single CheckingFiremanItem, not a list.
     */
    private CheckingFiremanItem firemans;
    private String offworkTime;
    private String onworkTime;
    /**
     * Stored as given; nothing here sorts or checks uniqueness by it.
     */
    private int order;

    public CheckingFiremanItem getFiremans() {
        return firemans;
    }

    public String getOffworkTime() {
        return offworkTime;
    }

    public String getOnworkTime() {
        return onworkTime;
    }

    public int getOrder() {
        return order;
    }

    public void setFiremans(CheckingFiremanItem firemans) {
        this.firemans = firemans;
    }

    public void setOffworkTime(String offworkTime) {
        this.offworkTime = offworkTime;
    }

    public void setOnworkTime(String onworkTime) {
        this.onworkTime = onworkTime;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
