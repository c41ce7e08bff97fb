/*
 * Holds one inspection-plan assignment for the admin view: plan name and batch number, check and
 * repair times, the fire engine, the inspecting fireman as a name String, and the engine's number,
 * model and image as flat fields. Apart from plain accessors, its only logic is compareTo, which
 * orders beans by a numeric key cut from the batch number, largest key first, so Collections.sort
 * puts the highest keys at the front.
 */
package com.dev.fireengine.module.model;

import android.text.TextUtils;

/**
 * 查询本支队每天派发的检验计划
 */
public class AdminCheckingBean implements Comparable<AdminCheckingBean> {

    private String checkTime;
    private String checkingplanBatchNo;
    private String checkingplanName;
    private int id;
    private int status;
    private int repair;
    private String repairTime;
    private FireEngineBean fireengine;
    private String checkingFireman;
    private String number;
    private String model;
    private String image;

    public String getCheckTime() {
        return checkTime;
    }

    public String getCheckingFireman() {
        return checkingFireman;
    }

    public String getCheckingplanBatchNo() {
        return checkingplanBatchNo;
    }

    public String getCheckingplanName() {
        return checkingplanName;
    }

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setCheckTime(String checkTime) {
        this.checkTime = checkTime;
    }

    public void setCheckingFireman(String checkingFireman) {
        this.checkingFireman = checkingFireman;
    }

    public void setCheckingplanBatchNo(String checkingplanBatchNo) {
        this.checkingplanBatchNo = checkingplanBatchNo;
    }

    public void setCheckingplanName(String checkingplanName) {
        this.checkingplanName = checkingplanName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FireEngineBean getFireengine() {
        return fireengine;
    }

    public void setFireengine(FireEngineBean fireengine) {
        this.fireengine = fireengine;
    }

    public int getRepair() {
        return repair;
    }

    public void setRepair(int repair) {
        this.repair = repair;
    }

    public String getRepairTime() {
        return repairTime;
    }

    public void setRepairTime(String repairTime) {
        this.repairTime = repairTime;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int compareTo(AdminCheckingBean o) {
        // Both keys start at 0, so a bean whose batch number is null, empty or has no '#' compares
        // as key 0 and ties with every other such bean.
        int thisKey = 0;
        int otherKey = 0;

        // The 8 characters before the last '#' of the batch number are compared as a number
        if (!TextUtils.isEmpty(getCheckingplanBatchNo())&& getCheckingplanBatchNo().lastIndexOf("#")!=-1) {
            int hashIndex = getCheckingplanBatchNo().lastIndexOf("#");

            // Precondition: at least eight characters must come before the last '#', and they must
            // be digits that fit an int, or else substring or Integer.parseInt throws. Example: in
            // "X12345678#7" the last '#' is at index 9, so substring(1, 9) gives key 12345678.
            thisKey = Integer.parseInt(getCheckingplanBatchNo().substring(hashIndex-8, hashIndex));

        }

        // A null argument is not rejected; it leaves otherKey at 0.
        if (o != null && !TextUtils.isEmpty(o.getCheckingplanBatchNo())&& o.getCheckingplanBatchNo().lastIndexOf("#")!=-1) {
            int hashIndex = o.getCheckingplanBatchNo().lastIndexOf("#");
            otherKey = Integer.parseInt(o.getCheckingplanBatchNo().substring(hashIndex-8, hashIndex));

        }

        // Reverse order: larger keys are less
        if (thisKey < otherKey) {
            // Example: with this key 20 and the other key 30 the result is 1, so this bean sorts
            // after the other; with keys 30 and 20 the result is -1.
            return 1;
        } else if (thisKey == otherKey) {
            return 0;
        } else {
            return -1;
        }
    }
}
