// Stand-in for org.zhx.common.bgstart.library.CustomActivityManager (bgstart library, not served).
package org.zhx.common.bgstart.library;

import android.app.ActivityManager;

/** 应用前后台状态。 */
public class CustomActivityManager {

    /** 本进程没有处于前台（没有用户可见的界面）时为 true，答案来自系统的进程重要性。 */
    public static boolean isAppBackGround() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
