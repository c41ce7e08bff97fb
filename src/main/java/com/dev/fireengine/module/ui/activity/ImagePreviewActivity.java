/*
 * Shows a list of image paths in a ViewPager through PhotoPagerAdapter, starting at a given page.
 * Callers use start, which packs the list and the index into the Intent. initData unpacks them
 * after initView has found the pager, and it closes the screen at once when the list is missing or
 * empty.
 */
package com.dev.fireengine.module.ui.activity;

import android.content.Context;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.dev.fireengine.R;
import com.dev.fireengine.common.MyActivity;

import app.fire.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

/**
 * 大图预览：左右滑动切换，点击图片关闭
 */
public final class ImagePreviewActivity extends MyActivity {

    private static final String INTENT_KEY_IMAGES = "images";
    private static final String INTENT_KEY_INDEX = "index";

    public static void start(Context context, String url) {
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        // A single address becomes a one-item list opened at page 0.
        start(context, urls, 0);
    }

    /**
     * @param urls  网络地址或本地路径
     * @param index 先显示第几张
     */
    public static void start(Context context, ArrayList<String> urls, int index) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_KEY_IMAGES, urls);
        intent.putExtra(INTENT_KEY_INDEX, index);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, because there is no task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public boolean isStatusBarEnabled() {
        return false;
    }

    @Override
    protected void initView() {
        viewPager = findViewById(R.id.vp_image_preview);
    }

    @Override
    protected void initData() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra(INTENT_KEY_IMAGES);
        if (urls == null || urls.isEmpty()) {
            finish();
            return;
        }
        viewPager.setAdapter(new PhotoPagerAdapter(this, urls));
        // The index defaults to 0 when the extra is absent.
        viewPager.setCurrentItem(getIntent().getIntExtra(INTENT_KEY_INDEX, 0));
    }
}
