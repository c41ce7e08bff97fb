/*
 * Wraps each ApiService or ApiVideoService endpoint in a static method that builds the request and
 * hands the resulting Flowable, with an integer tag and the caller's ApiCallback, to one shared
 * FlowableRequester. Bodies are made by serializing a bean or a locally built map with JsonUtils
 * and wrapping the text with RequestBodies.createJsonBody. Path and query values pass straight
 * through to the service method. Every method fetches the service proxy from Api at call time, so
 * the shared requester is the only state kept here. Callers only start requests; results arrive
 * later through the callback.
 */
package com.dev.fireengine.module.api;

import com.dev.fireengine.module.model.AdminCheckingBean;
import com.dev.fireengine.module.model.AiCamera;
import com.dev.fireengine.module.model.CameraToken;
import com.dev.fireengine.module.model.CheckInResponse;
import com.dev.fireengine.module.model.CheckInTodayResponse;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.model.FenceCoordinatesResponse;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireDeviceActivateResponse;
import com.dev.fireengine.module.model.FireDeviceItem;
import com.dev.fireengine.module.model.FireDeviceListResponse;
import com.dev.fireengine.module.model.FireDeviceScanResponse;
import com.dev.fireengine.module.model.FireDeviceTypeListResponse;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.FireEngineResponse;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.FireHousesInfo;
import com.dev.fireengine.module.model.FireInspectionItemListResponse;
import com.dev.fireengine.module.model.FireInspectionRecordDetail;
import com.dev.fireengine.module.model.FireInspectionRecordListResponse;
import com.dev.fireengine.module.model.FireInspectionSubmitRequest;
import com.dev.fireengine.module.model.FireInspectionSubmitResponse;
import com.dev.fireengine.module.model.FiremanInfo;
import com.dev.fireengine.module.model.ImToken;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.MessageBodyList;
import com.dev.fireengine.module.model.NoticeBean;
import com.dev.fireengine.module.model.PageBean;
import com.dev.fireengine.module.model.PoliceListBean;
import com.dev.fireengine.module.model.SchedulingBean;
import com.dev.fireengine.module.model.ScreenFireEngineResponse;
import com.dev.fireengine.module.model.ScreenFireHousesResponse;
import com.dev.fireengine.module.model.TrajectoryBean;
import com.dev.fireengine.module.model.UserBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import app.network.RequestBodies;

import app.rx.FlowableRequester;

import callback.ApiCallback;

import base.ApiResponse;

import json.JsonUtils;

import log.Logger;

public class ApiCall {

    /**
     * Single requester shared by every method in this class. Each subscribe call gets the
     * endpoint's Flowable and a callback, so this class never sees results itself except through
     * the logging wrapper in screenFireHouses.
     */
    private static FlowableRequester requester = new FlowableRequester();

    /**
     * The params map is sent as a JSON body, not as query parameters. The service path has no
     * leading slash, so it resolves against the configured base URL rather than the host root.
     */
    public static void requestNotice(Map<String, String> params, ApiCallback<PageBean<NoticeBean>> callback) {
        requester.subscribe(18, Api.getApiService().notice(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * The userId string fills the firehouse {id} path segment, and the result is a plain list
     * rather than a PageBean.
     */
    public static void checkingrecord(String userId, ApiCallback<List<CheckingRecordBean>> callback) {
        requester.subscribe(20, Api.getApiService().checkingrecord(userId), callback);
    }

    /**
     * This overload takes a map whose entries become query parameters on the data-management
     * record list, and the result is paged. Tag 23 is shared with checkingDetail and
     * checkingrecordDetail.
     */
    public static void checkingrecord(Map<String, String> params, ApiCallback<PageBean<AdminCheckingBean>> callback) {
        requester.subscribe(23, Api.getApiService().checkingrecord(params), callback);
    }

    /**
     * The bean is serialized to JSON as the body. userId fills the firehouse {id} segment and
     * recordId fills the {checkingId} segment.
     */
    public static void checkingSubmit(String userId, String recordId, CheckingRecordBean bean, ApiCallback<ApiResponse> callback) {
        requester.subscribe(21, Api.getApiService().checkingSubmit(userId, recordId,
                RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }

    public static void userDetail( ApiCallback<UserBean> callback) {
        // Calls the service's userDetail without an id (/api/me), so it takes no userId.
        requester.subscribe(22, Api.getApiService().userDetail(), callback);
    }

    public static void checkingDetail(String userId, String recordId, ApiCallback<CheckingRecordBean> callback) {
        requester.subscribe(23, Api.getApiService().checkingDetail(userId, recordId), callback);
    }

    public static void firealarmsId(String id, ApiCallback<FireAlarmBean> callback) {
        requester.subscribe(24, Api.getApiService().firealarmsId(id), callback);
    }

    /**
     * userId fills the firehouse {id} path segment, and the params entries become query parameters
     * for paging the scheduling list.
     */
    public static void scheduling(String userId, Map<String, String> params, ApiCallback<PageBean<SchedulingBean>> callback) {
        requester.subscribe(25, Api.getApiService().scheduling(userId, params), callback);
    }

    public static void schedulingDetail(String userId, String schedulingId, ApiCallback<SchedulingBean> callback) {
        requester.subscribe(32, Api.getApiService().schedulingDetail(userId, schedulingId), callback);
    }

    public static void fireengine(ApiCallback<FireEngineBean> callback) {
        requester.subscribe(33, Api.getApiService().fireengine(), callback);
    }

    public static void firealarmsDetail(String id, ApiCallback<PoliceListBean> callback) {
        requester.subscribe(34, Api.getApiService().firealarmsDetail(id), callback);
    }

    public static void firealarms(Map<String, String> params, ApiCallback<PageBean<PoliceListBean>> callback) {
        requester.subscribe(97, Api.getApiService().firealarms(params), callback);
    }

    public static void users(ApiCallback<PageBean<UserBean>> callback) {
        requester.subscribe(98, Api.getApiService().users(), callback);
    }

    public static void firealarmsList(Map<String, String> params, ApiCallback<PageBean<FireAlarmBean>> callback) {
        requester.subscribe(35, Api.getApiService().firealarmsList(params), callback);
    }

    /**
     * The string argument is used as the {id} path segment of the cross-station alarm endpoint,
     * not as a query, and the response is an unpaged list.
     */
    public static void firealarmsListCrossStation(String params, ApiCallback<List<FireAlarmBean>> callback) {
        requester.subscribe(36, Api.getApiService().firealarmsListCrossStation(params), callback);
    }

    /**
     * Following ApiService's parameter order, userId fills the {id} path segment and id is sent as
     * the firehouseId query parameter. The bean becomes the JSON body. Tag 37 is shared with
     * firealarm.
     */
    public static void firealarmEdit(String userId, String id, PoliceListBean bean, ApiCallback<ApiResponse> callback) {
        requester.subscribe(37, Api.getApiService().firealarmEdit(userId, id,
                RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }

    /**
     * userId is sent as the firehouseId query parameter. The created alarm comes back as a
     * FireAlarmBean rather than a bare ApiResponse.
     */
    public static void firealarm(String userId, PoliceListBean bean, ApiCallback<FireAlarmBean> callback) {
        requester.subscribe(37, Api.getApiService().firealarm(userId,
                RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }

    /**
     * Uses the same argument mapping as firealarmEdit, but on the anonymous path. Tag 38 is shared
     * with firealarmAnonymous.
     */
    public static void firealarmAnonymousEdit(String userId, String id, PoliceListBean bean, ApiCallback<ApiResponse> callback) {
        requester.subscribe(38, Api.getApiService().firealarmAnonymousEdit(userId, id,
                RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }

    public static void firealarmAnonymous(String userId, PoliceListBean bean, ApiCallback<FireAlarmBean> callback) {
        requester.subscribe(38, Api.getApiService().firealarmAnonymous(userId,
                RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }

    /**
     * userId is the firehouse {id} under which the customer is registered, and the params map is
     * posted as the JSON body.
     */
    public static void register(String userId, Map<String, String> params, ApiCallback<ApiResponse> callback) {
        requester.subscribe(39, Api.getApiService().register(userId,
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * Builds a fresh two-entry map on each call, keyed loginName and password, and posts it as
     * JSON. Null arguments are still put into the map as null values.
     */
    public static void login(String loginName, String password,ApiCallback<LoginResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("loginName", loginName);
        params.put("password", password);
        requester.subscribe(40, Api.getApiService().login(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * Same shape as login, but keyed mobile and smsCode and posted to the mobile login path.
     */
    public static void loginPhone(String phone, String smsCode,ApiCallback<LoginResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", smsCode);
        requester.subscribe(41, Api.getApiService().loginPhone(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    public static void checkingrecordDetail(String recordId, ApiCallback<CheckingRecordBean> callback) {
        requester.subscribe(23, Api.getApiService().checkingrecordDetail(recordId), callback);
    }

    public static void firestationsList(Map<String, String> params, ApiCallback<PageBean<FireHouses>> callback) {
        requester.subscribe(51, Api.getApiService().firestationsList(params), callback);
    }

    /**
     * The service path already carries a fixed sort query, so the params entries are appended
     * after it rather than making up the whole query. Tag 19 is shared with fireEngineCarList.
     */
    public static void fireSiteList(Map<String, String> params, ApiCallback<PageBean<FireHouses>> callback) {
        requester.subscribe(19, Api.getApiService().fireSiteList(params), callback);
    }

    /**
     * userId is sent as the firehouseId query parameter and id as the number query parameter, then
     * the params map adds further query entries.
     */
    public static void trajectoryDetail(String userId,String id,Map<String,String> params,ApiCallback<TrajectoryBean> callback){
        requester.subscribe(54, Api.getApiService().trajectoryDetail(userId,id,params), callback);
    }

    /**
     * Builds the close payload in an Object map. rescuedNumber, policeRecordId and userId stay
     * boxed Integers, afterImages is joined into one string, and remark goes under the evaluation
     * key. For example, afterImages [a.jpg, b.jpg] becomes "a.jpg,b.jpg", and a null or empty list
     * becomes "". Tag 54 is shared with trajectoryDetail.
     */
    public static void schedulingClose(String id, int rescuedNumber, int policeRecordId, int userId, List<String> afterImages, String remark, ApiCallback<ApiResponse> callback){
        Map<String,Object> params=new HashMap<>();
        params.put("rescuedNumber",rescuedNumber);
        params.put("policeRecordId",policeRecordId);
        params.put("userId",userId);
        
        // afterImages使用字符串格式
        if(afterImages != null && !afterImages.isEmpty()){
            StringBuilder imagesStr = new StringBuilder();
            // A comma is appended only between items, so a one-item list yields just that item
            // with no trailing separator.
            for(int i = 0; i < afterImages.size(); i++){
                imagesStr.append(afterImages.get(i));
                if(i < afterImages.size() - 1){
                    imagesStr.append(",");
                }
            }
            params.put("afterImages", imagesStr.toString());
        } else {
            // 空值传空字符串而不是null
            params.put("afterImages", "");
        }
        
        // evaluation为null时传空字符串
        if(remark != null) {
            params.put("evaluation", remark);
        } else {
            params.put("evaluation", "");
        }
        
        // The map is serialized twice, once for this log line and again for the request body.
        Logger.log("ApiCall", "schedulingClose: 参数 = " + JsonUtils.toJson(params));
        requester.subscribe(54, Api.getApiService().schedulingClose(id,RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * id fills the alarm {id} path segment and the FireAlarmBean is serialized as the JSON body.
     */
    public static void schedulingPolice(String id,FireAlarmBean bean,ApiCallback<ApiResponse> callback){
        requester.subscribe(57, Api.getApiService().schedulingPolice(id,RequestBodies.createJsonBody(JsonUtils.toJson(bean))), callback);
    }
    public static void getCameraToken(ApiCallback<CameraToken> callback){
        requester.subscribe(55, Api.getApiService().getCameraToken(), callback);
    }

    public static void getImToken(ApiCallback<ImToken> callback){
        requester.subscribe(53, Api.getApiService().getImToken(), callback);
    }
    /**
     * Calls the service method fireman. id fills the firehouse path segment and the params entries
     * page the list through query parameters.
     */
    public static void firemanList(String id, Map<String, String> params, ApiCallback<PageBean<FiremanInfo>> callback){
        requester.subscribe(70, Api.getApiService().fireman(id,params), callback);
    }
    /**
     * Goes through the service method fireengines, with id as the firehouse segment. Tag 19 is
     * also used by fireSiteList.
     */
    public static void fireEngineCarList(String id, Map<String, String> params, ApiCallback<PageBean<FireEngineBean>> callback){
        requester.subscribe(19, Api.getApiService().fireengines(id,params), callback);
    }
    /**
     * Fetches one engine by id from the screen endpoint rather than through a firehouse-scoped
     * path.
     */
    public static void fireenginesId(String id,  ApiCallback<FireEngineBean> callback){
        requester.subscribe(65, Api.getApiService().fireenginesId(id), callback);
    }
    /**
     * Sends the params entries as query parameters to the same URL that screenFireEngines and
     * screenFireEnginesRaw use, and converts the result to FireEngineResponse.
     */
    public static void allFireengineList(Map<String, String> params, ApiCallback<FireEngineResponse> callback){
        requester.subscribe(71, Api.getApiService().allFireengines(params), callback);
    }
    /**
     * The id argument fills the {mobile} path segment of the friend lookup.
     */
    public static void searchId(String id,  ApiCallback<UserBean> callback){
        requester.subscribe(72, Api.getApiService().searchId(id), callback);
    }
    /**
     * userId fills the customer {id} path segment, and the params map is posted as the JSON body
     * rather than as query entries.
     */
    public static void editUser(String userId, Map<String, String> params, ApiCallback<ApiResponse> callback) {
        requester.subscribe(69, Api.getApiService().editUser(userId,
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }
    // JUST CALL TO SMS(MOBILE)
    public static void sms(String mobile,ApiCallback<ApiResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        requester.subscribe(48, Api.getApiService().sms(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }
    
    /**
     * Adds a type key next to mobile; a null type is still put into the map.
     */
    public static void smsWithType(String mobile, String type, ApiCallback<ApiResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", type);
        requester.subscribe(48, Api.getApiService().sms(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }
   //設置密碼
    public static void password(String oldPassword, String password,ApiCallback<ApiResponse> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", password);
        requester.subscribe(64, Api.getApiService().password(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }
    public static void messages(Map<String,String> params, ApiCallback<PageBean<MessageBodyList>> callback) {
        requester.subscribe(49, Api.getApiService().messages(params), callback);
    }
    /**
     * Deletes by id with an HTTP DELETE, and the outcome arrives as a plain ApiResponse.
     */
    public static void messagesDel(String id, ApiCallback<ApiResponse> callback) {
        requester.subscribe(50, Api.getApiService().messagesDelete(id), callback);
    }
    
    // 获取摄像头列表
    public static void getAiHostCameras(String deviceSn, ApiCallback<List<AiCamera>> callback) {
        requester.subscribe(82, Api.getApiService().getAiHostCameras(deviceSn), callback);
    }
    
    // 批量同步摄像头
    public static void getAiHostCamerasBatch(String deviceSn, ApiCallback<List<AiCamera>> callback) {
        requester.subscribe(83, Api.getApiService().getAiHostCamerasBatch(deviceSn), callback);
    }

    /**
     * 云台控制(转动\缩放)
     */
    public static void sendPTZControl(String deviceSN, String channelNum, String direction, String prohibitKey, String speed, String timeOut, ApiCallback<ApiResponse> callback) {
        requester.subscribe(56, Api.getVideoService().StandardApiAction_sendPTZControl(deviceSN, channelNum, direction, prohibitKey, speed, timeOut), callback);
    }

    /**
     * 获取电子围栏坐标
     */
    public static void getFenceCoordinates(ApiCallback<FenceCoordinatesResponse> callback) {
        requester.subscribe(86, Api.getApiService().getFenceCoordinates(), callback);
    }

    /**
     * 上传位置信息
     */
    public static void uploadLocation(double longitude, double latitude, String address, 
                                      boolean isInFence, String timestamp, ApiCallback<ApiResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        params.put("isInFence", isInFence);
        params.put("timestamp", timestamp);
        requester.subscribe(87, Api.getApiService().uploadLocation(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * 签到
     */
    public static void submitCheckIn(int checkinType, int checkinMethod, double longitude, 
                                     double latitude, String address, String remark, 
                                     ApiCallback<CheckInResponse> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("checkinType", checkinType);
        params.put("checkinMethod", checkinMethod);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("address", address);
        params.put("remark", remark);
        requester.subscribe(85, Api.getApiService().submitCheckIn(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }

    /**
     * 获取今日签到记录
     */
    public static void getTodayCheckIn(ApiCallback<CheckInTodayResponse> callback) {
        requester.subscribe(84, Api.getApiService().getTodayCheckIn(), callback);
    }

    /**
     * 获取消防站点详情
     */
    public static void firehousesDetail(String firestationId, 
                                        ApiCallback<com.dev.fireengine.module.model.FireHousesInfo> callback) {
        requester.subscribe(83, Api.getApiService().firehousesDetail(firestationId), callback);
    }
    
    /**
     * 获取大屏消防站点列表
     * @param params 查询参数map
     * @param callback 回调
     */
    public static void screenFireHouses(Map<String, String> params, 
                                        ApiCallback<com.dev.fireengine.module.model.ScreenFireHousesResponse> callback) {
        Logger.log("ApiCall", "screenFireHouses: 开始访问接口 /api/screen/firehouses");
        // The null check keeps JsonUtils from being handed a null map, so the line prints "null"
        // instead.
        Logger.log("ApiCall", "screenFireHouses: 请求参数 = " + (params != null ? JsonUtils.toJson(params) : "null"));
        
        // 包装callback以添加日志
        ApiCallback<com.dev.fireengine.module.model.ScreenFireHousesResponse> wrappedCallback = 
                new ApiCallback<com.dev.fireengine.module.model.ScreenFireHousesResponse>() {
            @Override
            public void onFailed(int type, String errorCode, String errorMessage) {
                Logger.log("ApiCall", "screenFireHouses: 接口访问失败");
                Logger.log("ApiCall", "screenFireHouses: 失败原因 - errorCode=" + errorCode + ", msg=" + errorMessage);
                if (callback != null) {
                    callback.onFailed(type, errorCode, errorMessage);
                }
            }

            @Override
            public void onStart(int type) {
                Logger.log("ApiCall", "screenFireHouses: 请求开始，type = " + type);
                if (callback != null) {
                    callback.onStart(type);
                }
            }

            @Override
            public void onSuccess(int type, com.dev.fireengine.module.model.ScreenFireHousesResponse response) {
                Logger.log("ApiCall", "screenFireHouses: 接口访问成功");
                if (response != null) {
                    Logger.log("ApiCall", "screenFireHouses: 响应数据 - pageNo=" + response.getPageNo() + 
                            ", pageSize=" + response.getPageSize() + 
                            ", totalCount=" + response.getTotalCount() + 
                            ", totalPageNum=" + response.getTotalPageNum());
                    if (response.getData() != null) {
                        Logger.log("ApiCall", "screenFireHouses: 站点数量 = " + response.getData().size());
                        // 打印每个站点的关键信息
                        for (int i = 0; i < response.getData().size(); i++) {
                            com.dev.fireengine.module.model.FireHouses fireHouse = response.getData().get(i);
                            if (fireHouse != null) {
                                Logger.log("ApiCall", "screenFireHouses: 站点[" + i + "] - id=" + fireHouse.getId() + 
                                        ", name=" + fireHouse.getName() + 
                                        ", latitude=" + fireHouse.getLatitude() + 
                                        ", longitude=" + fireHouse.getLongitude() +
                                        ", isHostBound=" + fireHouse.isHostBound());
                            }
                        }
                    } else {
                        Logger.log("ApiCall", "screenFireHouses: 站点数据为空");
                    }
                } else {
                    Logger.log("ApiCall", "screenFireHouses: 响应对象为null");
                }
                if (callback != null) {
                    callback.onSuccess(type, response);
                }
            }
        };
        
        // Tag 81 is used only by this method.
        requester.subscribe(81, Api.getApiService().screenFireHouses(params), wrappedCallback);
    }
    
    /**
     * 获取大屏消防车列表
     * @param callback 回调
     */
    public static void screenFireEngines(ApiCallback<com.dev.fireengine.module.model.ScreenFireEngineResponse> callback) {
        requester.subscribe(80, Api.getApiService().screenFireEngines(), callback);
    }
    
    /**
     * 获取大屏消防车列表(原始响应)
     * @param callback 回调
     */
    public static void screenFireEnginesRaw(ApiCallback<okhttp3.ResponseBody> callback) {
        requester.subscribe(82, Api.getApiService().screenFireEnginesRaw(), callback);
    }

    /**
     * 获取消防设备详情
     */
    public static void getFireDeviceDetail(long deviceId, ApiCallback<FireDeviceItem> callback) {
        requester.subscribe(89, Api.getApiService().getFireDeviceDetail(deviceId), callback);
    }

    /**
     * 设备二维码绑定（扫码绑定设备）
     */
    public static void scanFireDevice(String qrCodeContent, ApiCallback<FireDeviceScanResponse> callback) {
        requester.subscribe(90, Api.getApiService().scanFireDevice(qrCodeContent), callback);
    }

    /**
     * 获取消防设备列表
     */
    public static void getFireDevices(Integer deviceType, ApiCallback<FireDeviceListResponse> callback) {
        requester.subscribe(89, Api.getApiService().getFireDevices(deviceType), callback);
    }

    /**
     * 获取我绑定的消防设备列表
     */
    public static void getMyFireDevices(Integer deviceType, ApiCallback<FireDeviceListResponse> callback) {
        requester.subscribe(88, Api.getApiService().getMyFireDevices(deviceType), callback);
    }

    /**
     * 获取设备类型列表
     */
    public static void getFireDeviceTypes(ApiCallback<FireDeviceTypeListResponse> callback) {
        requester.subscribe(92, Api.getApiService().getFireDeviceTypes(), callback);
    }

    /**
     * 获取消防巡检记录列表
     */
    public static void getFireInspectionRecords(Map<String, String> params,
                                                ApiCallback<FireInspectionRecordListResponse> callback) {
        requester.subscribe(95, Api.getApiService().getFireInspectionRecords(params), callback);
    }

    /**
     * 获取消防巡检记录详情
     */
    public static void getFireInspectionRecordDetail(long recordId,
                                                     ApiCallback<FireInspectionRecordDetail> callback) {
        requester.subscribe(96, Api.getApiService().getFireInspectionRecordDetail(recordId), callback);
    }

    /**
     * 获取消防巡检项
     */
    public static void getFireInspectionItems(long recordId,
                                              ApiCallback<FireInspectionItemListResponse> callback) {
        requester.subscribe(93, Api.getApiService().getFireInspectionItems(recordId), callback);
    }

    /**
     * 提交消防巡检
     */
    public static void submitFireInspection(FireInspectionSubmitRequest request,
                                            ApiCallback<FireInspectionSubmitResponse> callback) {
        requester.subscribe(94, Api.getApiService().submitFireInspection(
                RequestBodies.createJsonBody(JsonUtils.toJson(request))), callback);
    }

    /**
     * 设备二维码激活
     */
    public static void activateFireDevice(Map<String, Object> params,
                                          ApiCallback<FireDeviceActivateResponse> callback) {
        requester.subscribe(91, Api.getApiService().activateFireDevice(
                RequestBodies.createJsonBody(JsonUtils.toJson(params))), callback);
    }
}
