/*
 * Lets the user pick up to a given number of images found under the public DCIM and Pictures
 * folders, newest first, and returns their absolute paths. The static start and select methods put
 * the limit into an Intent and turn the result into a callback. initView sets the limit and the
 * tap rules, and initData scans both folders into the adapter. onRightClick sends the selection
 * back with RESULT_OK.
 */
package com.dev.fireengine.module.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;
import com.hjq.base.BaseActivity;

import app.fire.adapter.ImageSelectAdapter;

import util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：相册（DCIM、Pictures）里的图片，新的在前，三列排开，点选后按"确定"返回文件路径
 */
public final class ImageSelectActivity extends MyActivity {

    private static final String INTENT_KEY_MAX = "max";
    private static final String INTENT_KEY_PICTURE = "picture";

    /**
     * Paths of the ticked images, in tick order. The list is handed to the adapter when it is
     * created and copied into the result on confirm.
     */
    private final List<String> selectedImages = new ArrayList<>();
    private ImageSelectAdapter adapter;
    private int max;

    /**
     * 选择图片（最多 max 张）
     */
    public static void start(BaseActivity activity, int max, SelectListener listener) {
        // Adapts SelectListener to ImageSelectCallback, so both entry points go through open.
        open(activity, max, new ImageSelectCallback() {
            @Override
            public void onImagesSelected(List<String> images) {
                listener.onSelected(images);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * 选择一张图片
     */
    public static void select(BaseActivity activity, ImageSelectCallback callback) {
        open(activity, 1, callback);
    }

    private static void open(BaseActivity activity, int max, ImageSelectCallback callback) {
        Intent intent = new Intent(activity, ImageSelectActivity.class);
        intent.putExtra(INTENT_KEY_MAX, max);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            // Any other result code, or a missing Intent such as after pressing back, becomes
            // onCancel.
            if (resultCode == Activity.RESULT_OK && data != null) {
                callback.onImagesSelected(data.getStringArrayListExtra(INTENT_KEY_PICTURE));
            } else {
                callback.onCancel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_select;
    }

    @Override
    protected void initView() {
        // A missing extra gives 1, and 0 or negative values are raised to 1, so at least one image
        // can always be picked.
        max = Math.max(1, getIntent().getIntExtra(INTENT_KEY_MAX, 1));
        adapter = new ImageSelectAdapter(this, selectedImages);
        adapter.setOnItemClickListener((recyclerView, itemView, position) -> {
            String image = adapter.getItem(position);
            // Tapping a ticked image unticks it, and only that row needs redrawing.
            if (selectedImages.remove(image)) {
                adapter.notifyItemChanged(position);
                return;
            }
            // 只选一张时，点另一张就换成那一张
            if (max == 1) {
                selectedImages.clear();
            } else if (selectedImages.size() >= max) {
                ToastUtils.show("最多选择 " + max + " 张");
                return;
            }
            selectedImages.add(image);
            // Every row is redrawn because in single mode the previous choice, possibly on another
            // row, was cleared as well.
            adapter.notifyDataSetChanged();
        });
        ((RecyclerView) findViewById(R.id.rv_image_select_list)).setAdapter(adapter);
    }

    @Override
    protected void initData() {
        List<File> files = new ArrayList<>();
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        // Compares b with a, so files with larger lastModified values come first.
        files.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        List<String> images = new ArrayList<>();
        for (File file : files) {
            images.add(file.getAbsolutePath());
        }
        adapter.setItems(images);
        // The empty hint shows only when neither folder yielded any image.
        findViewById(R.id.tv_image_select_empty).setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static void findImages(File dir, List<File> out) {
        // A null folder, or one that cannot be listed, adds nothing and ends that branch of the
        // recursion.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                findImages(file, out);
            } else if (file.getName().toLowerCase().matches(".+\\.(jpe?g|png|webp|gif|bmp)")) {
                out.add(file);
            }
        }
    }

    @Override
    public void onRightClick(View view) {
        if (selectedImages.isEmpty()) {
            ToastUtils.show("请选择图片");
            return;
        }
        // The selection is copied into a new ArrayList for the result Intent.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(INTENT_KEY_PICTURE, new ArrayList<>(selectedImages)));
        finish();
    }

    public interface SelectListener {
        void onSelected(List<String> data);

        void onCancel();
    }

    public interface ImageSelectCallback {
        void onImagesSelected(List<String> images);

        void onCancel();
    }
}
