/*
 * Extends FireEngineBean with the vehicleOwner user record and otherwise inherits every field
 * unchanged.
 */
package com.dev.fireengine.module.model;

public class FireEngineInfo extends FireEngineBean {
    private UserBean vehicleOwner;

    public UserBean getVehicleOwner() {
        return vehicleOwner;
    }

    public void setVehicleOwner(UserBean vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }
}
