/*
 * Shows the notification title and alert text from the launching intent's extras in one TextView
 * built in code; without extras the view stays empty.
 */
package com.dev.fireengine.module.lib.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

/**
 * MyReceiver 在通知被点击时打开的界面：显示这条通知的标题和内容（extras 原样从广播带来）。
 */
public class TestActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tv = new TextView(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key is concatenated as the text "null" rather than being skipped.
            tv.setText("标题：" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE) + "\n内容：" + bundle.getString(JPushInterface.EXTRA_ALERT));
        }
        setContentView(tv);
    }
}
