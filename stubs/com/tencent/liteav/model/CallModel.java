/* Stand-in for the TRTC calling module's com.tencent.liteav.model.CallModel: one call invitation. */
package com.tencent.liteav.model;

import java.io.Serializable;
import java.util.List;

public class CallModel implements Serializable {
    public String callId;
    public String groupId;
    public List<String> invitedList;
    public String sender;
    public String data;
}
