package com.dev.fireengine.module.model;

/**
 * 大屏站点列表（/api/screen/firehouses），分页字段同 PageBean。
 */
public class ScreenFireHousesResponse extends PageBean<FireHouses> {
}
