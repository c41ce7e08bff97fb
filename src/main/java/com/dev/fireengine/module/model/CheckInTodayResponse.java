/*
 * Wraps today's check-in state in an ApiResponse: a nested Data object holds the arrival and
 * leaving times and methods, the type of the last check-in and an in-fence flag, all reached
 * through plain getters and setters.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class CheckInTodayResponse extends ApiResponse {

    /**
     * Null until set, so callers must check getData before reading any field.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String arrivedTime;
        /**
         * The method and type fields use Integer rather than int, so an unset value stays null and
         * can be told apart from 0.
         */
        private Integer arrivedMethod;
        private String leftTime;
        private Integer leftMethod;
        private Integer lastCheckinType;
        /**
         * A primitive boolean, so it reads false when never set; its accessors are isInFence and
         * setInFence.
         */
        private boolean isInFence;

        public String getArrivedTime() {
            return arrivedTime;
        }

        public void setArrivedTime(String arrivedTime) {
            this.arrivedTime = arrivedTime;
        }

        public Integer getArrivedMethod() {
            return arrivedMethod;
        }

        public void setArrivedMethod(Integer arrivedMethod) {
            this.arrivedMethod = arrivedMethod;
        }

        public String getLeftTime() {
            return leftTime;
        }

        public void setLeftTime(String leftTime) {
            this.leftTime = leftTime;
        }

        public Integer getLeftMethod() {
            return leftMethod;
        }

        public void setLeftMethod(Integer leftMethod) {
            this.leftMethod = leftMethod;
        }

        public Integer getLastCheckinType() {
            return lastCheckinType;
        }

        public void setLastCheckinType(Integer lastCheckinType) {
            this.lastCheckinType = lastCheckinType;
        }

        public boolean isInFence() {
            return isInFence;
        }

        public void setInFence(boolean inFence) {
            isInFence = inFence;
        }
    }
}
