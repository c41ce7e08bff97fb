/*
 * Groups fire engines for a summary view: a full list, online and offline sublists, and five
 * counts. Unlike the other models here it does not extend ApiResponse. Each list and count is
 * stored and returned independently.
 */
package com.dev.fireengine.module.model;

import java.util.List;

public class FireEngineResponse {
    private List<FireEngineInfo> fireengines;
    /**
     * Counts are plain ints set on their own, and none is derived from a list's size, so offLine
     * need not equal offlineFireEngines.size().
     */
    private int offLine;
    private List<FireEngineInfo> offlineFireEngines;
    private int onLine;
    /**
     * onWorking, outOfService and ready have no matching list in this class; only their counts are
     * kept.
     */
    private int onWorking;
    private List<FireEngineInfo> onlineFireEngines;
    private int outOfService;
    private int ready;


    public List<FireEngineInfo> getFireengines() {
        return fireengines;
    }

    public int getOffLine() {
        return offLine;
    }

    public List<FireEngineInfo> getOfflineFireEngines() {
        return offlineFireEngines;
    }

    public int getOnLine() {
        return onLine;
    }

    public int getOnWorking() {
        return onWorking;
    }

    public List<FireEngineInfo> getOnlineFireEngines() {
        return onlineFireEngines;
    }

    public int getOutOfService() {
        return outOfService;
    }

    public int getReady() {
        return ready;
    }

    public void setFireengines(List<FireEngineInfo> fireengines) {
        this.fireengines = fireengines;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public void setOfflineFireEngines(List<FireEngineInfo> offlineFireEngines) {
        this.offlineFireEngines = offlineFireEngines;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public void setOnWorking(int onWorking) {
        this.onWorking = onWorking;
    }

    public void setOnlineFireEngines(List<FireEngineInfo> onlineFireEngines) {
        this.onlineFireEngines = onlineFireEngines;
    }

    public void setOutOfService(int outOfService) {
        this.outOfService = outOfService;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

}
