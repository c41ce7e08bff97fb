/*
 * Holds one scheduling record as plain getter and setter pairs: a fire engine, an id, a name and a
 * list of shift entries. Each entry lists its firemen, on and off work times, an order number and
 * a status code. No method validates or transforms a value; every setter stores its argument as
 * given.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class SchedulingBean extends ApiResponse {

    private FireEngineBean fireengine;
    private int id;
    /**
     * Read and written through getSchedulingNam and setSchedulingNam.
     */
    private String schedulingName;
    /**
     * Stays null until setSchedulings runs, so callers that iterate it must check for null first.
     */
    private List<Schedulings> schedulings;

    public FireEngineBean getFireengine() {
        return fireengine;
    }

    public int getId() {
        return id;
    }

    public String getSchedulingNam() {
        return schedulingName;
    }

    public List<Schedulings> getSchedulings() {
        return schedulings;
    }

    public void setFireengine(FireEngineBean fireengine) {
        this.fireengine = fireengine;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSchedulingNam(String schedulingName) {
        this.schedulingName = schedulingName;
    }

    public void setSchedulings(List<Schedulings> schedulings) {
        this.schedulings = schedulings;
    }

    /**
     * One shift slot. order and schedulingStatus are ints that default to 0 when never set, and
     * both times stay unparsed strings.
     */
    public static class Schedulings {
        private List<CheckingFiremanItem> firemans;
        private String offworkTime;
        private String onworkTime;
        private int order;
        private int schedulingStatus;

        public List<CheckingFiremanItem> getFiremans() {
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

        public int getSchedulingStatus() {
            return schedulingStatus;
        }

        public void setFiremans(List<CheckingFiremanItem> firemans) {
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

        public void setSchedulingStatus(int schedulingStatus) {
            this.schedulingStatus = schedulingStatus;
        }
    }
}
