/*
 * Plain holder for one vehicle record tied to a station: a numeric id, a station id and name, a
 * String car id and car number, fzr, and an int status, exposed only through getters and setters.
 */
package com.dev.fireengine.module.model;

public class CarBean {

    /**
     * The int id and the String carId are separate fields; setting one never changes the other.
     */
    private int id;
    private String stationId;
    private String stationName;
    private String carId;
    private String carNo;
    private String fzr;
    private int status;


    public String getCarId() {
        return carId;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getFzr() {
        return fzr;
    }

    public int getId() {
        return id;
    }

    public String getStationId() {
        return stationId;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStatus() {
        return status;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setFzr(String fzr) {
        this.fzr = fzr;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
