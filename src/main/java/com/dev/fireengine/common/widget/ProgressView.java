/*
 * Draws a DotsLoadingDrawable inside the view's padding and runs its animation only while the view
 * is attached and shown, checking again on attach and on every visibility change. Registering the
 * view as the drawable's callback and accepting it in verifyDrawable lets the drawable's
 * invalidations redraw this view.
 */
package com.dev.fireengine.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import loading.DotsLoadingDrawable;

/**
 * 加载中的进度指示：三个依次缩放的圆点，显示时动画，隐藏或移出窗口时停止
 */
public class ProgressView extends View {

    private final DotsLoadingDrawable drawable = new DotsLoadingDrawable();

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawable.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds are the content area without padding, e.g. a 48 by 24 dp view with no padding
        // gives the drawable the full size.
        drawable.setBounds(0, 0, w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int saveCount = canvas.save();
        // Shifts the origin past the left and top padding so the drawable's 0,0 bounds land inside
        // it; restoreToCount undoes the shift.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        drawable.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return who == drawable || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        drawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks every ancestor, so hiding a parent such as the loading dialog's
        // frame stops the animation too.
        if (isAttachedToWindow() && isShown()) {
            drawable.start();
        } else {
            drawable.stop();
        }
    }
}
