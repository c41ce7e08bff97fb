/*
 * Receives the IM login result for HomeActivity and keeps the activity and user id for a retry.
 * Success calls onImLoggedIn with the activity's currentUser; an error, unless the activity is
 * finishing, posts a LoginFailedTask to the UI thread.
 */
package com.dev.fireengine.module;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import log.Logger;

class LoginCallback implements IUIKitCallBack{
    final HomeActivity activity;
    final String userId;

    LoginCallback(HomeActivity activity, String userId) {
        super();
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void onError(String module, int errCode, String errMsg)
    {
        if(activity.isFinishing())
            return;
        activity.runOnUiThread(new LoginFailedTask(this, errCode, errMsg));
    }

    @Override
    public void onSuccess(Object data)
    {
        Logger.log("fix", "login IM loginSuc");
        activity.onImLoggedIn(activity.currentUser);
    }
}
