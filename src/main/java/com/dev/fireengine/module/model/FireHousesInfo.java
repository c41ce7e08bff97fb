package com.dev.fireengine.module.model;

/**
 * 站点详情（/api/firestations/firehouses/{id}），字段同列表中的 FireHouses。
 */
public class FireHousesInfo extends FireHouses {
}
