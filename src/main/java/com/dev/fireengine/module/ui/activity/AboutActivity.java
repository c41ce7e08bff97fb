/*
 * Shows the about screen: it sets a fixed title, then reads this app's own version name from the
 * package manager and writes it into the version text view. Right and title clicks on the title
 * bar go to the shared TitleBarHelper.
 */
package com.dev.fireengine.module.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

import app.ui.common.TitleBarHelper;

public class AboutActivity extends MyActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        setTitle("关于我的");
    }

    @Override
    protected void initData() {
        // Looking up the app's own package name is not expected to fail; if it does, the exception
        // is swallowed and the version view keeps its layout text.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            TextView tvVersion = findViewById(R.id.tv_version);
            if (tvVersion != null) {
                tvVersion.setText("当前版本：v" + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

}
