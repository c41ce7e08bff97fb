/*
 * Groups fire engine items into three lists (all, online and offline) alongside five integer
 * counters, and renders a compact summary in toString. Unlike the item and scheduling classes, it
 * does not extend ApiResponse. Counters and lists are set independently, so nothing here keeps a
 * counter equal to the size of any list.
 */
package com.dev.fireengine.module.model;

import java.util.List;

public class ScreenFireEngineResponse {

    /**
     * Each of the three lists stays null until its setter runs.
     */
    private List<ScreenFireEngineItem> fireengines;
    /**
     * Counters default to 0 when never set.
     */
    private int offLine;

    private List<ScreenFireEngineItem> offlineFireEngines;
    private int onLine;

    private int onWorking;
    private List<ScreenFireEngineItem> onlineFireEngines;
    private int outOfService;

    private int ready;

    public List<ScreenFireEngineItem> getFireengines() {
        return fireengines;
    }

    public int getOffLine() {
        return offLine;
    }

    public List<ScreenFireEngineItem> getOfflineFireEngines() {
        return offlineFireEngines;
    }

    public int getOnLine() {
        return onLine;
    }

    public int getOnWorking() {
        return onWorking;
    }

    public List<ScreenFireEngineItem> getOnlineFireEngines() {
        return onlineFireEngines;
    }

    public int getOutOfService() {
        return outOfService;
    }

    public int getReady() {
        return ready;
    }

    public void setFireengines(List<ScreenFireEngineItem> fireengines) {
        this.fireengines = fireengines;
    }

    public void setOffLine(int offLine) {
        this.offLine = offLine;
    }

    public void setOfflineFireEngines(List<ScreenFireEngineItem> offlineFireEngines) {
        this.offlineFireEngines = offlineFireEngines;
    }

    public void setOnLine(int onLine) {
        this.onLine = onLine;
    }

    public void setOnWorking(int onWorking) {
        this.onWorking = onWorking;
    }

    public void setOnlineFireEngines(List<ScreenFireEngineItem> onlineFireEngines) {
        this.onlineFireEngines = onlineFireEngines;
    }

    public void setOutOfService(int outOfService) {
        this.outOfService = outOfService;
    }

    public void setReady(int ready) {
        this.ready = ready;
    }

    @Override
    public String toString() {
        // Prints list sizes rather than contents, writing 0 for a null list. For example, a null
        // onlineFireEngines and an empty one both print onlineFireEngines=0, so the output cannot
        // tell them apart. Fields appear in a different order from their declarations.
        return "ScreenFireEngineResponse{" +
                "offLine=" + offLine +
                ", onlineFireEngines=" + (onlineFireEngines != null ? onlineFireEngines.size() : 0) +
                ", outOfService=" + outOfService +
                ", ready=" + ready +
                ", offlineFireEngines=" + (offlineFireEngines != null ? offlineFireEngines.size() : 0) +
                ", onWorking=" + onWorking +
                ", fireengines=" + (fireengines != null ? fireengines.size() : 0) +
                ", onLine=" + onLine +
                '}';
    }
}
