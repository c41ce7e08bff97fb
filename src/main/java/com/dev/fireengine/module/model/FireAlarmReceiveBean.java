/*
 * Holds one received fire alarm with its caller, position, status and linked PoliceStatus record,
 * and orders alarms by alarm time through Comparable. compareTo reads times through getAlarmTime,
 * which first reformats the raw string with DateUtils. getTimes then parses that result with the
 * pattern yyyy-MM-dd HH:mm:ss into epoch milliseconds. Latitude and longitude are kept as strings.
 */
package com.dev.fireengine.module.model;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import base.ApiResponse;
import util.DateUtils;

public class FireAlarmReceiveBean extends ApiResponse implements Comparable<FireAlarmReceiveBean>{
    private String address;
    private String caller;
    private String callerId;
    private String callerMobile;
    /**
     * Stored raw: setAlarmTime keeps the value unchanged while getAlarmTime returns a reformatted
     * copy, so the getter and the field can hold different text.
     */
    private String alarmTime;
    private int id;
    private String images;
    private String latitude;
    private String longitude;
    private String number;
    private String remark;
    private String source;
    private int status;
    private String cooperate;
    private String stationName;
    private String operationTime;
    private PoliceStatus policeRecord;

    /**
     * Identical raw alarmTime strings, or ones that parse to the same time, compare as 0. Otherwise
     * the earlier time sorts after the later one. A time getTimes cannot parse counts as 0, so it
     * sorts after all parseable times.
     */
    @Override
    public int compareTo(FireAlarmReceiveBean o) {
        // TextUtils.equals treats two null times as equal, so such a pair returns 0 before any
        // parsing.
        if (TextUtils.equals(o.alarmTime, this.alarmTime)) {
            return 0;
        } else {
            // The arguments are swapped so larger times come first. With o at 2000 ms and this at
            // 1000 ms, Long.compare returns 1 and this sorts after o, which gives newest first
            // under a natural-order sort.
            return Long.compare(o.getTimes(o.getAlarmTime()), this.getTimes(this.getAlarmTime()));
        }
    }

    public String getAddress() {
        return address;
    }

    public String getAlarmTime() {
        // If DateUtils cannot parse the stored text, the stack trace is printed and the raw string
        // is returned unchanged instead of the call failing.
        try {
            return DateUtils.formatDateTime(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return alarmTime;
    }

    public String getCaller() {
        return caller;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getCallerMobile() {
        return callerMobile;
    }

    public String getCooperate() {
        return cooperate;
    }

    public int getId() {
        return id;
    }

    public String getImages() {
        return images;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNumber() {
        return number;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public PoliceStatus getPoliceRecord() {
        return policeRecord;
    }

    public String getRemark() {
        return remark;
    }

    public String getSource() {
        return source;
    }

    public String getStationName() {
        return stationName;
    }

    public int getStatus() {
        return status;
    }

    /**
     * A new SimpleDateFormat is made per call, so no formatter state is shared between calls. The
     * string is read in the device's default time zone. Text that does not match the pattern
     * prints a stack trace and yields 0, which compareTo then treats as the oldest time.
     */
    public long getTimes(String s) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(s);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public void setCallerId(String callerId) {
        this.callerId = callerId;
    }

    public void setCallerMobile(String callerMobile) {
        this.callerMobile = callerMobile;
    }

    public void setCooperate(String cooperate) {
        this.cooperate = cooperate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public void setPoliceRecord(PoliceStatus policeRecord) {
        this.policeRecord = policeRecord;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public void setStatus(int status) {
        this.status = status;
    }


}
