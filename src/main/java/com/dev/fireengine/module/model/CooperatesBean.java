package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * 合作单位（/api/systems/cooperate），只在 ApiService 的接口声明中出现，页面不读取其字段。
 */
public class CooperatesBean extends ApiResponse {
}
