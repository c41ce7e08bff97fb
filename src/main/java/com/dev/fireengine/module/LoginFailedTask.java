/*
 * Runs on the UI thread after an IM login error, logging and showing the message. If the activity
 * is still open, error code 70001 fetches a new token through loadImToken, which forces a fresh
 * login, and any other code finishes the activity.
 */
package com.dev.fireengine.module;

import util.ToastUtils;

import log.Logger;

class LoginFailedTask implements Runnable{
    final LoginCallback callback;
    final int errorCode;
    final String message;

    LoginFailedTask(LoginCallback callback, int errorCode, String message) {
        this.callback = callback;
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public void run()
    {
        Logger.log("fix", "im login errorCode:" + this.errorCode + " errMsg:" + this.message + " restartGetImToken()");
        ToastUtils.show(this.message);
        if(callback.activity.isFinishing())
            return;
        if(70001 == this.errorCode)
            {
            callback.activity.loadImToken(callback.userId);
        }else
            {
            callback.activity.finish();
        }
    }
}
