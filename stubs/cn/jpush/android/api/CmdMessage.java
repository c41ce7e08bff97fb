// Stand-in for JPush's cn.jpush.android.api.CmdMessage (the JPush Android SDK is not served).
package cn.jpush.android.api;

/** SDK 命令执行结果，由 ACTION_COMMAND_RESULT 广播带来。 */
public class CmdMessage {
    public int cmd;
    public int errorCode;
    public String msg;

    @Override
    public String toString() {
        return "CmdMessage{cmd=" + cmd + ", errorCode=" + errorCode + ", msg=" + msg + "}";
    }
}
