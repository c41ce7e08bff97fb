/*
 * Stand-in for the TRTC calling module's com.tencent.liteav.model.TRTCAVCallImpl (the demo module
 * is not served by any registry). It keeps the current call in memory: an invitation taken in by
 * processInvite becomes the current call, and stopCall ends it.
 */
package com.tencent.liteav.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TRTCAVCallImpl {
    private static TRTCAVCallImpl instance;
    private CallModel currentCall;

    private TRTCAVCallImpl() {
    }

    public static synchronized TRTCAVCallImpl sharedInstance(Context context) {
        if (instance == null) {
            instance = new TRTCAVCallImpl();
        }
        return instance;
    }

    /** 收到邀请：正在通话时忽略新的邀请 */
    public synchronized void processInvite(String inviteID, String inviter, String groupID, List<String> inviteeList, String data) {
        if (currentCall != null) {
            return;
        }
        CallModel call = new CallModel();
        call.callId = inviteID;
        call.sender = inviter;
        call.groupId = groupID;
        call.invitedList = inviteeList == null ? new ArrayList<>() : new ArrayList<>(inviteeList);
        call.data = data;
        currentCall = call;
    }

    public synchronized void stopCall() {
        currentCall = null;
    }
}
