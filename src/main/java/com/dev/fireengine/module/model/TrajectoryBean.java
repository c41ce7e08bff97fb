/*
 * Pairs one fire engine with a list of TboxDatas entries through plain getters and setters. Both
 * fields stay null until set, and the setters store their arguments unchanged.
 */
package com.dev.fireengine.module.model;

import java.util.List;

import base.ApiResponse;

public class TrajectoryBean extends ApiResponse {

    private FireEngineBean fireengine;
    private List<TboxDatas> tboxDatas;

    public FireEngineBean getFireengine() {
        return fireengine;
    }

    public List<TboxDatas> getTboxDatas() {
        return tboxDatas;
    }

    public void setFireengine(FireEngineBean fireengine) {
        this.fireengine = fireengine;
    }

    public void setTboxDatas(List<TboxDatas> tboxDatas) {
        this.tboxDatas = tboxDatas;
    }
}
