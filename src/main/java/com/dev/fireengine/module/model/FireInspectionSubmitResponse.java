package com.dev.fireengine.module.model;

import base.ApiResponse;

/**
 * 提交点检的结果，页面只看 statusCode / message。
 */
public class FireInspectionSubmitResponse extends ApiResponse {
}
