/*
 * Base activity that makes itself the listener of the title bar found in the content view and
 * styles the status bar when the layout is set up. Title text and right-button work go through
 * TitleBarHelper, with the title bar looked up lazily and cached. Loading appears either as a
 * HintLayout overlay added to the content frame below the title bar or as a lazily built dialog,
 * chosen by hasHintOverlay. Touch dispatch watches for a rightward swipe starting at the left edge
 * and turns it into a back press. Subclasses change behaviour by overriding the four boolean
 * hooks.
 */
package com.dev.fireengine.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.dev.fireengine.R;
import com.dev.fireengine.common.widget.HintLayout;
import com.dev.fireengine.common.widget.ProgressView;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseActivity;

import app.ui.common.TitleBarHelper;
import app.ui.common.TitleBarHost;

/**
 * 项目中 Activity 的基类：标题栏（标题、左右按钮的点击）、状态栏、加载对话框、加载提示层、边缘右滑返回
 */
public abstract class MyActivity extends BaseActivity implements TitleBarHost {

    /** 标题栏 */
    private TitleBar titleBar;

    /** 加载对话框 */
    private Dialog loadingDialog;

    /** 盖在内容上的加载提示层 */
    private HintLayout hintOverlay;

    /** 右滑返回：按下的位置，不在左边缘时为 -1 */
    private float swipeDownX = -1;
    /**
     * Y of the down event, compared on release to reject swipes that are mostly vertical.
     */
    private float swipeDownY;

    @Override
    protected void initLayout() {
        super.initLayout();
        // Makes this activity receive the title bar's left, title and right clicks; skipped when
        // the content has no title bar.
        if (getTitleBar() != null) {
            titleBar.setOnTitleBarListener(this);
        }
        // Must come after the lookup above, because initStatusBar reads the cached titleBar field
        // directly instead of calling getTitleBar.
        initStatusBar();
    }

    /**
     * 是否处理状态栏（染成标题栏的样子）
     */
    public boolean isStatusBarEnabled() {
        return true;
    }

    /**
     * 是否沉浸式：内容延伸到状态栏下面，标题栏让出状态栏的高度
     */
    public boolean isImmersiveEnabled() {
        return true;
    }

    /**
     * 是否可以从屏幕左边缘右滑返回
     */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * showLoading 是否用盖在内容上的提示层（否则用加载对话框）；自己布局里有提示层的界面返回 false
     */
    public boolean hasHintOverlay() {
        return true;
    }

    private void initStatusBar() {
        if (!isStatusBarEnabled()) {
            return;
        }
        Window window = getWindow();
        // Immersive mode needs a title bar to take up the status bar height; without one the bar
        // is painted solid colorPrimary instead.
        if (isImmersiveEnabled() && titleBar != null) {
            window.setStatusBarColor(Color.TRANSPARENT);
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Dark status bar icons on the transparent bar are only available from API 23, so
                // older devices keep light icons.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            window.getDecorView().setSystemUiVisibility(flags);
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            // Falls back to 0 when the system dimension is not found, which leaves the title bar
            // padding unchanged.
            int statusBarHeight = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
            // Extends the title bar under the status bar by adding its height to the existing top
            // padding, e.g. 0 px padding and a 63 px status bar give 63 px.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        } else {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
    }

    @Override
    public TitleBar getTitleBar() {
        // The result is cached once found; a null result leaves the field null, so the search is
        // repeated on the next call.
        if (titleBar == null) {
            titleBar = findTitleBarIn(findViewById(android.R.id.content));
        }
        return titleBar;
    }

    @Override
    public TitleBar findTitleBarIn(ViewGroup container) {
        return TitleBarHelper.findTitleBar(this, container);
    }

    /**
     * 标题同时显示在标题栏上
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (getTitleBar() != null) {
            titleBar.setTitle(title);
        }
    }

    public void setRightTitle(CharSequence title) {
        TitleBarHelper.setRightTitle(this, title);
    }

    public void setRightIcon(int id) {
        TitleBarHelper.setRightIcon(this, id);
    }

    public void setRightIcon(Drawable drawable) {
        TitleBarHelper.setRightIcon(this, drawable);
    }

    /**
     * 标题栏左侧按钮：返回
     */
    @Override
    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onTitleClick(View view) {
        TitleBarHelper.onTitleClick(this, view);
    }

    @Override
    public void onRightClick(View view) {
        TitleBarHelper.onRightClick(this, view);
    }

    /**
     * 显示加载对话框
     */
    public void showDialog() {
        // Keeps a dialog from being shown on an activity that is finishing or already destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            // Built once and reused: a 96 dp square with a 48 by 24 dp ProgressView centred in it,
            // not closed by touches outside.
            loadingDialog = new Dialog(this, R.style.TransparentDialog);
            FrameLayout box = new FrameLayout(this);
            box.setBackgroundResource(R.drawable.bg_loading_dialog);
            box.addView(new ProgressView(this), new FrameLayout.LayoutParams(dp(48), dp(24), Gravity.CENTER));
            loadingDialog.setContentView(box, new ViewGroup.LayoutParams(dp(96), dp(96)));
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // Repeated calls while it is already showing do nothing.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载中：提示层盖住标题栏下面的内容并转动加载图标，或者显示加载对话框
     */
    public void showLoading() {
        // Screens whose own layout has a hint layer return false from hasHintOverlay and get the
        // dialog instead.
        if (!hasHintOverlay()) {
            showDialog();
            return;
        }
        FrameLayout content = findViewById(android.R.id.content);
        // Added once as the last child of the content frame, so it is drawn over the activity's
        // layout.
        if (hintOverlay == null) {
            hintOverlay = new HintLayout(this);
            content.addView(hintOverlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // 标题栏露在外面，加载时仍可返回
        int top = 0;
        if (getTitleBar() != null && titleBar.isShown()) {
            int[] barLocation = new int[2];
            int[] contentLocation = new int[2];
            titleBar.getLocationInWindow(barLocation);
            content.getLocationInWindow(contentLocation);
            // Overlay top padding is the title bar's bottom edge minus the content's top, both in
            // window coordinates, clamped at 0; e.g. content at y 0 and a bar at y 63 with height
            // 147 give 210 px, while a bar ending above the content gives 0.
            top = Math.max(0, barLocation[1] + titleBar.getHeight() - contentLocation[1]);
        }
        hintOverlay.setPadding(0, top, 0, 0);
        hintOverlay.show();
        hintOverlay.setAnim(R.raw.loading);
        // An empty hint hides the text line, so only the spinning icon is shown.
        hintOverlay.setHint("");
    }

    public void hideLoading() {
        // Hides both kinds of loading, whichever one showLoading used.
        if (hintOverlay != null) {
            hintOverlay.hide();
        }
        hideDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (isSwipeBackEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Only a press within 20 dp of the left edge starts a swipe, e.g. 60 px at
                    // density 3; elsewhere -1 marks that no swipe is in progress.
                    swipeDownX = ev.getX() <= dp(20) ? ev.getX() : -1;
                    swipeDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float dx = ev.getX() - swipeDownX;
                    // A back swipe needs an edge start, a rightward move of more than a third of
                    // the window width, and vertical drift under half that move; with a 1080 px
                    // window, dx must exceed 360, and dx 400 allows up to 199 px of drift.
                    boolean back = swipeDownX >= 0 && dx > getWindow().getDecorView().getWidth() / 3f
                            && Math.abs(ev.getY() - swipeDownY) < dx / 2;
                    swipeDownX = -1;
                    if (back) {
                        // The release still goes to the views first so they finish their own touch
                        // handling, then the back press follows and the dispatch result is
                        // returned.
                        boolean handled = super.dispatchTouchEvent(ev);
                        onBackPressed();
                        return handled;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture clears the start so a later up event cannot trigger a
                    // back press.
                    swipeDownX = -1;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the activity is torn down so it does not outlive its window.
        hideDialog();
        super.onDestroy();
    }

    /**
     * Converts dp to pixels and truncates toward zero, e.g. 20 dp at density 2.75 is 55 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
