/*
 * Declares the backend's HTTP endpoints as an interface whose methods return RxJava Flowables;
 * ApiCall gets its implementation through Api and subscribes to the results via its requester.
 * Each annotation names the verb and path: @Path values fill the braces, @Query and @QueryMap add
 * query parameters, and @Body carries the JSON RequestBody that ApiCall builds. The declared
 * return type decides how a response is converted: into a bean, a PageBean page, a plain list, an
 * ApiResponse, or the raw okhttp ResponseBody. Several Java overloads share a name but map to
 * different URLs.
 */
package com.dev.fireengine.module.api;

import com.dev.fireengine.module.model.AdminCheckingBean;
import com.dev.fireengine.module.model.AiCamera;
import com.dev.fireengine.module.model.CameraToken;
import com.dev.fireengine.module.model.CheckInResponse;
import com.dev.fireengine.module.model.CheckInTodayResponse;
import com.dev.fireengine.module.model.CheckingFiremanItem;
import com.dev.fireengine.module.model.CheckingPlanList;
import com.dev.fireengine.module.model.CheckingRecordBean;
import com.dev.fireengine.module.model.CooperatesBean;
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
import com.dev.fireengine.module.model.FireInspectionSubmitResponse;
import com.dev.fireengine.module.model.FireStationBean;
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

import io.reactivex.Flowable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import base.ApiResponse;

public interface ApiService {

    //登陆接口
    @POST("/api/login")
    Flowable<LoginResponse> login(@Body RequestBody body);

    //手机登陆
    @POST("/api/login/mobile")
    Flowable<LoginResponse> loginPhone(@Body RequestBody body);

    /**
     * 退出登陆
     */
    @POST("/api/logout")
    Flowable<ApiResponse> logout(@Body RequestBody body);

    /**
     * 获取所有车辆
     */
    @GET("/api/screen/fireengines")
    Flowable<FireEngineResponse> allFireengines(@QueryMap Map<String, String> params);

    /**
     * Shares its URL with allFireengines and screenFireEnginesRaw; only the declared return type
     * differs, so here the same payload is converted into ScreenFireEngineResponse, with no query
     * parameters.
     */
    @GET("/api/screen/fireengines")
    Flowable<ScreenFireEngineResponse> screenFireEngines();

    /**
     * Declaring okhttp3.ResponseBody skips bean conversion and returns the raw payload of the same
     * endpoint, which whoever receives it must read and close.
     */
    @GET("/api/screen/fireengines")
    Flowable<okhttp3.ResponseBody> screenFireEnginesRaw();

    /**
     * Takes the body that ApiCall.activateFireDevice builds from the caller's map, and converts
     * the reply into FireDeviceActivateResponse.
     */
    @POST("/api/fire/devices/activate")
    Flowable<FireDeviceActivateResponse> activateFireDevice(@Body RequestBody body);

    /**
     * 根据消防外设二维码查询消防外设
     */
    @GET("/api/fire/qrcodes/scan")
    Flowable<FireDeviceScanResponse> scanFireDevice(@Query("code") String code);

    /**
     * 获取我的消防外设列表
     */
    @GET("/api/fire/devices/my-list")
    Flowable<FireDeviceListResponse> getMyFireDevices(@Query("status") Integer shelfStatus);

    /**
     * 获取消防设备类型列表
     */
    @GET("/api/fire/device-types")
    Flowable<FireDeviceTypeListResponse> getFireDeviceTypes();

    /**
     * 获取消防外设列表
     */
    @GET("/api/fire/devices")
    Flowable<FireDeviceListResponse> getFireDevices(@Query("status") Integer status);

    /**
     * 获取消防外设详情
     */
    @GET("/api/fire/devices/{id}")
    Flowable<FireDeviceItem> getFireDeviceDetail(@Path("id") long id);

    /**
     * 获取消防外设检测项
     */
    @GET("/api/fire/devices/{id}/inspection-items")
    Flowable<FireInspectionItemListResponse> getFireInspectionItems(@Path("id") long id);

    /**
     * 提交消防外设检测记录
     */
    @POST("/api/fire/inspections/submit")
    Flowable<FireInspectionSubmitResponse> submitFireInspection(@Body RequestBody body);

    /**
     * 分页查询消防外设检测记录
     */
    @GET("/api/fire/inspections")
    Flowable<FireInspectionRecordListResponse> getFireInspectionRecords(@QueryMap Map<String, String> params);

    /**
     * 获取消防外设检测记录详情
     */
    @GET("/api/fire/inspections/{id}")
    Flowable<FireInspectionRecordDetail> getFireInspectionRecordDetail(@Path("id") long id);

    /**
     * 获取 IM token
     */
    @GET("/api/im/token")
    Flowable<ImToken> getImToken();

    /**
     * 获取地图围栏坐标
     */
    @GET("/api/app/fence/coordinates")
    Flowable<FenceCoordinatesResponse> getFenceCoordinates();

    /**
     * 获取今日打卡记录
     */
    @GET("/api/app/checkin/today")
    Flowable<CheckInTodayResponse> getTodayCheckIn();

    /**
     * 提交考勤打卡
     */
    @POST("/api/app/checkin/submit")
    Flowable<CheckInResponse> submitCheckIn(@Body RequestBody body);

    /**
     * 上传位置
     */
    @POST("/api/app/location/upload")
    Flowable<ApiResponse> uploadLocation(@Body okhttp3.RequestBody body);

    /**
     * 大屏消防站列表
     */
    @GET("/api/screen/firehouses")
    Flowable<ScreenFireHousesResponse> screenFireHouses(@QueryMap Map<String, String> params);
    /**
     * 消防站列表
     */
    @GET("/api/firestations/firehouses/simple?sort=id+desc")
    Flowable<PageBean<FireHouses>> fireSiteList(@QueryMap Map<String, String> params);

    /* *
     *  当前用户
     */

    /**
     * 修改密码
     */
    @POST("/api/me/password")
    Flowable<ApiResponse> password(@Body RequestBody body);

    /**
     * 获取当前用户
     */
    @GET("/api/me")
    Flowable<UserBean> userDetail();


    /* *
     *   合作方管理
     */
    /**
     * 合作方列表
     */
    @GET("/api/systems/cooperate")
    Flowable<PageBean<CooperatesBean>> cooperate();

    /**
     * 删除合作方
     */
    @DELETE("/api/systems/cooperate/{id}")
    Flowable<ApiResponse> cooperateDel(@Path("id") String id);

    /**
     * 修改合作方信息
     */
    @POST("/api/systems/cooperate/{id}")
    Flowable<ApiResponse> cooperateEdit(@Path("id") String id, @Body RequestBody map);

    /**
     * 添加合作方信息
     */
    @POST("/api/systems/cooperate")
    Flowable<ApiResponse> cooperateAdd(@Body RequestBody map);

    /**
     * 查询合作方信息
     */
    @GET("/api/systems/cooperate/{id}")
    Flowable<CooperatesBean> cooperateDetail(@Path("id") String id);

    /* *
     *  车辆类型管理
     */

    /**
     * 车辆类型列表
     */
    @GET("/api/vehicletypes/model")
    Flowable<PageBean<CheckingPlanList.Checking>> vehicletypesDetail(@QueryMap Map<String, String> params);

    /**
     * 车辆类型详情
     */
    @GET("/api/vehicletypes/model/{id}")
    Flowable<CheckingPlanList.Checking> vehicletypesDetail(@Path("id") String id);

    /**
     * 删除车辆类型
     */
    @DELETE("/api/vehicletypes/model/{id}")
    Flowable<CheckingPlanList.Checking> vehicletypesDel(@Path("id") String id);

    /**
     * 修改车辆类型
     */
    @POST("/api/vehicletypes/model/{id}")
    Flowable<ApiResponse> vehicletypesEdit(@Path("id") String id, @Body RequestBody params);

    /**
     * 新增车辆类型
     */
    @POST("/api/vehicletypes/model")
    Flowable<ApiResponse> vehicletypesDetail(@Body RequestBody params);

    /**
     * 客户信息
     */
    @GET("/api/customers")
    Flowable<UserBean> customers();


    /* *
     *   用户管理
     */
    /**
     * 用户列表
     */
    @GET("/api/systems/users")
    Flowable<PageBean<UserBean>> users();

    /**
     * 获取客户信息
     */
    @GET("/api/customers/{id}")
    Flowable<UserBean> customersDetail(@Path("id") String id);

    /**
     * 删除用户
     */
    @DELETE("/api/systems/users/{id}")
    Flowable<ApiResponse> deleteUser(@Path("id") String id);

    /**
     * 修改用户信息
     */
    @POST("/api/customers/{id}")
    Flowable<ApiResponse> editUser(@Path("id") String id, @Body RequestBody map);

    /**
     * 添加用户
     */
    @POST("/api/systems/users")
    Flowable<ApiResponse> addUser(@Body RequestBody map);

    /**
     * 根据id查询用户信息
     */
    @GET("/api/systems/users/{id}")
    Flowable<UserBean> userDetail(@Path("id") String id);

    /* *
     *
     *  消防站管理
     */

    /**
     * 在消防站下注册客户
     */
    @POST("/api/firestations/firehouses/{id}/customer/register")
    Flowable<ApiResponse> register(@Path("id") String id, @Body RequestBody map);

    /**
     * 获取消防站列表
     */
    @GET("/api/firestations/firehouses")
    Flowable<PageBean<FireHouses>> firehouses(@QueryMap Map<String, String> params);

    /**
     * 根据id删除消防站信息
     */
    @DELETE("/api/firestations/firehouses/{id}")
    Flowable<ApiResponse> firehousesDel(@Path("id") String id);

    /**
     * 根据id修改消防站信息
     */
    @POST("/api/firestations/firehouses/{id}")
    Flowable<ApiResponse> firehousesEdit(@Path("id") String id, @Body RequestBody map);

    /**
     * 添加消防站信息
     */
    @POST("/api/firestations/firehouses")
    Flowable<ApiResponse> firehousesAdd(@Body RequestBody map);

    /**
     * 根据id获取消防站信息
     */
    @GET("/api/firestations/firehouses/{id}")
    Flowable<FireHousesInfo> firehousesDetail(@Path("id") String id);

    /* *
     * 消防员管理
     */

    /**
     * 根据id删除消防员
     */
    @DELETE("/api/firestations/firehouses/{id}/fireman/{firemanId}")
    Flowable<ApiResponse> firemanDel(@Path("id") String mId, @Path("firemanId") String id);

    /**
     * 根据id查询消防员详情
     */
    @GET("/api/firestations/firehouses/{id}/fireman/{firemanId}")
    Flowable<CheckingFiremanItem> firemanDetail(@Path("id") String mId,@Path("firemanId") String id);

    /**
     * 添加消防员
     */
    @POST("/api/firestations/firehouses/{id}/fireman")
    Flowable<ApiResponse> firemanAdd(@Path("id") String mId, @Body RequestBody map);

    /**
     * 消防员列表
     */
    @GET("/api/firestations/firehouses/{id}/fireman")
    Flowable<PageBean<FiremanInfo>> fireman(@Path("id") String mId, @QueryMap Map<String, String>  params);


    /**
     * 修改消防员信息
     */
    @POST("/api/firestations/firehouses/{id}/fireman/{firemanId}")
    Flowable<ApiResponse> firemanEdit(@Path("id") String mId,@Path("firemanId") String id, @Body RequestBody map);


    /**
     * 消防站列表
     */
    @GET("/api/firestations/firehouses/list")
    Flowable<PageBean<FireHouses>> firestationsList(@QueryMap Map<String, String> params);


    /* *
     * 车辆管理
     */

    /**
     * 获取消防员的车辆
     */
    @GET("/api/apps/fireman/fireengine")
    Flowable<FireEngineBean> fireengine();

    /**
     * 根据id修改车辆信息
     */
    @POST("/api/vehicletypes/fireengines/{id}")
    Flowable<ApiResponse> fireenginesIdEdit(@Path("id") String id, @Body RequestBody map);

    /**
     * 根据id删除车辆信息
     */
    @DELETE("/api/vehicletypes/fireengines/{id}")
    Flowable<ApiResponse> fireenginesIdDel(@Path("id") String id);

    /**
     * 根据id删除消防站车辆信息
     */
    @DELETE("/api/firestations/firehouses/{id}/fireengines/{fireengineId}")
    Flowable<ApiResponse> fireenginesDel(@Path("id") String mId,@Path("fireengineId") String id);

    /**
     * 添加消防站车辆
     */
    @POST("/api/firestations/firehouses/{id}/fireengines")
    Flowable<ApiResponse> fireenginesAdd(@Path("id") String mId, @Body RequestBody map);

    /**
     * 获取车辆信息列表
     */
    @GET("/api/firestations/firehouses/{id}/fireengines")
    Flowable<PageBean<FireEngineBean>> fireengines(@Path("id") String mId, @QueryMap Map<String, String> params);

    /**
     * 获取车辆信息详情
     */
    @GET("/api/firestations/firehouses/{id}/fireengines/{fireengineId}")
    Flowable<FireEngineBean> fireenginesDetail(@Path("id") String mId,@Path("fireengineId") String id);

    /**
     * 获取车辆信息详情
     */
    @GET("/api/screen/fireengines/{id}")
    Flowable<FireEngineBean> fireenginesId(@Path("id") String id);


    /* *
     * 巡更计划管理
     */

    /**
     * 添加或修改巡更计划
     */
    @POST("/api/firestations/firehouses/{id}/checkingplan")
    Flowable<ApiResponse> checkingplanAddEdit(@Path("id") String mId, @Body RequestBody map);

    /**
     * 根据id删除巡更计划
     */
    @DELETE("/api/firestations/firehouses/{id}/checkingplan/{checkingplanId}")
    Flowable<ApiResponse> checkingplanDel(@Path("id") String mId,@Path("checkingplanId") String id);

    /**
     * 根据id修改巡更计划
     */
    @POST("/api/firestations/firehouses/{id}/checkingplan/{checkingplanId}")
    Flowable<ApiResponse> checkingplanAdd(@Path("id") String mId,@Path("checkingplanId") String id, @Body RequestBody map);

    /**
     * 根据id获取巡更计划详情
     */
    @GET("/api/firestations/firehouses/{id}/checkingplan/{checkingplanId}")
    Flowable<CheckingPlanList> checkingplanDetail(@Path("id") String mId,@Path("checkingplanId") String id);

    /**
     * 获取巡更计划列表
     */
    @GET("/api/firestations/firehouses/{id}/checkingplan")
    Flowable<List<CheckingPlanList>> checkingplan(@Path("id") String mId);

    /* *
     * 巡更管理
     */
    /**
     * 消防站巡更数据列表
     */
    @GET("/api/firestations/firehouses/{id}/checking")
    Flowable<List<CheckingRecordBean>> checkingrecord(@Path("id") String mId);

    /**
     * 消防站巡更数据
     */
    @GET("/api/firestations/firehouses/{id}/checking/{checkingId}")
    Flowable<CheckingRecordBean> checkingDetail(@Path("id") String mId,@Path("checkingId") String id);

    /**
     * 巡更提交
     */
    @POST("/api/firestations/firehouses/{id}/checking/{checkingId}")
    Flowable<ApiResponse> checkingSubmit(@Path("id") String mId,@Path("checkingId") String id, @Body RequestBody map);


    /* *
     * 数据管理
     */
    /**
     * 数据管理巡更数据列表
     */
    @GET("/api/datas/checkingrecord")
    Flowable<PageBean<AdminCheckingBean>> checkingrecord(@QueryMap Map<String, String> params);

    /**
     * 数据管理巡更数据详情
     */
    @GET("/api/datas/checkingrecord/{id}")
    Flowable<CheckingRecordBean> checkingrecordDetail(@Path("id") String id);

    /**
     * 数据管理报警历史
     */
    @GET("/api/datas/firealarms")
    Flowable<PageBean<PoliceListBean>> firealarms(@QueryMap Map<String, String> params);

    /**
     * 获取数据管理报警历史详情
     */
    @GET("/api/datas/firealarms/{id}")
    Flowable<PoliceListBean> firealarmsDetail(@Path("id") String id);

    /**
     * 数据管理人员轨迹
     */
    @GET("/api/datas/trajectory")
    Flowable<TrajectoryBean> trajectoryDetail(@Query("firehouseId") String mId, @Query("number") String phone, @QueryMap Map<String, String> params);

    /* *
     * 警报
     */

    /**
     * 修改警报
     */
    @POST("/api/apps/customer/firealarm/{id}")
    Flowable<ApiResponse> firealarmEdit(@Path("id") String id, @Query("firehouseId") String params, @Body RequestBody body);

    /**
     * 修改匿名警报
     */
    @POST("/api/apps/customer/firealarm/anonymous/{id}")
    Flowable<ApiResponse> firealarmAnonymousEdit(@Path("id") String id, @Query("firehouseId") String params, @Body RequestBody body);

    /**
     * 根据id获取火警信息
     */
    @GET("/api/firealarms/{id}")
    Flowable<FireAlarmBean> firealarmsId(@Path("id") String id);

    /**
     * 匿名报警
     */
    @POST("/api/apps/customer/firealarm/anonymous")
    Flowable<FireAlarmBean> firealarmAnonymous(@Query("firehouseId") String id, @Body RequestBody map);


    /**
     * 报警
     */
    @POST("/api/apps/customer/firealarm")
    Flowable<FireAlarmBean> firealarm(@Query("firehouseId") String id, @Body RequestBody map);

    /**
     * 获取火警信息列表
     */
    @GET("/api/firealarms")
    Flowable<PageBean<FireAlarmBean>> firealarmsList(@QueryMap Map<String, String> params);

    /**
     * 获取合作方火警信息
     */
    @GET("/api/firealarms/cooperate")
    Flowable<FireAlarmBean> firealarmsCooperate();

    /**
     * 删除合作方火警信息
     */
    @DELETE("/api/firealarms/cooperate")
    Flowable<ApiResponse> firealarmsCooperateDel();

    /**
     * 修改合作方火警信息
     */
    @POST("/api/firealarms/cooperate")
    Flowable<ApiResponse> firealarmsCooperateEdit(@Body RequestBody map);

    /**
     * 获取该公司下所有消防站的警情信息
     */
    @GET("/api/firealarms/receive/{id}")
    Flowable<List<FireAlarmBean>> firealarmsListCrossStation(@Path("id") String id);

     /* *
     *    消息
     */
    /**
     * 消息列表
     */
    @GET("/api/messages")
    Flowable<PageBean<MessageBodyList>> messages(@QueryMap Map<String, String> params);


    /**
     * 根据id删除消息
     */
    @DELETE("/api/messages/{id}")
    Flowable<ApiResponse> messagesDelete(@Path("id") String id);

     /* *
     *    消防站
     */

    /**
     * 修改消防站信息
     */
    @POST("/api/firestations/{id}")
    Flowable<ApiResponse> firestationsEdit(@Path("id") String idset, @Body RequestBody map);

    /**
     * 根据id删除消防站
     */
    @DELETE("/api/firestations/{id}")
    Flowable<ApiResponse> firestationsDel(@Path("id") String id);

    /**
     * 添加消防站
     */
    @POST("/api/firestations")
    Flowable<ApiResponse> firestationsAdd(@Body RequestBody map);

    /**
     * 消防站详情
     */
    @GET("/api/firestations/{id}")
    Flowable<UserBean> firestationsDetail(@Path("id") String id);

    /**
     * 获取消防站列表
     */
    @GET("/api/firestations")
    Flowable<PageBean<FireStationBean>> firestations(@QueryMap Map<String, String> params);


    //公告
    @POST("api-sso/api/v2/sLogin")
    Flowable<PageBean<NoticeBean>> notice( @Body RequestBody map);


    /**
     * 查找工作伙伴
     */
    @GET("/api/apps/friend/{mobile}")
    Flowable<UserBean> searchId(@Path("mobile") String mobile);


    /**
     * 发送短信
     */
    @POST("/api/sms")
    Flowable<ApiResponse> sms( @Body RequestBody map);


    /**
     * 调度列表
     */
    @GET("/api/firestations/firehouses/{id}/scheduling")
    Flowable<PageBean<SchedulingBean>> scheduling( @Path("id") String mId,@QueryMap Map<String, String> params);


    /***
     * 关闭警报
     */
    @POST("/api/firealarms/{id}/scheduling/close")
    Flowable<ApiResponse> schedulingClose(@Path("id") String mId,@Body RequestBody map);

    /**
     * 合作方调度
     */
    @POST("/api/firealarms/scheduling/cooperate")
    Flowable<ApiResponse> schedulingCooperate(@Body RequestBody map);

    /**
     * 联系110
     */
    @POST("/api/firealarms/{id}/scheduling/police")
    Flowable<ApiResponse> schedulingPolice(@Path("id") String mId,@Body RequestBody map);

    /**
     * 调度详情
     */
    @GET("/api/firestations/firehouses/{id}/scheduling/detail/{schedulingId}")
    Flowable<SchedulingBean> schedulingDetail(@Path("id") String mId,@Path("schedulingId") String schedulingId);

    /**
     * 添加或修改调度
     */
    @POST("/api/firestations/firehouses/{id}/scheduling")
    Flowable<ApiResponse> schedulingAddEdit(@Path("id") String mId,@Body RequestBody map);

    /**
     * 获取盒子绑定的摄像头
     */
    @GET("/api/aihosts/{id}/cameras")
    Flowable<List<AiCamera>> getAiHostCameras(@Path("id") String deviceType);

    /**
     * 批量获取多个盒子绑定的摄像头
     *
     * @param hostIds 盒子ID列表
     * @return 批量摄像头数据
     */
    @GET("/api/aihosts/cameras")
    Flowable<List<AiCamera>> getAiHostCamerasBatch(@Query("hostIds") String hostIds);

    /**
     * A GET with no parameters; ApiCall.getCameraToken subscribes to it with tag 55 and forwards
     * the converted CameraToken to its callback.
     */
    @GET("/api/camera/token")
    Flowable<CameraToken> getCameraToken();

}
