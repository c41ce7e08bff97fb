// Stand-in for com.hjq.bar.OnTitleBarListener (the hjq TitleBar library, which no registry serves).
package com.hjq.bar;

import android.view.View;

/**
 * 标题栏点击监听：左侧按钮、标题、右侧按钮
 */
public interface OnTitleBarListener {

    void onLeftClick(View view);

    void onTitleClick(View view);

    void onRightClick(View view);
}
