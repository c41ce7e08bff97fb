/*
 * Shows one site's menu and routes each entry to a screen for that site, passing the site id as
 * the "id" extra. initView reads the title, id and AI host details from the launching intent.
 * initData then either uses those host details or, when the intent carries no binding and no host
 * ids, fetches them with ApiCall.firehousesDetail. The AI host entry is visible only when the site
 * is bound and has host ids, and tapping it opens the host list only when host ids are present.
 */
package com.dev.fireengine.module.ui.activity.site;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import app.ui.common.TitleBarHelper;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.FireHousesInfo;
import com.dev.fireengine.module.ui.activity.car.CarAllListActivity;
import com.dev.fireengine.module.ui.activity.checking.AdminCheckingActivity;
import com.dev.fireengine.module.ui.activity.fireman.FiremansActivity;
import com.dev.fireengine.module.ui.activity.zb.AdminWorkTimeActivity;
import com.hjq.bar.TitleBar;

import callback.ApiCallback;

import util.ToastUtils;

/**
 * 站点详情界面
 */
public class SiteInfoActivity extends MyActivity {

    private TitleBar titleBar;
    private LinearLayout mLayoutAiCamerasContainer;
    /**
     * Both fields start from the intent and may be replaced by the detail response; the AI entry
     * needs a true flag and non-empty ids.
     */
    private boolean hostBound = false; // 是否绑定AI主机
    private String hostIds = null; // AI主机ID

    /**
     * The extra keys must match the reads in initView().
     */
    public static void start(Context context, String title, String id, boolean hostBound, String hostIds) {
        Intent intent = new Intent(context, SiteInfoActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("isHostBound", hostBound);
        intent.putExtra("hostIds", hostIds);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_station_info;
    }

    @Override
    protected void initData() {
        // 如果Intent中没有传递这些参数，则通过API获取
        if (!hostBound && TextUtils.isEmpty(hostIds)) {
            // Only the case with no binding flag and no ids asks the server, so an unbound site
            // opened from the list still costs one detail request.
            loadDetail();
        } else {
            // Otherwise the intent values decide visibility directly, with no request.
            updateAiCamerasVisibility();
        }
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        mLayoutAiCamerasContainer = findViewById(R.id.ll_ai_cameras_container);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitle(title);
        // A missing extra makes siteId null here, and every menu entry forwards that value.
        siteId = getIntent().getStringExtra("id");
        hostBound = getIntent().getBooleanExtra("isHostBound", false);
        hostIds = getIntent().getStringExtra("hostIds");
        // All six menu rows are handled by this activity's onClick.
        findViewById(R.id.ll_user_car).setOnClickListener(this);
        findViewById(R.id.ll_user_yc_report).setOnClickListener(this);
        findViewById(R.id.ll_firemans_list).setOnClickListener(this);
        findViewById(R.id.ll_user_zb).setOnClickListener(this);
        findViewById(R.id.ll_alarm_history).setOnClickListener(this);
        findViewById(R.id.ll_ai_cameras).setOnClickListener(this);
    }

    @Override
    public void onRightClick(View v) {
        TitleBarHelper.onRightClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    /**
     * Site id forwarded to every child screen; replaced in initView.
     */
    String siteId = "";


    @Override
    public void onClick(View v) {
        Intent intent;
        // A view with no matching case does nothing.
        switch (v.getId()) {
            case R.id.ll_user_car: {
                intent = new Intent(getActivity(), CarAllListActivity.class);
                intent.putExtra("id", siteId);
                startActivity(intent);
                break;
            }
            case R.id.ll_user_yc_report: {
                intent = new Intent(getActivity(), AdminCheckingActivity.class);
                intent.putExtra("id", siteId);
                startActivity(intent);
                break;
            }
            case R.id.ll_firemans_list: {
                intent = new Intent(getActivity(), FiremansActivity.class);
                intent.putExtra("id", siteId);
                startActivity(intent);
                break;
            }
            case R.id.ll_user_zb: {
                intent = new Intent(getActivity(), AdminWorkTimeActivity.class);
                intent.putExtra("id", siteId);
                startActivity(intent);
                break;
            }
            case R.id.ll_ai_cameras: {
                // 仅当hostIds不为空时才允许点击并进入AI主机列表
                if (!TextUtils.isEmpty(hostIds)) {
                    // The title is read again from the intent and passed on with the host ids.
                    String title = getIntent().getStringExtra("title");
                    AiCamerasActivity.start(getActivity(), hostIds, title);
                } else {
                    // With no host ids a toast says the site has no AI host bound.
                    ToastUtils.show("该站点暂未绑定AI主机");
                }
                break;
            }
            case R.id.ll_alarm_history: {
                // The history screen gets this title as its site name and shows it as the title
                // prefix.
                String siteName = getIntent().getStringExtra("title");
                SiteAlarmHistoryActivity.start(getActivity(), siteId, siteName);
                break;
            }
        }
    }

    /**
     * Refreshes hostBound and hostIds from the server and applies the visibility rule again; a
     * null body leaves fields and visibility unchanged.
     */
    private void loadDetail() {
        // 获取站点详情
        ApiCall.firehousesDetail(siteId, new ApiCallback<FireHousesInfo>() {
            @Override
            public void onStart(int errorCode) {

            }

            @Override
            public void onSuccess(int responseID, FireHousesInfo data) {
                if (data != null) {
                    // 更新本地数据
                    hostBound = data.isHostBound();
                    hostIds = data.getHostIds();
                    updateAiCamerasVisibility();
                }
            }

            // A failed request hides the AI entry.
            @Override
            public void onFailed(int responseID, String errorCode, String errorMsg) {
                // API调用失败时，默认为不显示AI云主机模块
                mLayoutAiCamerasContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by initData and the detail response, so both apply the same rule.
     */
    private void updateAiCamerasVisibility() {
        // 只有绑定AI主机且hostIds不为空时才显示AI云主机模块
        if (hostBound && !TextUtils.isEmpty(hostIds)) {
            mLayoutAiCamerasContainer.setVisibility(View.VISIBLE);
        } else {
            mLayoutAiCamerasContainer.setVisibility(View.GONE);
        }
    }

}
