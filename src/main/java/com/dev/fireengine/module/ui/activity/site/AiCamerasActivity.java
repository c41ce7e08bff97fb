/*
 * Lists the AI cameras of one or more hosts, named by a host id string and a site name in the
 * launching intent. initView reads both extras, titles the screen and hooks up pull-to-refresh.
 * initData rejects an empty host id, builds the adapter and makes the first load. loadCameras
 * picks a batch or single-host request, and either reply resets the progress indicator and fills
 * the adapter. The refreshing flag, shared by the refresh listener and the callbacks, tells which
 * indicator is in use: the dialog or the refresh header.
 */
package com.dev.fireengine.module.ui.activity.site;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.AiCamera;
import com.hjq.bar.TitleBar;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.ui.common.TitleBarHelper;

import java.util.ArrayList;
import java.util.List;

import app.fire.adapter.AiCameraAdapter;

import callback.ApiCallback;

import util.ToastUtils;

public class AiCamerasActivity extends MyActivity {

    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private AiCameraAdapter adapter;

    private String hostId;
    private String siteName;
    /**
     * True only while a pull-to-refresh load runs; it suppresses the dialog and tells the
     * callbacks to end the refresh animation.
     */
    private boolean refreshing = false;

    /**
     * The extra keys used here must match the ones initView reads back.
     */
    public static void start(Context context, String hostId, String siteName) {
        Intent intent = new Intent(context, AiCamerasActivity.class);
        intent.putExtra("hostId", hostId);
        intent.putExtra("siteName", siteName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_cameras;
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);

        hostId = getIntent().getStringExtra("hostId");
        siteName = getIntent().getStringExtra("siteName");

        // A site name of "A" gives the title "A - AI摄像头"; a null or empty name leaves the plain
        // title.
        if (!TextUtils.isEmpty(siteName)) {
            titleBar.setTitle(siteName + " - AI摄像头");
        } else {
            titleBar.setTitle("AI摄像头");
        }

        // 禁用加载更多
        refreshLayout.setEnableLoadMore(false);

        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Set before loading so loadCameras skips the blocking dialog, since the refresh
                // header already shows progress.
                refreshing = true;
                loadCameras();
            }
        });
    }

    @Override
    protected void initData() {
        // TextUtils.isEmpty also catches a missing extra (null), so the screen closes before any
        // adapter is built or request made.
        if (TextUtils.isEmpty(hostId)) {
            ToastUtils.show("主机ID为空");
            finish();
            return;
        }

        adapter = new AiCameraAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // 加载摄像头数据
        loadCameras();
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
     * A host id of "a,b" goes whole to the batch call and "a" to the single-host call; the string
     * is not split or trimmed here.
     */
    private void loadCameras() {
        if (!refreshing) {
            showDialog();
        }

        // 检查 hostId 是否是多个值（逗号分隔）
        if (hostId.contains(",")) {
            // 多个 hostId 批量查询
            ApiCall.getAiHostCamerasBatch(hostId, new ApiCallback<List<AiCamera>>() {
                @Override
                public void onStart(int requestCode) {
                    // 已经在方法开头调用了 showDialog()
                }

                @Override
                public void onSuccess(int requestCode, List<AiCamera> aiCameras) {
                    // hideDialog is called even after a refresh, when this method showed no
                    // dialog.
                    hideDialog();
                    if (refreshing) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                    }

                    // A null or empty list both clear the adapter and show a no-data toast, so
                    // cameras from an earlier load do not stay listed.
                    if (aiCameras != null && !aiCameras.isEmpty()) {
                        adapter.setItems(aiCameras);
                    } else {
                        adapter.setItems(new ArrayList<>());
                        ToastUtils.show("暂无摄像头数据");
                    }
                }

                @Override
                public void onFailed(int requestCode, String errorCode, String errorMessage) {
                    // On failure the current items are kept; only the indicators are reset and the
                    // server message is shown.
                    hideDialog();
                    if (refreshing) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                    }
                    ToastUtils.show(errorMessage);
                }
            });
        } else {
            // 单个 hostId 查询
            ApiCall.getAiHostCameras(hostId, new ApiCallback<List<AiCamera>>() {
                @Override
                public void onStart(int requestCode) {
                    // 已经在方法开头调用了 showDialog()
                }

                @Override
                public void onSuccess(int requestCode, List<AiCamera> aiCameras) {
                    hideDialog();
                    if (refreshing) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                    }

                    if (aiCameras != null && !aiCameras.isEmpty()) {
                        adapter.setItems(aiCameras);
                    } else {
                        adapter.setItems(new ArrayList<>());
                        ToastUtils.show("暂无摄像头数据");
                    }
                }

                @Override
                public void onFailed(int requestCode, String errorCode, String errorMessage) {
                    hideDialog();
                    if (refreshing) {
                        refreshLayout.finishRefresh();
                        refreshing = false;
                    }
                    ToastUtils.show(errorMessage);
                }
            });
        }
    }
}
