/*
 * One check item of a device type, with a read-only id, name and description. Its normal flag
 * starts true and changes only through setNormal.
 */
package com.dev.fireengine.module.model;

/**
 * 设备类型的点检项。normal 由页面上的正常/异常开关改写，服务端下发 true。
 */
public class FireInspectionItem {

    private Long id;
    private String name;
    private String description;
    private boolean normal = true;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isNormal() {
        return normal;
    }

    public void setNormal(boolean normal) {
        this.normal = normal;
    }
}
