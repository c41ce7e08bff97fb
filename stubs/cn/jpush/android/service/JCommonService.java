// Stand-in for JPush's cn.jpush.android.service.JCommonService (the JPush Android SDK is not served).
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 应用为极光声明的服务基类。真 SDK 在这里维持长连接；这里没有连接，推送由 JPushInterface.deliver 送达。
 */
public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
