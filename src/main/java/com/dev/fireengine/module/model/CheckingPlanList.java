/*
 * Holds one inspection plan assigned to the current fireman for the day: batch number, name, time,
 * id, status, the inspected equipment as a nested Checking object and the list of CheckingplanItem
 * entries to check. The outer class does not extend ApiResponse, but the nested Checking does. All
 * members are plain getters and setters with no logic.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

/**
 * 查询当前消防员当天需要检验的任务bean对象
 */
public class CheckingPlanList{

    private String checkingplanBatchNo;
    private String checkingplanName;
    private String checkingplanTime;
    private int id;
    /**
     * Typed as the nested Checking class, not a String; the equipment's own model text is
     * Checking.getModel().
     */
    private Checking model;
    private int status;
    /**
     * Null until set; the setter stores the given list reference and the getter returns that same
     * list, so changes through either are seen by both this bean and the caller.
     */
    private List<CheckingplanItem> checkingplanItems;

    public String getCheckingplanBatchNo() {
        return checkingplanBatchNo;
    }

    public List<CheckingplanItem> getCheckingplanItems() {
        return checkingplanItems;
    }

    public String getCheckingplanName() {
        return checkingplanName;
    }

    public String getCheckingplanTime() {
        return checkingplanTime;
    }

    public int getId() {
        return id;
    }

    public Checking getModel() {
        return model;
    }

    public int getStatus() {
        return status;
    }

    public void setCheckingplanBatchNo(String checkingplanBatchNo) {
        this.checkingplanBatchNo = checkingplanBatchNo;
    }

    public void setCheckingplanItems(List<CheckingplanItem> checkingplanItems) {
        this.checkingplanItems = checkingplanItems;
    }

    public void setCheckingplanName(String checkingplanName) {
        this.checkingplanName = checkingplanName;
    }

    public void setCheckingplanTime(String checkingplanTime) {
        this.checkingplanTime = checkingplanTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModel(Checking model) {
        this.model = model;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Describes the equipment being inspected: description, id, image, model, number, operation
     * time and status; AdminCheckingBean carries number, model and image as flat fields instead.
     */
    public static class Checking extends ApiResponse {

        private String description;
        private int id;
        private String image;
        private String model;
        private String number;
        private String operationTime;
        /**
         * Status codes in both the plan and Checking are ints that read 0 when unset; this class
         * gives them no meaning.
         */
        private int status;

        public String getDescription() {
            return description;
        }

        public String getModel() {
            return model;
        }
        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getNumber() {
            return number;
        }

        public String getOperationTime() {
            return operationTime;
        }

        public int getStatus() {
            return status;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setOperationTime(String operationTime) {
            this.operationTime = operationTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
