/*
 * Shows one fire alarm to a firefighter and lets them close an active dispatch. onCreate builds
 * the alarm either from an "alarmJson" extra or from just an id in "firealarmId". loadAlarmDetail
 * then fetches the full record and redraws the text fields, video link, photo grid, progress
 * steps, title-bar button and map. It also starts a FireEngineTracker that moves the truck marker
 * and draws the route. The title-bar right button opens a dialog whose photo grid uploads pictures
 * through Task, and submitClose sends their paths with the rescuer count and evaluation before
 * reloading the detail.
 */
package com.dev.fireengine.module.ui.activity.detail;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.dev.fireengine.App;
import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.lib.map.FireMapView;
import com.dev.fireengine.module.lib.oss.OSSApi;
import com.dev.fireengine.module.lib.oss.Task;
import com.dev.fireengine.module.model.FireAlarmBean;
import com.dev.fireengine.module.model.FireEngineBean;
import com.dev.fireengine.module.model.PictureBean;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;

import app.fire.adapter.PictureAdapter;
import app.net.PhoneUtils;
import app.ui.common.TitleBarHelper;

import dialog.DialogClickListener;
import dialog.MessageDialogBuilder;

import tracker.FireEngineTracker;

import navigation.NavigationHelper;

import callback.ApiCallback;

import base.ApiResponse;

import util.DimenUtils;
import util.ScreenUtils;
import util.ToastUtils;

import json.JsonUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FireDetailFiremenActivity extends MyActivity {

    private final static String TAG = FireDetailFiremenActivity.class.getSimpleName();
    /**
     * Read from the "isEdit" extra in onCreate, defaulting to true; updateTitleBar shows the close
     * button only while this is true and the alarm status is 2.
     */
    boolean isEdit = true;
    private RecyclerView pictureRecycler;
    private TitleBar titleBar;
    private FireMapView mapView;
    private TextView positionText;
    private ImageView navImage;
    private TextView cityText;
    private TextView provinceText;
    private TextView stationText;
    private TextView phoneText;
    private TextView descText;
    private TextView progressTitleText;
    private ImageView progressIcon1;
    private TextView progressText1;
    private View progressLine1;
    private ImageView progressIcon2;
    private TextView progressText2;
    private View progressLine2;
    private ImageView progressIcon3;
    private TextView progressText3;
    /**
     * Latest phone position from the map's location listener; it stays null until a fix arrives,
     * and navigation is refused until then.
     */
    private LatLng phoneLatLng;
    /**
     * Replaced wholesale by each successful loadAlarmDetail response, so every renderer reads the
     * most recent server copy rather than the intent data.
     */
    private FireAlarmBean alarm;
    private PictureAdapter uploadAdapter;
    private PictureAdapter pictureAdapter;
    /**
     * Backing list of the dialog's upload grid; it always holds one bean marked as flag, which
     * every loop and uploadPicture skip, and its other beans carry upload status 1, 2 or 3.
     */
    private List<PictureBean> uploadPictures = new ArrayList<>();
    /**
     * Rebuilt from uploadPictures in submitClose just before sending, so between submits its
     * contents are not relied upon.
     */
    private List<String> uploadedUrls = new ArrayList<>(); // 已上传的图片URL列表
    private LatLng fireLatLng;
    private FireEngineTracker fireEngineTracker;
    private LinearLayout videoLayout;
    private TextView videoLinkText;
    /**
     * Gate-keeps and sends the close request. The loop aborts with a toast if any non-flag picture
     * is not in status 2, which covers both status 1 (still uploading) and status 3 (failed). If
     * the alarm is not in status 2, nothing is sent and no message is shown.
     */
    private void submitClose(int rescuerCount, String evaluation) {
        // 检查是否有照片未上传完成
        boolean hasUploading = false;
        // The URLs are taken from the grid as it is now, so photos deleted in the dialog are not sent.
        uploadedUrls.clear();
        for (PictureBean uploadPicture : uploadPictures) {
            if (uploadPicture.isFlag()) {
                continue;
            }
            if (uploadPicture.getStatus() != 2) {
                // 2 上传成功
                hasUploading = true;
                break;
            }
            uploadedUrls.add(uploadPicture.getOssPath());
        }
        if (hasUploading) {
            ToastUtils.show("有照片正在上传中，请稍候");
            return;
        }
        // 检查alarm和status
        if (alarm != null && alarm.getStatus() == 2) {
            // 获取policeRecordId
            int policeRecordId = alarm.getPoliceRecord().getId();
            int userId = Integer.parseInt(App.getInstance().getUserBean().getId());
            showLoading();
            Logger.debug(TAG, "准备提交数据: 救援人数=" + rescuerCount + ", 战情评价=" + evaluation + ", 图片数量=" + uploadedUrls.size());
            // uploadedUrls lists the uploaded photos in grid order.
            ApiCall.schedulingClose(alarm.getId() + "", rescuerCount, policeRecordId, userId, uploadedUrls, evaluation, new ApiCallback<ApiResponse>() {
                @Override
                public void onStart(int requestCode) {

                }

                @Override
                public void onSuccess(int requestCode, ApiResponse data) {
                    hideLoading();
                    if (isFinishing()) return;
                    ToastUtils.show("出警结束成功");
                    Logger.debug(TAG, "提交成功");
                    // 清空已上传的图片列表
                    uploadPictures.clear();
                    uploadedUrls.clear();
                    // 重新加载警情详情以刷新状态
                    loadAlarmDetail();
                }

                @Override
                public void onFailed(int requestCode, String message, String errorDetails) {
                    hideLoading();
                    ToastUtils.show(errorDetails);
                    Logger.debug(TAG, "提交失败: " + errorDetails);
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fire_man_detail;
    }

    @Override
    protected void initData() {
        // With only an id from the intent, most fields are still empty here; loadAlarmDetail fills
        // them in when the server answers.
        if (alarm == null) return;
        cityText.setText(alarm.getAddress());
        provinceText.setText(alarm.getAddress());
        positionText.setText(String.format("火警位置:%s", alarm.getAddress()));
        navImage.setOnClickListener(this);
        stationText.setText(alarm.getStationName());
        phoneText.setText(alarm.getCallerMobile());
        descText.setText(alarm.getRemark());
        // The navigation icon stays hidden until the tracker reports a truck position in
        // loadFireEngineLocation.
        navImage.setVisibility(View.GONE);
        
        // 显示视频链接
        showVideoLink();

        showImages();
        loadAlarmDetail();
        phoneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打电话
                PhoneUtils.call(FireDetailFiremenActivity.this,alarm.getCallerMobile());
            }
        });
    }

    /**
     * 设置上传照片的九宫格布局
     */
    private void setupUploadGrid(RecyclerView recyclerView) {
        // Runs every time the close dialog opens, so photos chosen in a previously cancelled
        // dialog are discarded and a fresh adapter with only the flag item is bound.
        uploadAdapter = new PictureAdapter(this);
        
        // 确保列表初始化为只有一个flag项
        uploadPictures.clear();
        uploadedUrls.clear();
        
        PictureBean flagBean = new PictureBean();
        flagBean.setFlag(true);
        uploadPictures.add(flagBean);
        uploadAdapter.setItems(uploadPictures);
        uploadAdapter.setListener(new PictureAdapter.PictureAdapterListener() {
            @Override
            public void onPicturesChanged(List<PictureBean> pictureBeans) {
                // Uploads each bean the adapter hands back; the flag bean is ignored inside
                // uploadPicture, and the index argument is passed as 0 here.
                for (int i = 0; i < pictureBeans.size(); i++) {
                    uploadPicture(0, pictureBeans.get(i));
                }
            }

            @Override
            public void onPictureRetry(int position, PictureBean bean) {
                // 上传选择的单张照片
                uploadPicture(position, bean);
            }
        });

        // 设置九宫格布局
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // 设置间距
        final int spacing = DimenUtils.dp2px(8);
        // The offsets spread the spacing so that every cell in a row gets the same total
        // horizontal padding of 4/3 × spacing. For example, with spacing 24 px, column 0 gets left
        // 24 and right 8, column 1 gets 16 and 16, and column 2 gets 8 and 24. That leaves 24 px
        // between neighbours and at both outer edges.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int column = position % 3;

                outRect.left = spacing - column * spacing / 3;
                outRect.right = (column + 1) * spacing / 3;

                // Only the first row gets a top offset; every row gets a bottom one, so rows are
                // separated by exactly one spacing.
                if (position < 3) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            }
        });
        recyclerView.setAdapter(uploadAdapter);
    }

    /**
     * 加载消防车位置
     */
    private void loadFireEngineLocation() {
        if (alarm == null) return;
        // Tracking runs only for status 2 and 3, and only when the police record lists at least
        // one fire engine.
        if (alarm.getStatus() != 2 && alarm.getStatus() != 3) return;
        if (alarm.getPoliceRecord() == null) return;
        if (alarm.getPoliceRecord().getPoliceFireengine() == null || alarm.getPoliceRecord().getPoliceFireengine().isEmpty()) {
            return;
        }
        // Only the first engine in the list is tracked, and its id is used for both constructor
        // arguments.
        String provider = alarm.getPoliceRecord().getPoliceFireengine().get(0).getId() + "";
        // loadAlarmDetail runs again after a successful close, so the previous tracker is stopped
        // first; otherwise two trackers would keep moving the marker.
        if (fireEngineTracker != null) {
            fireEngineTracker.stop();
        }
        fireEngineTracker = new FireEngineTracker(provider, provider);
        fireEngineTracker.setTrackListener(new FireEngineTracker.FireEngineTrackListener() {
            @Override
            public void onLocation(FireEngineBean.Tbox tbox) {
                if (isFinishing()) return;
                if (mapView != null) {
                    mapView.showCarPosition(new LatLng(tbox.getLatitude(), tbox.getLongitude()));
                    // While the status is 2 or 3, each reported position redraws the drive route
                    // from the truck.
                    if (alarm.getStatus() == 2||alarm.getStatus() == 3) {
                        // 出警中或已完成，绘制路线
                        fireLatLng = new LatLng(tbox.getLatitude(), tbox.getLongitude());
                        mapView.searchDriveRoute(true, tbox.getLatitude(), tbox.getLongitude());
                        // A 0,0 fix is treated as no fix, so the camera is not moved to it,
                        // although the marker and route still use it.
                        if (tbox.getLatitude() != 0 && tbox.getLongitude() != 0) {
                            mapView.moveCamera(tbox.getLatitude(), tbox.getLongitude());
                        }
                        navImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        fireEngineTracker.start();
    }

    /**
     * 照片展示
     */
    private void showImages() {
        pictureAdapter = new PictureAdapter(this);
        // Item width is half the screen minus 30 dp, divided by 1.6. For example, a 1080 px screen
        // at density 3 gives (540 − 90) / 1.6 = 281.25 px.
        final float widthSize = ((ScreenUtils.getScreenSize().x / 2.0f) - DimenUtils.dp2px(10) * 3) / 1.6f;
        pictureAdapter.setItemWidth(widthSize);

        //有照片展示照片
        if (alarm != null && alarm.getImages() != null) {
            List<PictureBean> pictureBeans = new ArrayList<>();
            // Matching is case-insensitive on the suffix, so ".JPG" passes; ".mp4" entries are
            // left out here and picked up by showVideoLink instead.
            for (String item : alarm.getImages()) {
                // 过滤掉视频文件，只显示图片
                if (item.toLowerCase().endsWith(".jpg") || item.toLowerCase().endsWith(".jpeg") || 
                    item.toLowerCase().endsWith(".png") || item.toLowerCase().endsWith(".bmp") || 
                    item.toLowerCase().endsWith(".gif")) {
                    PictureBean bean = new PictureBean();
                    // Status 2 marks these as already uploaded, and delete is disabled, so the
                    // read-only grid shows server images without upload or delete controls.
                    bean.setStatus(2);
                    bean.setOssPath(item);
                    bean.setShowTips(false);
                    bean.setSubmitTime(alarm.getOperationTime());
                    bean.setDelete(false);
                    pictureBeans.add(bean);
                }
            }
            pictureAdapter.setItems(pictureBeans);
            // 动态设置布局方式
            int imageSize = pictureBeans.size();
            int columnCount =2;
            GridLayoutManager layoutManager = new GridLayoutManager(this, columnCount);
            pictureRecycler.setLayoutManager(layoutManager);
            // 移除之前的 ItemDecoration，避免多个 decoration 叠加
            while (pictureRecycler.getItemDecorationCount() > 0) {
                pictureRecycler.removeItemDecorationAt(0);
            }
            // 重新设置间距
            final int itemSpacing = DimenUtils.dp2px(10);
            // This is the two-column form of the even-spacing formula. With itemSpacing 30 px,
            // column 0 gets left 0 and right 15, and column 1 gets left 15 and right 0, giving a
            // 30 px gap with no outer padding. Rows after the first get a top offset of 30.
            pictureRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    int position = parent.getChildAdapterPosition(view);
                    int column = position % columnCount;

                    outRect.left = column * itemSpacing / columnCount;
                    outRect.right = itemSpacing - (column + 1) * itemSpacing / columnCount;

                    if (position >= columnCount) {
                        outRect.top = itemSpacing;
                    }
                }
            });
        } else {
            pictureAdapter.setItems(new ArrayList<>());
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            pictureRecycler.setLayoutManager(layoutManager);
        }
        
        // A new adapter is bound on every call, so each reload fully replaces the shown pictures.
        pictureRecycler.setAdapter(pictureAdapter);
    }
    
    /**
     * 显示视频链接
     */
    private void showVideoLink() {
        if (alarm == null) return;
        
        String videoUrl = null;
        boolean isOnSiteVideo = false;
        
        // 优先检查现场视频字段
        if (alarm.getVideos() != null && !alarm.getVideos().isEmpty()) {
            videoUrl = alarm.getVideos();
            isOnSiteVideo = true;
        } else {
            // 如果没有现场视频，检查images字段中是否有视频
            List<String> images = alarm.getImages();
            if (images != null) {
                for (String imageUrl : images) {
                    if (imageUrl.toLowerCase().endsWith(".mp4")) {
                        videoUrl = imageUrl;
                        isOnSiteVideo = false;
                        break;
                    }
                }
            }
        }
        
        // When neither source has a video, the whole row is hidden rather than showing an empty
        // link.
        if (videoUrl != null) {
            videoLayout.setVisibility(View.VISIBLE);
            final String finalVideoUrl = videoUrl;
            final boolean finalIsOnSiteVideo = isOnSiteVideo;
            final String videoType = isOnSiteVideo ? "现场视频" : "火警十五秒视频";
            // The underline tag plus the blue colour make the label look like a link; the click
            // opens the play/download chooser.
            videoLinkText.setText(Html.fromHtml("<u>"+videoType+"</u>"));
            videoLinkText.setTextColor(Color.parseColor("#5C86FF"));
            videoLinkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示选择弹窗
                    showVideoDialog(finalVideoUrl, finalIsOnSiteVideo);
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * 显示视频操作弹窗
     */
    private void showVideoDialog(String videoUrl, boolean isOnSiteVideo) {
        // The same label rule as showVideoLink, reused as the dialog title and as the download's
        // title and file-name prefix.
        String videoType = isOnSiteVideo ? "现场视频" : "火警十五秒视频";
        
        Dialog dialog = new Dialog(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_video_action, null);
        dialog.setContentView(dialogView);

        // 设置弹窗样式
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // The dialog takes 85 % of the screen width, for example 918 px on a 1080 px screen,
            // with a transparent window background so the layout's own shape shows.
            layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.85);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }

        // 初始化控件
        TextView tvVideoTitle = dialogView.findViewById(R.id.tv_video_title);
        LinearLayout llPlay = dialogView.findViewById(R.id.ll_play);
        LinearLayout llDownload = dialogView.findViewById(R.id.ll_download);
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);

        // 设置弹窗内容
        tvVideoTitle.setText(videoType);

        // 设置播放功能点击事件
        llPlay.setOnClickListener(pView -> {
            dialog.dismiss();
            playVideo(videoUrl);
        });

        // 设置下载功能点击事件
        llDownload.setOnClickListener(dView -> {
            dialog.dismiss();
            downloadVideo(videoUrl, videoType);
        });

        // 设置取消按钮点击事件
        btnCancel.setOnClickListener(cView -> {
            dialog.dismiss();
        });

        dialog.show();
    }
    
    /**
     * 播放视频
     */
    private void playVideo(String videoUrl) {
        try {
            // 创建一个Intent来播放视频
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is fixed to video/mp4 so the system offers video players. If no app
            // can handle it, startActivity throws and the catch shows a toast.
            intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.show("无法播放视频");
            Logger.error(TAG, "播放视频失败", e);
        }
    }
    
    /**
     * 下载视频
     */
    private void downloadVideo(String videoUrl, String videoType) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(videoUrl));
            request.setTitle(videoType);
            request.setDescription("正在下载视频...");
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // The timestamp suffix keeps repeated downloads of the same video from sharing a file
            // name in the public Downloads folder.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, 
                    videoType + "_" + System.currentTimeMillis() + ".mp4");
            
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // If the download service cannot be obtained, nothing is enqueued and no toast
            // appears.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
                ToastUtils.show("开始下载视频");
            }
        } catch (Exception e) {
            ToastUtils.show("下载失败：" + e.getMessage());
            Logger.error(TAG, "下载视频失败", e);
        }
    }

    /**
     * Central refresh used by initData and after a successful close. It needs alarm to hold at
     * least an id, and it uses mapView and the text views, so it must run after initView has
     * assigned them.
     */
    private void loadAlarmDetail() {
        showLoading();
        ApiCall.firealarmsId(alarm.getId() + "", new ApiCallback<FireAlarmBean>() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, FireAlarmBean data) {
                // If the activity is finishing, the response is dropped before any view is
                // touched.
                if (isFinishing()) return;
                hideLoading();
                alarm = data;
                // Latitude and longitude arrive as strings and are parsed here before the fire
                // marker and status are pushed to the map.
                mapView.updateFireStatus(Double.parseDouble(data.getLatitude()), Double.parseDouble(data.getLongitude()), data.getStatus());
                mapView.setDisableDrag(true);
                cityText.setText(data.getAddress());
                provinceText.setText(data.getAddress());
                positionText.setText(String.format("火警位置:%s", data.getAddress()));
                stationText.setText(data.getStationName());
                phoneText.setText(data.getCallerMobile());
                descText.setText(data.getRemark());
                
                // 显示视频链接
                showVideoLink();
                
                // The order matters only in that all renderers read the alarm field, which was
                // replaced above; loadFireEngineLocation then restarts tracking for the new
                // status.
                showImages();
                updateProgressSteps();
                loadFireEngineLocation();
                updateTitleBar();

                //设置火警图标
                if (data.getStatus() != 3) {
                    //火灾中
                    mapView.setFireAddressIcon(R.mipmap.icon_target_fire);//火图标
                } else {
                    mapView.setFireAddressIcon(R.mipmap.icon_target_history_fire);//火图标(完成的)
                }
            }

            @Override
            public void onFailed(int requestCode, String message, String errorDetails) {
                hideLoading();
                ToastUtils.show(errorDetails);
            }
        });
    }

    /**
     * 更新进度步骤状态
     */
    private void updateProgressSteps() {
        // 根据警情状态更新进度显示
        if (alarm.getStatus() == 0) {
            // Status 0: all three steps and both lines are grey.
            progressIcon1.setImageResource(R.drawable.checkbox_disable_ic);
            progressText1.setTextColor(Color.parseColor("#989FA8"));
            progressLine1.setBackgroundColor(Color.parseColor("#eaf4fe"));
            progressIcon2.setImageResource(R.drawable.checkbox_disable_ic);
            progressText2.setTextColor(Color.parseColor("#989FA8"));
            progressLine2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            progressIcon3.setImageResource(R.drawable.checkbox_disable_ic);
            progressText3.setTextColor(Color.parseColor("#989FA8"));
        } else if (alarm.getStatus() == 1) {
            // Status 1: only step 1 is highlighted.
            progressIcon1.setImageResource(R.drawable.checkbox_checked_ic);
            progressText1.setTextColor(Color.parseColor("#5C86FF"));
            progressLine1.setBackgroundColor(Color.parseColor("#eaf4fe"));
            progressIcon2.setImageResource(R.drawable.checkbox_disable_ic);
            progressText2.setTextColor(Color.parseColor("#989FA8"));
            progressLine2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            progressIcon3.setImageResource(R.drawable.checkbox_disable_ic);
            progressText3.setTextColor(Color.parseColor("#989FA8"));
        } else if (alarm.getStatus() == 2) {
            // Status 2: steps 1 and 2 and the first line are highlighted.
            progressIcon1.setImageResource(R.drawable.checkbox_checked_ic);
            progressText1.setTextColor(Color.parseColor("#5C86FF"));
            progressLine1.setBackgroundColor(Color.parseColor("#5C86FF"));
            progressIcon2.setImageResource(R.drawable.checkbox_checked_ic);
            progressText2.setTextColor(Color.parseColor("#5C86FF"));
            progressLine2.setBackgroundColor(Color.parseColor("#eaf4fe"));
            progressIcon3.setImageResource(R.drawable.checkbox_disable_ic);
            progressText3.setTextColor(Color.parseColor("#989FA8"));
        } else if (alarm.getStatus() == 3) {
            // Status 3: every step and line is highlighted. Any other status value leaves the
            // previous colours unchanged.
            progressIcon1.setImageResource(R.drawable.checkbox_checked_ic);
            progressText1.setTextColor(Color.parseColor("#5C86FF"));
            progressLine1.setBackgroundColor(Color.parseColor("#5C86FF"));
            progressIcon2.setImageResource(R.drawable.checkbox_checked_ic);
            progressText2.setTextColor(Color.parseColor("#5C86FF"));
            progressLine2.setBackgroundColor(Color.parseColor("#5C86FF"));
            progressIcon3.setImageResource(R.drawable.checkbox_checked_ic);
            progressText3.setTextColor(Color.parseColor("#5C86FF"));
        }
    }

    /**
     * 出警中且可编辑时显示标题栏右侧的结束按钮
     */
    private void updateTitleBar() {
        // The right icon is the entry point to onRightClick. It is hidden with INVISIBLE rather
        // than GONE in the other branch, and the title-bar null check comes after the icon calls.
        if (alarm != null && alarm.getStatus() == 2 && isEdit) {
            setRightTitle("");
            setRightIcon(R.mipmap.button_cjjs);
            if (getTitleBar() == null) return;
            getTitleBar().getRightView().setVisibility(View.VISIBLE);
        } else {
            setRightTitle("");
            setRightIcon(null);
            if (getTitleBar() == null) return;
            getTitleBar().getRightView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void initView() {
        pictureRecycler = findViewById(R.id.recycle_picture);
        titleBar = findViewById(R.id.titleBar);
        mapView = findViewById(R.id.fire_map);
        positionText = findViewById(R.id.tv_fire_position);
        navImage = findViewById(R.id.img_nav);
        cityText = findViewById(R.id.tv_fire_city);
        provinceText = findViewById(R.id.tv_fire_province);
        stationText = findViewById(R.id.tv_fire_station);
        phoneText = findViewById(R.id.tv_fire_phone);
        descText = findViewById(R.id.tv_fire_desc);
        progressTitleText = findViewById(R.id.tv_fire_progress_title);
        progressIcon1 = findViewById(R.id.img_fire_progress_1);
        progressText1 = findViewById(R.id.tv_fire_progress1);
        progressLine1 = findViewById(R.id.line1);
        progressIcon2 = findViewById(R.id.img_fire_progress_2);
        progressText2 = findViewById(R.id.tv_fire_progress2);
        progressLine2 = findViewById(R.id.line2);
        progressIcon3 = findViewById(R.id.img_fire_progress3);
        progressText3 = findViewById(R.id.tv_fire_progress3);
        videoLayout = findViewById(R.id.ll_fire_video);
        videoLinkText = findViewById(R.id.tv_fire_video_link);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The JSON extra takes precedence. The id-only path creates a bean that has nothing but an
        // id until loadAlarmDetail fills it.
        Intent intent = getIntent();
        String json = intent.getStringExtra("alarmJson");
        isEdit = getIntent().getBooleanExtra("isEdit", true);
        if (!TextUtils.isEmpty(json)) {
            alarm = JsonUtils.fromJson(json, FireAlarmBean.class);
        } else {
            
            String id = intent.getStringExtra("firealarmId");
            if (!TextUtils.isEmpty(id)) {
                alarm = new FireAlarmBean();
                alarm.setId(Integer.parseInt(id));
            }
        }

        // Without an alarm the activity finishes right after super.onCreate, which must still run;
        // the map is set up only for the lifecycle calls that follow.
        if (alarm == null) {
            Logger.debug(TAG, "警情数据为空");
            super.onCreate(savedInstanceState);
            // This map setup relies on mapView having been assigned by initView before this point.
            mapView.initialize(this, getIntent(), savedInstanceState, 17);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);

        //设置坐标
        if (alarm.getStatus() != 3) {
            //大火中
            mapView.setFireAddressIcon(R.mipmap.icon_target_fire);//火图标
        } else {
            mapView.setFireAddressIcon(R.mipmap.icon_target_history_fire);//火图标(完成的)
        }
        // 初始化地图视图
        mapView.initialize(this, getIntent(), savedInstanceState, 17);

        // 设置定位监听器，处理定位获取的地址信息
        mapView.setLocationListener(new FireMapView.FireLocationListener() {
            @Override
            public void onLocationChanged(Bundle bundle, Location location) {
                // Only the location argument affects state here. The address taken from the
                // bundle's "desc" key is logged, and the other bundle values are read but not
                // stored.
                String address = "";
                if (bundle != null) {
                    // 从bundle中获取地址信息
                    String desc = bundle.getString("desc"); // 地址描述
                    String street = bundle.getString("Street"); // 街道
                    String streetNum = bundle.getString("StreetNum"); // 街道号

                    // 使用desc作为地址
                    address = desc != null ? desc : "";
                    Logger.debug(TAG, "从FireMapView获取地址: " + address);
                } else {
                    Logger.debug(TAG, "bundle为null，设置地址为空");
                }

                // 手机实时位置点
                if (location != null) {
                    phoneLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    Logger.debug(TAG, "手机当前位置已更新: " + phoneLatLng.toString());
                }
            }
        });
        // 不显示地图中心点
        mapView.setShowCenterPosition(false);

        // Starts the map's location updates; phoneLatLng stays null until the listener above
        // receives a location.
        startLocation();
    }

    @Override
    public void onRightClick(View view) {
        // 确保当前警情状态是2
        if (alarm != null && alarm.getStatus() == 2) {
            // 创建自定义布局
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_simple_input, null);
            final EditText etRescuers = dialogView.findViewById(R.id.et_rescuers);
            final EditText etEvaluation = dialogView.findViewById(R.id.et_evaluation);
            final RecyclerView recycleAfterPicture = dialogView.findViewById(R.id.recycle_after_picture);
            // 初始化图片选择列表
            setupUploadGrid(recycleAfterPicture);
            final MessageDialogBuilder dialog = new MessageDialogBuilder(this).setTitle("提示").setMessage(" ").setCustomView(dialogView).setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel));
            dialog.setListener(new DialogClickListener() {
                @Override
                public void onConfirm(BaseDialog dialog) {
                    String rescuersStr = etRescuers.getText().toString().trim();
                    String evaluation = etEvaluation.getText().toString().trim();
                    // 检查是否有照片正在上传
                    boolean hasUploading = false;
                    // This pre-check blocks only status 1 (uploading); failed uploads (status 3)
                    // are rejected later inside submitClose.
                    for (PictureBean uploadPicture : uploadPictures) {
                        if (uploadPicture.isFlag()) {
                            continue;
                        }
                        if (uploadPicture.getStatus() == 1) {
                            // 1 上传中
                            hasUploading = true;
                            break;
                        }
                    }
                    if(hasUploading){
                        ToastUtils.show("有照片正在上传，请稍候");
                        return;
                    }
                    // 将字符串转换为整数
                    int rescuers = 0;
                    if (!TextUtils.isEmpty(rescuersStr)) {
                        try {
                            rescuers = Integer.parseInt(rescuersStr);
                        } catch (NumberFormatException e) {
                            ToastUtils.show("请输入有效的救援人数");
                            return;
                        }
                    }

                    // 提交数据
                    submitClose(rescuers, evaluation);
                }
            });
            // 显示弹窗
            dialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.img_nav) {
            // 火警位置导航
            // 起点(手机实时位置)
            String logMessage = "";
            // Navigation needs both ends. The start point is the phone fix and the destination is
            // the alarm's parsed latitude and longitude; without a fix, the click only logs.
            if (phoneLatLng != null) {
                NavigationHelper.navigate(FireDetailFiremenActivity.this, "", alarm.getAddress(), phoneLatLng, new LatLng(Double.parseDouble(alarm.getLatitude()), Double.parseDouble(alarm.getLongitude())));
                logMessage = "开始导航 - 起点(手机位置): " + phoneLatLng.toString() + ", 终点(火警位置): " + alarm.getLatitude() + "," + alarm.getLongitude();
            } else {
                logMessage = "手机位置未获取，请等待定位完成";
            }
            Logger.debug(TAG, logMessage);
        }
    }

    @Override
    public void onDestroy() {
        // Each lifecycle callback is forwarded to the map API before the superclass handles it;
        // onDestroy also stops the truck tracker so it stops delivering positions.
        mapView.getMapApi().onDestroy();
        if (fireEngineTracker != null) {
            fireEngineTracker.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarHelper.onTitleClick(this, v);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.getMapApi().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        mapView.getMapApi().onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.getMapApi().onPause();
        super.onPause();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    private void startLocation() {
        mapView.getLocationApi().startLocation(0, 1000, true);
    }

    /**
     * 上传图片文件
     *
     * @param index 图片索引
     */
    private void uploadPicture(final int index, final PictureBean item) {
        // The flag bean is never uploaded.
        if (item.isFlag())
            return;
        // 设置为上传中状态
        item.setStatus(1);
        uploadAdapter.notifyDataSetChanged();
        // 执行上传
        Task task = new Task(this, item, new Task.ResultUploadListener() {
            @Override
            public void onFailed(PictureBean picture) {
                // Status 3 marks the bean as failed; onPictureRetry can upload it again, and
                // submitClose refuses to send while it remains.
                picture.setStatus(3);
                uploadAdapter.notifyDataSetChanged();
                ToastUtils.show("图片上传失败");
                Logger.debug(TAG, "上传图片失败");
            }

            @Override
            public void onSuccess(PictureBean picture, String request, String result) {
                // 上传成功
                picture.setStatus(2);
                // The stored path is the OSS URL derived from the local file path; submitClose
                // later sends exactly these paths.
                picture.setOssPath(OSSApi.ossUrl(picture.getSdcardPath()));
                uploadAdapter.notifyDataSetChanged();
                Logger.debug(TAG, "上传图片成功: " + picture.getOssPath());
            }
        });
        task.execute(item);
    }
}
