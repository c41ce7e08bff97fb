/*
 * Describes one check point of an inspection plan as an ApiResponse: the item text and its
 * requirement, an int status, and a result remark and image, with a toString that prints all six
 * fields.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class CheckingplanItem extends ApiResponse {

    private int id;
    private String item;
    private String requirement;
    private int status;
    private String remark;//检验结果备注
    private String image;//检验结果图片

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getItem() {
        return item;
    }

    public String getRemark() {
        return remark;
    }

    public String getRequirement() {
        return requirement;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // item, requirement and remark are printed inside single quotes, but image is printed
        // without them; a null String prints as null either way.
        return "CheckingplanItem{" +
                "id=" + id +
                ", item='" + item + '\'' +
                ", requirement='" + requirement + '\'' +
                ", status=" + status +
                ", remark='" + remark + '\'' +
                ", image=" + image +
                '}';
    }
}
