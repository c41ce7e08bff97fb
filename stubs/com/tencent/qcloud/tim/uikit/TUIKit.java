/*
 * Stand-in for Tencent's TUIKit entry (com.tencent.qcloud.tim.uikit.TUIKit, a UI kit no registry
 * serves): sign-in and sign-out through the in-memory V2TIMManager, and the application context.
 */
package com.tencent.qcloud.tim.uikit;

import android.app.ActivityThread;
import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {
    private static final String TAG = "TUIKit";

    public static Context getAppContext() {
        // Reads the current application through the framework's ActivityThread, where TUIKit
        // returns the context that its init call stores; this stub has no init.
        return ActivityThread.currentApplication();
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        V2TIMManager.getInstance().login(userid, usersig, forward(callback));
    }

    public static void logout(IUIKitCallBack callback) {
        V2TIMManager.getInstance().logout(forward(callback));
    }

    private static V2TIMCallback forward(IUIKitCallBack callback) {
        return new V2TIMCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(null);
            }

            @Override
            public void onError(int code, String desc) {
                callback.onError(TAG, code, desc);
            }
        };
    }
}
