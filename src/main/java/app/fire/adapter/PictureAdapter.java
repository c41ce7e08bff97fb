/*
 * Manages a grid of photo and video tiles that ends in a placeholder item (isFlag true) used to
 * add media. Tapping the placeholder counts the existing media against a limit of nine, shows a
 * photo/video dialog and opens CameraActivity. The captured file replaces the placeholder, which
 * is put back while fewer than nine items remain. Deleting a tile puts a placeholder back at the
 * end when none is there, and each tile shows upload progress or a result from its status code.
 * The optional PictureAdapterListener hears about newly captured media and about retry taps on
 * failed uploads.
 */
package app.fire.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.base.BaseListAdapter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dev.fireengine.R;
import com.dev.fireengine.common.widget.ProgressView;
import com.dev.fireengine.module.model.PictureBean;
import com.dev.fireengine.module.ui.activity.CameraActivity;
import com.dev.fireengine.module.ui.activity.ImagePreviewActivity;
import com.hjq.base.BaseActivity;
import glide.GlideHelper;
import log.Logger;
import util.AppSettings;
import util.DimenUtils;
import util.ScreenUtils;
import util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PictureAdapter extends BaseListAdapter<PictureBean> {

    /**
     * Tile height in pixels. 0 means not yet computed, in which case the first holder derives it
     * from the screen width. A value set beforehand through setItemWidth is used as is, and
     * holders already built keep the height they were given.
     */
    public float itemWidth = 0f;

    /**
     * Optional. When null, captured media are still added, but retry taps change nothing.
     */
    private PictureAdapterListener listener;

    /**
     * Glide's RoundedCorners takes a radius in pixels, so tiles get 40-pixel corners.
     * requestOptions wraps it and is applied to every tile image.
     */
    RoundedCorners roundedTransform = new RoundedCorners(40);

    RequestOptions requestOptions = RequestOptions.bitmapTransform(roundedTransform);

    public PictureAdapter(Context context) {
        super(context);
    }

    /**
     * 显示照片/视频选择对话框
     */
    private void showSelectDialog(Context context, boolean onlyPhoto, SelectListener listener) {
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_media_select, null);
        dialog.setContentView(view);

        // 设置对话框宽度为屏幕宽度的85%
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the inflated layout's own background show. On a
            // 1080-pixel-wide display the width becomes (int) 918.0 = 918 pixels.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
        }

        LinearLayout llPhoto = view.findViewById(R.id.ll_photo);
        LinearLayout llVideo = view.findViewById(R.id.ll_video);
        Button btnCancel = view.findViewById(R.id.btn_cancel);

        // 如果不允许选择视频,隐藏视频选项
        if (onlyPhoto) {
            llVideo.setVisibility(View.GONE);
        }

        // 照片选项
        llPhoto.setOnClickListener(v -> onPhotoOption(dialog, listener, v));

        // 视频选项
        llVideo.setOnClickListener(v -> onVideoOption(dialog, listener, v));

        // 取消按钮
        btnCancel.setOnClickListener(v -> onCancelOption(dialog, v));

        dialog.show();
    }

    /**
     * Dismissing first means the dialog is already gone when the camera screen opens; a null
     * listener makes the option only close the dialog.
     */
    private static void onPhotoOption(Dialog dialog, SelectListener listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onPhotoSelected();
        }
    }

    private static void onVideoOption(Dialog dialog, SelectListener listener, View v) {
        dialog.dismiss();
        if (listener != null) {
            listener.onVideoSelected();
        }
    }

    private  static void onCancelOption(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 打开相机
     *
     * @param isVideo true-录制视频，false-拍摄照片
     */
    private void openCamera(boolean isVideo) {
        // getContext() must be a BaseActivity, since it is cast for
        // CameraActivity.startWithCallback; any other context throws ClassCastException.
        CameraActivity.startWithCallback((BaseActivity) getContext(), isVideo, new CameraActivity.CaptureCallback() {
            @Override
            public void onCaptured(File file) {
                // A null file leaves the list, including its placeholder, untouched.
                if (file == null) {
                    return;
                }

                // 获取临时项并移除
                PictureBean tempMediaBean = getItems().get(getItems().size() - 1);
                // This removes the last item on the premise that it is the placeholder that was
                // tapped. The delete and capture paths keep the placeholder at the end, and the
                // list must not be empty here.
                getItems().remove(getItems().size() - 1);

                // 添加刚刚拍摄的媒体
                List<PictureBean> pictureBeans = PictureBean.convertStringLocal(Collections.singletonList(file.getPath()));
                if (pictureBeans.size() > 0) {
                    // 设置是否为视频
                    boolean isVideo = file.getPath().toLowerCase().endsWith(".mp4");
                    // The type comes from the saved file's extension, compared in lower case, not
                    // from the mode that was requested: VID.MP4 counts as video, IMG.jpg as photo.
                    // This local shadows the method's isVideo parameter.
                    pictureBeans.get(0).setVideo(isVideo);
                }
                addAll(pictureBeans);

                // 如果还没达到最大数量,重新添加临时项
                if (getItems().size() < 9) {
                    // With 8 media after the capture, the placeholder returns as item 9; at 9
                    // media it stays out, so no add tile is shown.
                    add(tempMediaBean);
                }

                // A full refresh is used because items were both removed and added.
                notifyDataSetChanged();

                // 通知监听器有新媒体
                if (listener != null) {
                    // The listener receives only the newly converted beans, not the whole list.
                    listener.onPicturesChanged(pictureBeans);
                }
            }

            // Cancelling returns before any list change, so the placeholder is still in place.
            @Override
            public void onCancel() {
                // 用户取消拍摄
            }
        });
    }

    // 选择监听接口
    private interface SelectListener {
        void onPhotoSelected();
        void onVideoSelected();
    }

    @Override
    public PictureBean getItem(int i) {
        return super.getItem(i);
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder();
    }

    private final class PictureViewHolder extends ViewHolder {

        private FrameLayout frameLayout;

        private ImageView pictureView;

        private ImageView playView;

        private ProgressView uploadProgress;

        private TextView uploadDescView;

        private LinearLayout uploadStatusLayout;

        private TextView fireDescView;

        private TextView fireTimeView;

        private LinearLayout deleteLayout;

        /**
         * The first holder computes itemWidth as a quarter of the screen width minus three 10 dp
         * gaps. On a 1080-pixel screen at density 3 that is 270 - 3 × 30 = 180 pixels.
         */
        PictureViewHolder() {
            super(R.layout.item_fire_picture);
            initViews();

            if (itemWidth == 0) {
                itemWidth = ScreenUtils.getScreenSize().x / 4f - DimenUtils.dp2px(10f) * 3;
                Logger.log("fix", "->" + itemWidth);
            }
            // The tile fills its cell's width and uses itemWidth as its height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) itemWidth);
            frameLayout.setLayoutParams(params);
        }

        private void initViews() {
            frameLayout = findViewById(R.id.fl_pic);
            pictureView = findViewById(R.id.img_fire_picture);
            playView = findViewById(R.id.img_video_play);
            uploadProgress = findViewById(R.id.progress_upload);
            uploadDescView = findViewById(R.id.tv_upload_desc);
            uploadStatusLayout = findViewById(R.id.ll_upload_status);
            fireDescView = findViewById(R.id.tv_fire_desc);
            fireTimeView = findViewById(R.id.tv_fire_time);
            deleteLayout = findViewById(R.id.img_picture_del);
        }

        @Override
        public void onBindView(int position) {
            PictureBean item = getItem(position);
            // Upload UI is hidden when the status is 0 or tips are off. Otherwise, 1 shows the
            // progress view, 2 a success line, and 3 a failure line that the retry listener below
            // reacts to.
            if (item.getStatus() == 0 || !item.isShowTips()) {
                // 不进行图片上传
                uploadProgress.setVisibility(View.GONE);
                uploadStatusLayout.setVisibility(View.GONE);
            } else {
                // 进行图片上传
                if (item.getStatus() == 1) {
                    // 上传中；如果重新上传，刷新item即可
                    uploadProgress.setVisibility(View.VISIBLE);
                    uploadStatusLayout.setVisibility(View.GONE);
                } else if (item.getStatus() == 2) {
                    // 上传成功
                    uploadProgress.setVisibility(View.GONE);
                    uploadStatusLayout.setVisibility(View.VISIBLE);
                    uploadDescView.setText("上传成功");
                } else if (item.getStatus() == 3) {
                    uploadProgress.setVisibility(View.GONE);
                    uploadStatusLayout.setVisibility(View.VISIBLE);
                    uploadDescView.setText("上传失败，点击重试");
                }
            }

            // A placeholder item shows the camera icon and the add label, and hides the delete and
            // play controls.
            if (item.isFlag()) {
                pictureView.setImageResource(R.mipmap.icon_camera);
                fireDescView.setVisibility(View.VISIBLE);
                fireTimeView.setVisibility(View.VISIBLE);
                fireDescView.setText("上传照片/视频");
                deleteLayout.setVisibility(View.GONE);
                playView.setVisibility(View.GONE);
            } else {
                // A local path wins over the remote path. Only locally held media show the delete
                // control, so uploaded remote items cannot be removed from this row.
                if (!TextUtils.isEmpty(item.getSdcardPath())) {
                    GlideHelper.with(getContext())
                            .load(item.getSdcardPath())
                            .apply(requestOptions)
                            .into(pictureView);
                    deleteLayout.setVisibility(View.VISIBLE);
                } else {
                    GlideHelper.with(getContext())
                            .load(item.getOssPath())
                            .apply(requestOptions)
                            .into(pictureView);
                    deleteLayout.setVisibility(View.GONE);
                }

                // 显示视频播放按钮
                if (item.isVideo()) {
                    playView.setVisibility(View.VISIBLE);
                } else {
                    playView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getSubmitdesc())) {
                    fireDescView.setVisibility(View.VISIBLE);
                    fireDescView.setText(item.getSubmitdesc());
                } else {
                    fireDescView.setVisibility(View.GONE);
                }
            }

            // The click uses the position captured at bind time; notifyDataSetChanged rebinds
            // every row, so positions stay current after a removal. When the list becomes empty,
            // or its last item is media because the list was full, a placeholder is appended: 9
            // media with one deleted becomes 8 media plus the placeholder.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getItems().remove(position);
                    if (getItemCount() == 0) {
                        PictureBean bean = new PictureBean();
                        bean.setFlag(true);
                        add(bean);
                    } else if (!getItem(getItemCount() - 1).isFlag()) {
                        PictureBean bean = new PictureBean();
                        bean.setFlag(true);
                        add(bean);
                    }

                    notifyDataSetChanged();
                }
            });

            pictureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.isFlag()) {
                        // 判断照片/视频的上传数量
                        List<PictureBean> mediaBeans = getItems();
                        // count starts at the limit of 9 and drops once per media item, while
                        // videoCount counts videos. For example, 7 photos and 1 video leave count
                        // 1 and videoCount 1, so the dialog offers photos only.
                        int count = 9;
                        int videoCount = 0;
                        for (int i = 0; i < mediaBeans.size(); i++) {
                            PictureBean bean = mediaBeans.get(i);
                            if (!bean.isFlag()) {
                                count--;
                                if (bean.isVideo()) {
                                    videoCount++;
                                }
                            }
                        }

                        if (count == 0) {
                            ToastUtils.show("最多上传9个照片/视频");
                            return;
                        }

                        // Passing videoCount >= 1 as onlyPhoto hides the video option, so no video
                        // can be added once the list holds one.
                        showSelectDialog(getContext(), videoCount >= 1, new SelectListener() {
                            @Override
                            public void onPhotoSelected() {
                                openCamera(false);
                            }

                            @Override
                            public void onVideoSelected() {
                                openCamera(true);
                            }
                        });
                    } else {
                        if (item.isVideo()) {
                            // 播放视频
                            // A local file is handed to the player through the app's FileProvider.
                            Uri videoUri = !TextUtils.isEmpty(item.getSdcardPath()) ?
                                    FileProvider.getUriForFile(getContext(), AppSettings.getInstance().applicationId + ".provider", new File(item.getSdcardPath())) : Uri.parse(item.getOssPath());
                            // The read-permission flag lets the external player open a content URI
                            // from the provider. FLAG_ACTIVITY_NEW_TASK lets startActivity run
                            // from a context that may not be an activity.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(videoUri, "video/mp4");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } else {
                            // 图片预览
                            List<PictureBean> mediaBeans = getItems();
                            // Only non-placeholder photos are collected, each by its local path
                            // when present, else its remote path. showPosition maps the tapped
                            // adapter position into this filtered list: items [photo, video,
                            // photo, placeholder] with the third tapped give two URLs and index 1.
                            ArrayList<String> photoUrls = new ArrayList<>();
                            int showPosition = -1;
                            for (int i = 0; i < mediaBeans.size(); i++) {
                                PictureBean bean = mediaBeans.get(i);
                                if (!bean.isFlag() && !bean.isVideo()) {
                                    String url = !TextUtils.isEmpty(bean.getSdcardPath()) ?
                                            bean.getSdcardPath() : bean.getOssPath();
                                    photoUrls.add(url);
                                    if (i == position) {
                                        showPosition = photoUrls.size() - 1;
                                    }
                                }
                            }
                            // -1 means the tapped item was not collected, and then no preview
                            // opens.
                            if (showPosition != -1) {
                                ImagePreviewActivity.start(getContext(), photoUrls, showPosition);
                            }
                        }
                    }
                }
            });

            uploadStatusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry acts only on status 3 with a listener set. The listener is called
                    // first, then the item is marked as uploading (1) and only this row is redrawn
                    // to show the progress view.
                    if (item.getStatus() == 3) {
                        Logger.log("fix", "重新上传" + position);
                        // 上传失败，点击重试
                        if (listener != null) {
                            listener.onPictureRetry(position, item);
                            // 刷新
                            item.setStatus(1);
                            refreshItem(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Redraws a single row, for example after an item's upload status changes.
     */
    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setItemWidth(float width) {
        this.itemWidth = width;
    }

    /**
     * 媒体项适配器监听接口
     */
    public interface PictureAdapterListener {
        /**
         * 拍摄得到新的媒体项时调用
         *
         * @param pictures 新添加的媒体项列表
         */
        void onPicturesChanged(List<PictureBean> pictures);

        /**
         * 媒体项重试上传
         *
         * @param position 项位置
         * @param pictureBean 媒体项
         */
        void onPictureRetry(int position, PictureBean pictureBean);
    }

    public void setListener(PictureAdapterListener listener) {
        this.listener = listener;
    }
}
