/*
 * Loads the session from the private app_session preferences into memory at startup, and each
 * setter with a cached field updates the field and the stored copy together. User, station and IM
 * ticket are stored as JSON through read and write, the token as a plain string, and the flags are
 * read from preferences on every call. onCreate assigns the static instance and the prefs handle,
 * so it must run before getInstance or any flag getter is used. Third-party SDKs start in onCreate
 * only once the agreement flag is stored; otherwise initSdks has to be called after the user
 * agrees.
 */
package com.dev.fireengine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.amap.api.location.AMapLocationClient;
import com.dev.fireengine.module.model.FireHouses;
import com.dev.fireengine.module.model.ImToken;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.UserBean;
import com.dev.fireengine.utils.RoleUtils;

import alarm.AlarmNotifier;
import cn.jpush.android.api.JPushInterface;
import json.JsonUtils;
import util.AppContext;

/**
 * Application：登录状态（token、用户、IM 票据）、当前站点、隐私协议、正式/调试版本开关。
 * 这些都存在 SharedPreferences 里，应用重启后仍在。
 */
public class App extends Application {

    private static final String PREFS_NAME = "app_session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER = "user";
    private static final String KEY_STATION = "station";
    private static final String KEY_IM_TOKEN = "im_token";
    private static final String KEY_AGREED = "agreed";
    private static final String KEY_SECOND_AGREED = "second_agreed";
    private static final String KEY_RELEASE = "release";

    /**
     * Assigned in onCreate, so getInstance returns null until the Application has been created.
     */
    private static App instance;

    /**
     * 极光推送的注册 ID，注册成功后由推送接收器写入
     */
    public String registrationId;

    private SharedPreferences prefs;

    private String token;
    private UserBean userBean;
    private FireHouses station;
    private ImToken imToken;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);

        prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Stored as a plain string rather than JSON; null when nobody has logged in.
        token = prefs.getString(KEY_TOKEN, null);
        userBean = read(KEY_USER, UserBean.class);
        station = read(KEY_STATION, FireHouses.class);
        imToken = read(KEY_IM_TOKEN, ImToken.class);

        // 同意隐私协议之前不初始化第三方 SDK
        if (isAgreed()) {
            initSdks();
        }
    }

    /**
     * 同意隐私协议后初始化第三方 SDK：高德定位的隐私合规、极光推送注册、报警震动
     */
    public void initSdks() {
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        JPushInterface.init(this);
        AlarmNotifier.getInstance().init(this);
    }

    /**
     * 后台地址（不带结尾的 /）
     */
    public String getBaseUrl() {
        return getString(R.string.base_url);
    }

    public boolean isRelease() {
        // Defaults to true, so a fresh install counts as the release build until setRelease(false)
        // is stored.
        return prefs.getBoolean(KEY_RELEASE, true);
    }

    /**
     * 正式/调试版本切换，重启应用后生效
     */
    public void setRelease(boolean release) {
        prefs.edit().putBoolean(KEY_RELEASE, release).apply();
    }

    public boolean isAgreed() {
        // Defaults to false, which keeps the SDKs uninitialised on first launch until
        // setAgreement(true) and initSdks.
        return prefs.getBoolean(KEY_AGREED, false);
    }

    public void setAgreement(boolean agreed) {
        prefs.edit().putBoolean(KEY_AGREED, agreed).apply();
    }

    /**
     * 聊天权限说明是否已同意
     */
    public boolean isSecondAgreed() {
        return prefs.getBoolean(KEY_SECOND_AGREED, false);
    }

    public void setSecondAgreement(boolean agreed) {
        prefs.edit().putBoolean(KEY_SECOND_AGREED, agreed).apply();
    }

    /**
     * 保存登录结果里的 token，之后的请求都带上它
     */
    public void saveLoginInfo(LoginResponse loginResponse) {
        token = loginResponse.getToken();
        // The field is set first, so getToken sees the new token at once even though apply writes
        // to disk in the background.
        prefs.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        return token;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
        // Passing null removes the stored user, so after a restart userBean stays null as well.
        write(KEY_USER, userBean);
    }

    /**
     * 有 token 且已取到用户信息
     */
    public boolean isLoggedIn() {
        // Both parts are required: after saveLoginInfo but before setUserBean this still returns
        // false.
        return !TextUtils.isEmpty(token) && userBean != null;
    }

    public RoleUtils.RoleType getRoleType() {
        return RoleUtils.resolveRoleType(userBean);
    }

    /**
     * 当前站点：未登录时用户自己选的，登录后是用户所属的站点
     */
    public FireHouses getStation() {
        return station;
    }

    public void setStation(FireHouses station) {
        this.station = station;
        write(KEY_STATION, station);
    }

    public ImToken getImToken() {
        return imToken;
    }

    public void setImToken(ImToken imToken) {
        this.imToken = imToken;
        write(KEY_IM_TOKEN, imToken);
    }

    /**
     * 本地退出登录：清除 token、用户和 IM 票据；站点、协议和版本开关保留
     */
    public void logout() {
        token = null;
        userBean = null;
        imToken = null;
        // One editor removes all three keys in a single apply; station, agreement flags and the
        // release switch are left alone.
        prefs.edit().remove(KEY_TOKEN).remove(KEY_USER).remove(KEY_IM_TOKEN).apply();
    }

    /**
     * 检查新版本。后台没有版本接口，这里只记下检查时间（update_checker_prefs，UpdatePrefs 读取）
     */
    public void checkUpdate(Activity activity, boolean showTips) {
        // Only the current time in milliseconds is written, under last_check_time; neither
        // showTips nor any network call is involved.
        activity.getSharedPreferences("update_checker_prefs", Context.MODE_PRIVATE)
                .edit().putLong("last_check_time", System.currentTimeMillis()).apply();
    }

    /**
     * Returns null for a missing or empty value and for JSON that JsonUtils cannot parse, so
     * callers only need a null check.
     */
    private <T> T read(String key, Class<T> clazz) {
        String json = prefs.getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JsonUtils.fromJson(json, clazz);
        } catch (RuntimeException e) {
            // 存的数据已损坏，当作没有
            return null;
        }
    }

    private void write(String key, Object value) {
        // A null value deletes the key instead of storing anything, so read returns null for it
        // next time.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, JsonUtils.toJson(value)).apply();
        }
    }
}
