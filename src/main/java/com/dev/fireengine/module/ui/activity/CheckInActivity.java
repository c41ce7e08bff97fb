/*
 * Runs the check-in screen where a user records arriving at or leaving their post, with one tab
 * for each. At start it checks for a logged-in user, binds the views, sets up a one-shot AMap
 * location client and a reverse geocoder, then asks the server for today's status. That status
 * fills arriveStatus, leaveStatus and the time and method strings, and refreshView draws them for
 * the selected tab. Tapping the button runs a chain: performCheckIn gets one location fix under a
 * 15-second timeout, performReverseGeocoding looks up an address, and submitCheckIn posts the
 * check-in, then either reloads today's status or passes the error to handleCheckInFail. The
 * checkingIn flag blocks a second chain until one of those end points clears it, and a
 * self-reposting clock runs until onDestroy.
 */
package com.dev.fireengine.module.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.CheckInResponse;
import com.dev.fireengine.module.model.CheckInTodayResponse;
import com.dev.fireengine.module.model.UserBean;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;

import java.util.Date;

import callback.ApiCallback;

import log.Logger;

/**
 * Acts as its own click listener; onClick tells the two tabs and the check-in button apart by view
 * id.
 */
public class CheckInActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "CheckInActivity";

    private TitleBar titleBar;

    private LinearLayout arriveTab;
    private LinearLayout leaveTab;
    private TextView arriveTabText;
    private TextView leaveTabText;
    private View arriveIndicator;
    private View leaveIndicator;

    private LinearLayout checkInContainer;
    private ImageView checkInIcon;
    private TextView checkInTime;
    private TextView checkInText;
    private TextView checkInStatus;

    /**
     * 1 selects the arrival tab and 2 the leaving tab; refreshView treats any value other than 1
     * as leaving.
     */
    private int currentTab = 1;

    /**
     * Status codes per tab: 0 means not yet done and ready to tap, 1 means done today, 2 means the
     * server rejected the last attempt as out of range; loadTodayCheckInStatus and
     * handleCheckInFail are the only writers.
     */
    private int arriveStatus = 0;
    private int leaveStatus = 0;

    /**
     * Server strings, shown as received; the method strings hold String.valueOf of the server's
     * method value, so a missing value becomes "null" and is shown as a manual check-in.
     */
    private String arriveTime = "";
    private String arriveMethod = "";
    private String leaveTime = "";
    private String leaveMethod = "";

    private boolean inFence = false;

    /**
     * Either object stays null if its setup threw; performCheckIn checks locationClient and
     * performReverseGeocoding checks geocodeSearch before using them.
     */
    private AMapLocationClient locationClient;
    private AMapLocationListener locationListener;
    private GeocodeSearch geocodeSearch;

    /**
     * Set at the start of performCheckIn and cleared on location failure, on timeout, or in either
     * submitCheckIn callback; while it is true a tap only shows a toast.
     */
    private boolean checkingIn = false;

    /**
     * The tab that was current when the running attempt started; 1 is arrival, 2 leaving.
     */
    private int checkingInType = 1;

    /**
     * The pending timeout for the running attempt; the location callback sets it to null once it
     * has cancelled it, but the timeout itself leaves the field set.
     */
    private Runnable locationTimeout;
    
    /**
     * Created while the activity is built on the main thread, so the clock, the timeout and their
     * view updates all run on that thread.
     */
    private Handler handler = new Handler();
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            // The clock is only refreshed while the selected tab is in its ready state (status 0);
            // on the leaving tab this includes the pending-arrival view, where the time label is
            // hidden but still written.
            boolean needTick = false;
            if (currentTab == 1 && arriveStatus == 0) {
                needTick = true;
            } else if (currentTab == 2 && leaveStatus == 0) {
                needTick = true;
            }

            if (needTick) {
                updateClock();
            }
            // The ticker posts itself again on every run, whatever the state, so it keeps going
            // until onDestroy removes it.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);

        // The user check runs first, but setup continues after it because finish() does not return
        // from onCreate.
        checkUserStatus();

        initViews();
        initLocationClient();
        // Views must be bound before this call because both of its callbacks end in refreshView.
        loadTodayCheckInStatus();
    }

    /**
     * Shows a toast and closes the screen when no user is logged in; a user with no attached
     * station, or a station id of 0 or less, only gets a warning toast and can still try to check
     * in.
     */
    private void checkUserStatus() {
        App app = App.getInstance();
        if (app == null || app.getUserBean() == null) {
            Logger.error(TAG, "checkUserStatus: 用户未登录");
            Toast.makeText(this, "用户未登录，请先登录", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        UserBean userBean = app.getUserBean();
        Logger.debug(TAG, "checkUserStatus: userId=" + userBean.getId() + ", userName=" + userBean.getUsername());

        int firehouseId = 0;
        if (userBean.getAttached() != null) {
            firehouseId = userBean.getAttached().getId();
        }
        Logger.debug(TAG, "checkUserStatus: firehouseId=" + firehouseId);

        if (firehouseId <= 0) {
            Logger.warn(TAG, "checkUserStatus: 消防员未绑定站点");
            Toast.makeText(this, "您的账号未绑定站点，请联系管理员", Toast.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View view) {
                finish();
            }

            @Override
            public void onTitleClick(View view) {
            }

            @Override
            public void onRightClick(View view) {
            }
        });

        arriveTab = findViewById(R.id.ll_tab_arrive);
        leaveTab = findViewById(R.id.ll_tab_leave);
        arriveTabText = findViewById(R.id.tv_tab_arrive);
        leaveTabText = findViewById(R.id.tv_tab_leave);
        arriveIndicator = findViewById(R.id.v_tab_arrive_indicator);
        leaveIndicator = findViewById(R.id.v_tab_leave_indicator);

        checkInContainer = findViewById(R.id.ll_checkin_container);
        checkInIcon = findViewById(R.id.iv_checkin_icon);
        checkInTime = findViewById(R.id.tv_checkin_time);
        checkInText = findViewById(R.id.tv_checkin_text);
        checkInStatus = findViewById(R.id.tv_checkin_status);

        arriveTab.setOnClickListener(this);
        leaveTab.setOnClickListener(this);
        checkInContainer.setOnClickListener(this);

        // selectTab touches the tab views, so it has to follow the findViewById calls; it also
        // draws the first state before the server answers.
        selectTab(1);
        handler.post(clockTicker);
    }

    private void initLocationClient() {
        try {
            // The SDK's privacy consent flags are reported before the client is constructed; any
            // exception here leaves locationClient null and is only logged.
            AMapLocationClient.updatePrivacyShow(this, true, true);
            AMapLocationClient.updatePrivacyAgree(this, true);
            
            locationClient = new AMapLocationClient(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Each startLocation gives a single fix; the 10-second HTTP timeout is shorter than
            // the 15-second timeout that performCheckIn adds.
            option.setOnceLocation(true);
            option.setNeedAddress(false);
            option.setHttpTimeOut(10000);
            option.setLocationCacheEnable(true);
            option.setInterval(2000);
            option.setGpsFirst(false);
            option.setMockEnable(false);
            option.setOnceLocationLatest(true);
            locationClient.setLocationOption(option);
            Logger.debug(TAG, "initLocationClient: 定位客户端初始化完成，已优化配置");
        } catch (Exception e) {
            Logger.error(TAG, "initLocationClient error: " + e.getMessage());
        }
        
        try {
            // The geocoder has its own try block, so it can still be created when the location
            // client failed, and the other way round.
            geocodeSearch = new GeocodeSearch(this);
            Logger.debug(TAG, "initLocationClient: 逆地理编码搜索初始化完成");
        } catch (Exception e) {
            Logger.error(TAG, "initLocationClient: 逆地理编码搜索初始化失败 - " + e.getMessage());
        }
    }

    /**
     * 从API加载今日打卡状态
     */
    private void loadTodayCheckInStatus() {
        // Overwrites local state from the server and redraws; it runs at start, after a successful
        // submit and after a "duplicate check-in" error.
        Logger.debug(TAG, "loadTodayCheckInStatus: 开始加载今天的打卡状态");
        ApiCall.getTodayCheckIn(new ApiCallback<CheckInTodayResponse>() {
            @Override
            public void onStart(int requestId) {
                Logger.debug(TAG, "loadTodayCheckInStatus: API请求已发送");
            }

            @Override
            public void onSuccess(int requestId, CheckInTodayResponse response) {
                Logger.debug(TAG, "loadTodayCheckInStatus: API请求成功, response=" + response);

                // A null response or null data leaves every field unchanged and skips the redraw.
                if (response == null || response.getData() == null) {
                    Logger.error(TAG, "loadTodayCheckInStatus: 返回数据为空");
                    return;
                }

                CheckInTodayResponse.Data data = response.getData();
                Logger.debug(TAG, "loadTodayCheckInStatus: arrivedTime=" + data.getArrivedTime() + ", leftTime=" + data.getLeftTime() + ", lastCheckinType=" + data.getLastCheckinType());

                // 处理到岗打卡信息
                if (data.getArrivedTime() != null && !data.getArrivedTime().isEmpty()) {
                    // The time and method are replaced only when the server sends a non-empty
                    // time, so an empty time keeps whatever was stored before.
                    arriveTime = data.getArrivedTime();
                    arriveMethod = String.valueOf(data.getArrivedMethod());
                }

                // 处理离岗打卡信息
                if (data.getLeftTime() != null && !data.getLeftTime().isEmpty()) {
                    leaveTime = data.getLeftTime();
                    leaveMethod = String.valueOf(data.getLeftMethod());
                }

                // 根据最后打卡类型判断当前状态
                Integer lastCheckinType = data.getLastCheckinType();
                // Only the last check-in type decides the statuses. For example, arriving and then
                // leaving gives lastCheckinType 2, so arriveStatus is 0 and leaveStatus is 1: the
                // arrival tab becomes ready again and the leaving tab shows its time. A type other
                // than null, 1 or 2 leaves both statuses as they were, including a 2 set by an
                // out-of-range failure.
                if (lastCheckinType == null) {
                    // 今天未打卡
                    arriveStatus = 0;
                    leaveStatus = 0;
                    Logger.debug(TAG, "loadTodayCheckInStatus: 今天未打卡");
                } else if (lastCheckinType == 1) {
                    // 最后一次是到岗打卡，当前在岗状态
                    arriveStatus = 1;
                    leaveStatus = 0;
                    Logger.debug(TAG, "loadTodayCheckInStatus: 最后一次到岗打卡，当前在岗状态");
                } else if (lastCheckinType == 2) {
                    // 最后一次是离岗打卡，当前离岗状态
                    arriveStatus = 0;
                    leaveStatus = 1;
                    Logger.debug(TAG, "loadTodayCheckInStatus: 最后一次离岗打卡，当前离岗状态");
                }

                // 更新界面显示
                inFence = data.isInFence();

                // This redraw runs directly in the success callback, while the failure callback
                // below wraps its redraw in runOnUiThread.
                refreshView();
            }

            @Override
            public void onFailed(int requestId, String errorCode, String errorMsg) {
                Logger.error(TAG, "loadTodayCheckInStatus失败: errorCode=" + errorCode + ", msg=" + errorMsg);
                
                // 即使API失败，也刷新界面显示本地状态
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the screen is redrawn from the fields already held, which at
                        // start are all zero or empty.
                        refreshView();
                    }
                });
            }
        });
    }

    /**
     * Highlights the chosen tab in orange and greys the other, then redraws the button for that
     * tab.
     */
    private void selectTab(int tab) {
        currentTab = tab;
        if (tab == 1) {
            arriveTabText.setTextColor(Color.parseColor("#FF9800"));
            leaveTabText.setTextColor(Color.parseColor("#666666"));
            arriveIndicator.setVisibility(View.VISIBLE);
            leaveIndicator.setVisibility(View.INVISIBLE);
        } else {
            arriveTabText.setTextColor(Color.parseColor("#666666"));
            leaveTabText.setTextColor(Color.parseColor("#FF9800"));
            arriveIndicator.setVisibility(View.INVISIBLE);
            leaveIndicator.setVisibility(View.VISIBLE);
        }
        refreshView();
    }

    /**
     * Every state change passes through here, so the button always matches the selected tab's
     * status fields.
     */
    private void refreshView() {
        if (currentTab == 1) {
            refreshArriveView();
        } else {
            refreshLeaveView();
        }
    }

    /**
     * Status 0 shows the live clock with the arrival label; 1 shows the stored time and method; 2
     * shows the out-of-range view. Any other value leaves the previous view as it was.
     */
    private void refreshArriveView() {
        if (arriveStatus == 0) {
            showCheckInReadyState();
            checkInText.setText("到岗打卡");
        } else if (arriveStatus == 1) {
            showCheckInDoneState();
            checkInTime.setVisibility(View.GONE);
            checkInText.setText("打卡成功");
            // Only method "1" is labelled automatic; any other value, including "" or "null", is
            // labelled manual.
            String methodText = "1".equals(arriveMethod) ? "自动打卡" : "手工打卡";
            checkInStatus.setText("打卡时间：" + arriveTime + "\n打卡方式：" + methodText);
            checkInStatus.setVisibility(View.VISIBLE);
        } else if (arriveStatus == 2) {
            showOutOfRangeState();
        }
    }

    /**
     * The leaving tab is blocked only while arriveStatus is 0; arrival statuses 1 and 2 both let
     * leaving proceed to its own status checks.
     */
    private void refreshLeaveView() {
        if (leaveStatus == 0) {
            if (arriveStatus == 0) {
                showPendingArriveState();
                return;
            }
            showCheckInReadyState();
            checkInText.setText("离岗打卡");
        } else if (leaveStatus == 1) {
            showCheckInDoneState();
            checkInTime.setVisibility(View.GONE);
            checkInText.setText("打卡成功");
            String methodText = "1".equals(leaveMethod) ? "自动打卡" : "手工打卡";
            checkInStatus.setText("打卡时间：" + leaveTime + "\n打卡方式：" + methodText);
            checkInStatus.setVisibility(View.VISIBLE);
        } else if (leaveStatus == 2) {
            showOutOfRangeState();
        }
    }

    /**
     * The ready state is the only one that shows the clock, so updateClock runs here at once
     * instead of waiting up to a second for the next tick.
     */
    private void showCheckInReadyState() {
        checkInIcon.setImageResource(R.drawable.checkin_circle_orange);
        checkInTime.setVisibility(View.VISIBLE);
        updateClock();
        checkInText.setVisibility(View.VISIBLE);
        checkInStatus.setVisibility(View.GONE);
        checkInContainer.setClickable(true);
        checkInContainer.setEnabled(true);
    }

    /**
     * The out-of-range view stays enabled, so the user can tap it to try again.
     */
    private void showOutOfRangeState() {
        checkInIcon.setImageResource(R.mipmap.checkin_failed);
        checkInTime.setVisibility(View.GONE);
        checkInText.setVisibility(View.VISIBLE);
        checkInText.setText("园区范围外不能打卡");
        checkInStatus.setVisibility(View.GONE);
        checkInContainer.setClickable(true);
        checkInContainer.setEnabled(true);
    }

    /**
     * Disables the button so that leaving cannot start before arrival.
     */
    private void showPendingArriveState() {
        checkInIcon.setImageResource(R.drawable.checkin_circle_gray);
        checkInTime.setVisibility(View.GONE);
        checkInText.setVisibility(View.VISIBLE);
        checkInText.setText("请先到岗打卡");
        checkInStatus.setVisibility(View.GONE);
        checkInContainer.setClickable(false);
        checkInContainer.setEnabled(false);
    }

    /**
     * Disables the button; the caller fills in checkInStatus with the time and method.
     */
    private void showCheckInDoneState() {
        checkInIcon.setImageResource(R.mipmap.checkin_successful);
        checkInTime.setVisibility(View.GONE);
        checkInText.setVisibility(View.VISIBLE);
        checkInStatus.setVisibility(View.VISIBLE);
        checkInContainer.setClickable(false);
        checkInContainer.setEnabled(false);
    }

    /**
     * Formats the device's local time with a 24-hour pattern, to the minute.
     */
    private void updateClock() {
        CharSequence s = DateFormat.format("HH:mm", new Date());
        checkInTime.setText(s);
    }

    /**
     * 打卡成功后记录日志；位置上报由围栏事件驱动，这里不做上报
     */
    private void handleLocationUpload(int type, double longitude, double latitude) {
        // Only writes a log entry; types other than 1 and 2 log nothing.
        if (type == 1) {
            Logger.info(TAG, "handleLocationUploadAfterCheckIn: 到岗打卡成功，位置上报由围栏事件驱动");
        } else if (type == 2) {
            Logger.info(TAG, "handleLocationUploadAfterCheckIn: 离岗打卡成功，位置上报由围栏事件驱动");
        }
    }

    /**
     * 执行打卡操作（定位 -> 逆地理编码 -> 打卡）
     */
    private void performCheckIn() {
        // A tap while a chain is running is turned away here, so only one location, geocode and
        // submit runs at a time.
        if (checkingIn) {
            Logger.debug(TAG, "performCheckIn: 正在打卡中，忽略重复点击");
            Toast.makeText(this, "正在打卡中，请稍候...", Toast.LENGTH_SHORT).show();
            return;
        }

        // With no client the flag is never set, so the user can tap again later.
        if (locationClient == null) {
            Toast.makeText(this, "定位服务未初始化", Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag and the tab are both captured before any async work starts, so the submit uses
        // the tab that was selected at the time of the tap.
        checkingIn = true;
        checkingInType = currentTab;
        Logger.debug(TAG, "performCheckIn: 开始打卡，设置 isCheckingIn=true");
        Toast.makeText(this, "正在定位...", Toast.LENGTH_SHORT).show();

        // 重新设置定位监听，避免重复
        if (locationListener != null) {
            // A listener left over from an earlier attempt would otherwise also receive this fix
            // and start a second geocode and submit.
            locationClient.unRegisterLocationListener(locationListener);
            Logger.debug(TAG, "performCheckIn: 已移除旧的定位监听器");
        }

        // 移除之前的超时任务
        if (locationTimeout != null) {
            // A timeout left over from an earlier attempt could otherwise fire during this one and
            // clear checkingIn too early.
            handler.removeCallbacks(locationTimeout);
        }

        // 设置新的定位监听
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                Logger.debug(TAG, "onLocationChanged: 定位回调触发");
                
                // 取消超时任务和清理监听
                if (locationTimeout != null) {
                    // Cancelling the timeout first stops it from firing while geocoding or
                    // submitting and reporting a timeout for a fix that already arrived.
                    handler.removeCallbacks(locationTimeout);
                    locationTimeout = null;
                }
                
                if (locationListener != null) {
                    // Unregistering here means a later fix cannot start another submit; the client
                    // stops on its own because of the one-shot option.
                    locationClient.unRegisterLocationListener(locationListener);
                    Logger.debug(TAG, "onLocationChanged: 已移除定位监听器");
                }

                // Error code 0 is success; on that path checkingIn stays true until
                // submitCheckIn's callback clears it.
                if (location != null && location.getErrorCode() == 0) {
                    // 获取定位类型
                    int locType = location.getLocationType();
                    String locTypeDesc = describeLocationType(locType);
                    Logger.debug(TAG, "onLocationChanged: 定位成功，定位类型=" + locTypeDesc 
                            + ", 经度=" + location.getLongitude() 
                            + ", 纬度=" + location.getLatitude());

                    // 执行逆地理编码
                    performReverseGeocoding(location.getLongitude(), location.getLatitude());
                } else {
                    // A null location is reported with code -1 and a fixed message.
                    String errorMsg = location != null ? location.getErrorInfo() : "未知错误";
                    int errorCode = location != null ? location.getErrorCode() : -1;
                    Logger.error(TAG, "onLocationChanged: 定位失败 - errorCode=" + errorCode + ", " + errorMsg);
                    
                    String displayMsg = "定位失败: " + errorMsg;
                    Toast.makeText(CheckInActivity.this, displayMsg, Toast.LENGTH_SHORT).show();
                    checkingIn = false;
                    Logger.debug(TAG, "performCheckIn: 定位失败，重置 isCheckingIn=false");
                }
            }
        };

        // The listener is registered before startLocation so that the first callback cannot be
        // missed.
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
        
        // 设置超时提示：如果15秒后仍未回调，提示用户
        locationTimeout = new Runnable() {
            @Override
            public void run() {
                // It stops the client and unregisters the listener, so a fix that comes in after
                // the timeout cannot start a submit.
                Logger.error(TAG, "定位超时（15秒未返回结果）");
                if (locationClient != null) {
                    locationClient.stopLocation();
                    if (locationListener != null) {
                        locationClient.unRegisterLocationListener(locationListener);
                    }
                }
                checkingIn = false;
                Toast.makeText(CheckInActivity.this, 
                    "定位超时，请检查GPS是否开启，或移步到室外信号较好的地方", 
                    Toast.LENGTH_LONG).show();
            }
        };
        // 15000 ms, longer than the 10000 ms HTTP timeout set on the client option.
        handler.postDelayed(locationTimeout, 15000);
    }
    
    /**
     * 描述定位类型
     */
    private String describeLocationType(int locType) {
        // Turns the SDK's location type code into a label for logging only; unlisted codes come
        // back with their number, for example 7 gives "未知(7)".
        switch (locType) {
            case 1: return "GPS定位";
            case 2: return "前次定位";
            case 4: return "缓存定位";
            case 5: return "Wifi定位";
            case 6: return "基站定位";
            case 8: return "离线定位";
            default: return "未知(" + locType + ")";
        }
    }

    /**
     * 执行逆地理编码
     */
    private void performReverseGeocoding(final double longitude, final double latitude) {
        // Every path through this method ends in one call to submitCheckIn, with an empty address
        // when the geocoder is missing, throws or fails.
        if (geocodeSearch == null) {
            Logger.error(TAG, "performReverseGeocoding: GeocodeSearch未初始化，直接提交打卡（不带地址）");
            submitCheckIn(longitude, latitude, "");
            return;
        }

        try {
            // LatLonPoint takes latitude first, the opposite order from this method's parameters,
            // so the arguments are swapped on purpose.
            Logger.debug(TAG, "performReverseGeocoding: 开始逆地理编码，经度=" + longitude + ", 纬度=" + latitude);
            
            // 使用 AMap API 创建查询
            LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
            
            // 创建查询对象
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, "autonavi");
            
            // The listener is set again on each call and captures this attempt's coordinates,
            // which replaces the listener from any earlier attempt.
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                    Logger.debug(TAG, "onRegeocodeSearched: 逆地理编码回调，rCode=" + rCode);
                    String address = "";
                    // Only result code 1000 with a non-null address is taken as success; any other
                    // outcome still submits, just with an empty address.
                    if (rCode == 1000 && result != null && result.getRegeocodeAddress() != null) {
                        address = result.getRegeocodeAddress().getFormatAddress();
                        Logger.debug(TAG, "onRegeocodeSearched: 获取地址成功 - " + address);
                    } else {
                        Logger.error(TAG, "onRegeocodeSearched: 获取地址失败，rCode=" + rCode);
                    }
                    // 无论地址获取成功与否，都继续提交打卡
                    submitCheckIn(longitude, latitude, address);
                }

                @Override
                public void onGeocodeSearched(GeocodeResult result, int rCode) {
                    // 地理编码回调（未使用）
                }
            });
            
            geocodeSearch.getFromLocationAsyn(query);
        } catch (Exception e) {
            // If the query throws before the callback is registered or fired, this path submits
            // instead so the chain still reaches its end and clears checkingIn.
            Logger.error(TAG, "performReverseGeocoding: 异常 - " + e.getMessage());
            // 异常时仍然继续提交打卡
            submitCheckIn(longitude, latitude, "");
        }
    }

    /**
     * 提交打卡
     */
    private void submitCheckIn(double longitude, double latitude, String address) {
        // The type is the tab captured when the button was tapped, so switching tabs while
        // locating or geocoding does not change which check-in is sent. 1 is arrival and 2 is
        // leaving, matching the tab numbers.
        int checkinType = checkingInType; // 1-到岗, 2-离岗
        // This screen always sends method 2, so check-ins made here come back from the server
        // labelled manual unless the server changes the value.
        int checkinMethod = 2; // 2-手工打卡

        Logger.debug(TAG, "submitCheckIn: 开始提交打卡");
        Logger.debug(TAG, "submitCheckIn: checkinType=" + checkinType + ", checkinMethod=" + checkinMethod);
        Logger.debug(TAG, "submitCheckIn: longitude=" + longitude + ", latitude=" + latitude);
        Logger.debug(TAG, "submitCheckIn: address=" + address);

        // 从 App 获取用户信息用于调试
        App app = App.getInstance();
        // The user and station values are only logged; the submit goes ahead even when no user is
        // found.
        if (app != null && app.getUserBean() != null) {
            UserBean userBean = app.getUserBean();
            int firehouseId = 0;
            if (userBean.getAttached() != null) {
                firehouseId = userBean.getAttached().getId();
            }
            Logger.debug(TAG, "submitCheckIn: userId=" + userBean.getId() + ", userName=" + userBean.getUsername());
            Logger.debug(TAG, "submitCheckIn: firehouseId=" + firehouseId);
        } else {
            Logger.error(TAG, "submitCheckIn: 用户信息为空!");
        }

        // Each callback clears checkingIn before doing anything else, so a success, an empty reply
        // or a failure all allow the next tap.
        ApiCall.submitCheckIn(checkinType, checkinMethod, longitude, latitude, address, "", new ApiCallback<CheckInResponse>() {
            @Override
            public void onStart(int requestId) {
                Logger.debug(TAG, "submitCheckIn: API请求已发送");
            }

            @Override
            public void onSuccess(int requestId, CheckInResponse response) {
                Logger.debug(TAG, "submitCheckIn: API请求成功, response=" + response);
                checkingIn = false;
                Logger.debug(TAG, "submitCheckIn: 打卡完成，重置 isCheckingIn=false");

                // Non-null data counts as success; the reload that follows redraws the tab from
                // the server's view instead of setting statuses here.
                if (response != null && response.getData() != null) {
                    Logger.debug(TAG, "submitCheckIn: 打卡成功, checkinType=" + checkinType);
                    Toast.makeText(CheckInActivity.this, "打卡成功", Toast.LENGTH_SHORT).show();
                    
                    // 记录打卡成功信息
                    handleLocationUpload(checkinType, longitude, latitude);
                    
                    // 刷新打卡状态
                    loadTodayCheckInStatus();
                } else {
                    Logger.error(TAG, "submitCheckIn: 返回数据为空");
                    // A reply with no data is handled like a failure, using the reply's message
                    // when there is one.
                    String errorMsg = response != null ? response.getMessage() : "未知错误";
                    handleCheckInFail(errorMsg);
                }
            }

            @Override
            public void onFailed(int requestId, String errorCode, String errorMsg) {
                Logger.error(TAG, "submitCheckIn失败: errorCode=" + errorCode + ", msg=" + errorMsg);
                checkingIn = false;
                Logger.debug(TAG, "submitCheckIn: 打卡失败，重置 isCheckingIn=false");
                handleCheckInFail(errorMsg);
            }
        });
    }

    /**
     * 处理打卡失败的各种情况
     */
    private void handleCheckInFail(String errorMsg) {
        // The message is matched by keyword in a fixed order, and the first branch that matches
        // wins. For example, a message containing both a fence phrase and "404" is handled as out
        // of range. Only the fence branch changes any state; the duplicate branch reloads from the
        // server, and the others only show a toast.
        Logger.error(TAG, "handleCheckInFail: " + errorMsg);

        // 根据错误信息判断失败原因
        String displayMsg = errorMsg;
        // Setting a default here means the contains checks below never see null.
        if (displayMsg == null || displayMsg.isEmpty()) {
            displayMsg = "未知错误";
        }

        // 检查是否是围栏外不能打卡
        if (displayMsg.contains("不在围栏") || displayMsg.contains("围栏范围") || displayMsg.contains("不在站点")) {
            // Only the attempted tab's status becomes 2, which switches that tab to the out-of-range
            // view while keeping it tappable.
            if (checkingInType == 1) {
                // checkingInType is used instead of currentTab, so the tab the attempt was made on
                // gets status 2 even if the user has switched tabs since.
                arriveStatus = 2;
            } else {
                leaveStatus = 2;
            }
            refreshView();
            Toast.makeText(this, displayMsg, Toast.LENGTH_LONG).show();
            return;
        }

        // 检查是否已经在岗或已经离岗（不能重复打卡）
        if (displayMsg.contains("已经在岗") || displayMsg.contains("请先进行离岗") ||
            displayMsg.contains("已经离岗") || displayMsg.contains("请先进行到岗") || displayMsg.contains("请先到岗")) {
            // A duplicate check-in means local state is out of date, so today's status is fetched
            // again to correct both tabs.
            Toast.makeText(this, displayMsg, Toast.LENGTH_LONG).show();
            // 刷新状态
            loadTodayCheckInStatus();
            return;
        }

        // 检查是否是 NullPayload 错误
        if (displayMsg.contains("NullPayload") || displayMsg.contains("transform")) {
            // Both branches show a fixed message in place of the server text, which is only
            // logged.
            Toast.makeText(this, "打卡失败: 服务配置异常,请联系管理员检查消防员账号是否已绑定站点", Toast.LENGTH_LONG).show();
            Logger.error(TAG, "handleCheckInFail: 后端返回NullPayload,可能是消防员未绑定站点或接口未实现");
            return;
        }

        // 检查是否是404错误（接口不存在）
        if (displayMsg.contains("404") || displayMsg.contains("未找到")) {
            // Any message containing "404" ends here, even when the number appears for another
            // reason.
            Toast.makeText(this, "打卡失败: 打卡接口不存在,请联系技术人员", Toast.LENGTH_LONG).show();
            Logger.error(TAG, "handleCheckInFail: 打卡接口404,可能是后端未实现");
            return;
        }

        // 其他错误，显示原始信息
        Toast.makeText(this, displayMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View view) {
        // A button tap on the arrival tab runs performCheckIn when arriveStatus is 0 or 2. On the
        // leaving tab it requires a non-zero arriveStatus and then a leaveStatus of 0 or 2. Done
        // states show the stored time in a toast.
        int id = view.getId();
        if (id == R.id.ll_tab_arrive) {
            selectTab(1);
        } else if (id == R.id.ll_tab_leave) {
            selectTab(2);
        } else if (id == R.id.ll_checkin_container) {
            // 检查当前状态
            if (currentTab == 1) {
                // 到岗打卡
                if (arriveStatus == 0 || arriveStatus == 2) {
                    // 未到岗或围栏外状态，执行打卡
                    performCheckIn();
                } else {
                    // 已经到岗，显示提示
                    String msg = "您今天已到岗打卡，时间：" + arriveTime;
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            } else {
                // 离岗打卡
                if (arriveStatus == 0) {
                    // Checked before the leaving status, so leaving cannot start while arrival is
                    // still 0.
                    String msg = "请先到岗打卡";
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                } else if (leaveStatus == 0 || leaveStatus == 2) {
                    // 未离岗或围栏外状态，执行打卡
                    performCheckIn();
                } else {
                    // 已经离岗，显示提示
                    String msg = "您今天已离岗打卡，时间：" + leaveTime;
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the ticker ends its self-reposting loop so that it stops writing to the clock
        // view.
        handler.removeCallbacks(clockTicker);
        // 取消所有待执行的定位回调
        if (locationTimeout != null) {
            // A pending timeout would otherwise fire after the screen is gone and try to use the
            // destroyed client.
            handler.removeCallbacks(locationTimeout);
        }
        // 移除监听并销毁定位客户端
        if (locationClient != null) {
            if (locationListener != null) {
                locationClient.unRegisterLocationListener(locationListener);
                Logger.debug(TAG, "onDestroy: 已移除定位监听器");
            }
            // The client is destroyed after its listener is removed; geocode and API callbacks
            // that are already running are not cancelled here.
            locationClient.onDestroy();
        }
    }
}
