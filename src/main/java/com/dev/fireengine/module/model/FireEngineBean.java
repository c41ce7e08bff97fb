/*
 * Describes one fire engine: identifiers such as plate, VIN and device codes, its vehicle model in
 * BasicModel and live telemetry in Tbox. Both nested objects are plain holders reached through
 * getBasicModel and getTbox, which return null when that part was never set, so a caller must
 * check before reading nested values. Getters return and setters store references without copying,
 * so a nested object changed after setTbox or setBasicModel shows the change through this bean.
 */
package com.dev.fireengine.module.model;

import base.ApiResponse;

public class FireEngineBean extends ApiResponse {
    private BasicModel basicModel;
    /**
     * cameraDevCode and devCode are two separate device codes; nothing here links one to the
     * other.
     */
    private String cameraDevCode;
    private String description;
    private String devCode;
    /**
     * id is a boxed Integer and may be null, while status is a primitive int that reads 0 when
     * never set, so a status of 0 cannot be told apart from an unset one.
     */
    private Integer id;
    private String image;
    private String licensePlateNumber;
    private String number;
    private int status;
    private Tbox tbox;
    private String vin;

    public BasicModel getBasicModel() {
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

    public int getStatus() {
        return status;
    }

    /**
     * Returns null when no telemetry was set; check before calling its getters.
     */
    public Tbox getTbox() {
        return tbox;
    }

    public String getVin() {
        return vin;
    }

    public void setBasicModel(BasicModel basicModel) {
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
     * Holds the telemetry values of one engine. Every field except speed, time and createTime is
     * primitive, so a missing value reads as 0, 0.0 or false rather than null.
     */
    public static class Tbox {
        private int battery;
        private String createTime;
        private int injectionQuantity;
        /**
         * Latitude and longitude are primitive doubles defaulting to 0.0, so an unset position
         * cannot be told apart from a reading at 0.0, 0.0.
         */
        private double latitude;
        private double longitude;
        private int medicineDose;
        private int medicineProp;
        /**
         * The getter is isOnline, following the bean convention for boolean fields.
         */
        private boolean online;
        /**
         * Speed is text, unlike the numeric fields around it, so any arithmetic on it needs
         * parsing by the caller.
         */
        private String speed;
        private String time;
        private int waterAmount;
        private int waterTemperature;
        private int workStatus;

        public int getBattery() {
            return battery;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getInjectionQuantity() {
            return injectionQuantity;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public int getMedicineDose() {
            return medicineDose;
        }

        public int getMedicineProp() {
            return medicineProp;
        }

        public String getSpeed() {
            return speed;
        }

        public String getTime() {
            return time;
        }

        public int getWaterAmount() {
            return waterAmount;
        }

        public int getWaterTemperature() {
            return waterTemperature;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public boolean isOnline() {
            return online;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setInjectionQuantity(int injectionQuantity) {
            this.injectionQuantity = injectionQuantity;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setMedicineDose(int medicineDose) {
            this.medicineDose = medicineDose;
        }

        public void setMedicineProp(int medicineProp) {
            this.medicineProp = medicineProp;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setWaterAmount(int waterAmount) {
            this.waterAmount = waterAmount;
        }

        public void setWaterTemperature(int waterTemperature) {
            this.waterTemperature = waterTemperature;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }
    }

    /**
     * Holds the vehicle model record linked to the engine. Its id and status are primitive ints
     * that read 0 when unset, and operationTime is kept as an unparsed string.
     */
    public static class BasicModel {
        private String description;
        private int id;
        private String image;
        private String model;
        private String number;
        private String operationTime;
        private int status;

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getModel() {
            return model;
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
