package com.dev.fireengine.module.model;

/**
 * 轨迹中的一条 tbox 记录，字段同 FireEngineBean.Tbox。
 */
public class TboxDatas extends FireEngineBean.Tbox {
}
