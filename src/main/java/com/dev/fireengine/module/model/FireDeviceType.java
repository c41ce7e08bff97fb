/*
 * Read-only id and name of one fire device type; the id is a boxed Long.
 */
package com.dev.fireengine.module.model;

/**
 * 消防设备类型。
 */
public class FireDeviceType {

    private Long id;
    private String name;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
