/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.base.ITitleBarLayout: a title bar of three slots. */
package com.tencent.qcloud.tim.uikit.base;

public interface ITitleBarLayout {
    enum POSITION {
        LEFT, MIDDLE, RIGHT
    }

    void setTitle(String title, POSITION position);
}
