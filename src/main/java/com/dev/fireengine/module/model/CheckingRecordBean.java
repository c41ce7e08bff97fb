/*
 * Holds one inspection record as an ApiResponse: the plan name and batch number, the fire engine,
 * the full CheckingFiremanItem who did the check, the list of checked CheckingplanItem entries
 * with their results, a status, the check time, and a repair code with its time. Besides accessors
 * it only overrides toString to print every field.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class CheckingRecordBean extends ApiResponse {

    /**
     * id and checkingrecordId are two independent ints; nothing here keeps them equal.
     */
    private int id;
    private int checkingrecordId;
    private String checkingplanName;
    private String checkingplanBatchNo;
    private FireEngineBean fireengine;
    private CheckingFiremanItem checkingFireman;
    /**
     * Null until set; the getter returns the stored list itself, not a copy made here.
     */
    private List<CheckingplanItem> checkingplanItems;
    private int status;
    private String checkTime;
    /**
     * repair is an int code and repairTime a String; setting one does not update the other.
     */
    private int repair;
    private String repairTime;


    public String getCheckTime() {
        return checkTime;
    }

    public CheckingFiremanItem getCheckingFireman() {
        return checkingFireman;
    }

    public String getCheckingplanBatchNo() {
        return checkingplanBatchNo;
    }

    public List<CheckingplanItem> getCheckingplanItems() {
        return checkingplanItems;
    }

    public String getCheckingplanName() {
        return checkingplanName;
    }

    public int getCheckingrecordId() {
        return checkingrecordId;
    }

    public FireEngineBean getFireengine() {
        return fireengine;
    }

    public int getId() {
        return id;
    }

    public int getRepair() {
        return repair;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public int getStatus() {
        return status;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckingFireman(CheckingFiremanItem checkingFireman) {
        this.checkingFireman = checkingFireman;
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

    public void setCheckingrecordId(int checkingrecordId) {
        this.checkingrecordId = checkingrecordId;
    }

    public void setFireengine(FireEngineBean fireengine) {
        this.fireengine = fireengine;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRepair(int repair) {
        this.repair = repair;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Builds one line with every field: String fields are wrapped in single quotes, so a null
        // name prints as 'null', while the engine, fireman and item list go through their own
        // toString, the list as [a, b] with each CheckingplanItem in its CheckingplanItem{...}
        // form.
        return "CheckingRecordBean{" +
                "id=" + id +
                ", checkingrecordId=" + checkingrecordId +
                ", checkingplanName='" + checkingplanName + '\'' +
                ", checkingplanBatchNo='" + checkingplanBatchNo + '\'' +
                ", fireengine=" + fireengine +
                ", checkingFireman=" + checkingFireman +
                ", checkingplanItems=" + checkingplanItems +
                ", status=" + status +
                ", checkTime='" + checkTime + '\'' +
                ", repair=" + repair +
                ", repairTime='" + repairTime + '\'' +
                '}';
    }
}
