/*
 * Describes one fire engine as plain fields with matching getters and setters, plus a nested Tbox
 * holding a position, a speed and a time. ScreenFireEngineResponse groups these items into its
 * lists. Every setter stores its argument unchanged, and nothing checks ranges or formats.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class ScreenFireEngineItem extends ApiResponse {
    /**
     * Typed as Object, so any value can be stored here and callers must cast it themselves.
     */
    private Object basicModel;
    private String cameraDevCode;
    private String description;
    private String devCode;
    /**
     * Boxed Integer, unlike the int status, so an unset id reads as null while an unset status
     * reads as 0.
     */
    private Integer id;
    private String image;
    private String licensePlateNumber;
    private String number;
    private String stationName;
    /**
     * Plain int code with no range check in this class.
     */
    private int status;
    /**
     * Null until setTbox is called; read its fields only after a null check.
     */
    private Tbox tbox;
    private String vin;

    public Object getBasicModel() {
        return basicModel;
    }

    public String getCameraDevCode() {
        return cameraDevCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDevCode() {
        return devCode;
    }

    public Integer getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getLicensePlateNumber() {
        return licensePlateNumber;
    }

    public String getNumber() {
        return number;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStatus() {
        return status;
    }

    public Tbox getTbox() {
        return tbox;
    }

    public String getVin() {
        return vin;
    }

    public void setBasicModel(Object basicModel) {
        this.basicModel = basicModel;
    }

    public void setCameraDevCode(String cameraDevCode) {
        this.cameraDevCode = cameraDevCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLicensePlateNumber(String licensePlateNumber) {
        this.licensePlateNumber = licensePlateNumber;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTbox(Tbox tbox) {
        this.tbox = tbox;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    /**
     * Coordinates and speed are doubles that default to 0.0. A Tbox whose setters never ran
     * therefore reports latitude 0, longitude 0 and speed 0 rather than a missing value. time is
     * kept as an unparsed string.
     */
    public static class Tbox {
        private double latitude;
        private double longitude;
        private double speed;
        private String time;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getSpeed() {
            return speed;
        }

        public String getTime() {
            return time;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setSpeed(double speed) {
            this.speed = speed;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }
}
