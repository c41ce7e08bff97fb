/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.utils.PopWindowUtil: shows a view as a popup. */
package com.tencent.qcloud.tim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopWindowUtil {

    /**
     * 在窗口坐标 (x, y) 处弹出 windowView。parent 为空时取 windowView 所属 Activity 的窗口；
     * 找不到窗口时只返回未显示的 PopupWindow。
     */
    public static PopupWindow popupWindow(View windowView, View parent, int x, int y) {
        PopupWindow popup = new PopupWindow(windowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        View anchor = parent;
        Context context = windowView.getContext();
        while (anchor == null && context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                anchor = ((Activity) context).getWindow().getDecorView();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (anchor != null) {
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.START, x, y);
        }
        return popup;
    }
}
