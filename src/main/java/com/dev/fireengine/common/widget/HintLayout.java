/*
 * Overlay frame whose hint view is inflated from widget_hint_layout only on the first call that
 * needs it, so an unused HintLayout stays an empty frame. show, setIcon, setAnim, setHint and
 * setHint2 all inflate first, while hide does nothing and isShow returns false until then. A click
 * listener set before inflation is kept and attached once the view is built. hide only hides the
 * inner view, leaving the frame itself visible.
 */
package com.dev.fireengine.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RawRes;

import com.dev.fireengine.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 提示布局：盖在内容上面显示加载动画、空数据或出错的图标和文字，点击可重试
 */
public class HintLayout extends FrameLayout {

    /** 提示视图，第一次显示时加载 */
    private View mainLayout;
    private ImageView iconView;
    private TextView hintView;
    private TextView hint2View;

    /**
     * Kept so that a listener given before inflation still reaches the inner view in initLayout.
     */
    private OnClickListener listener;

    public HintLayout(Context context) {
        this(context, null);
    }

    public HintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initLayout() {
        if (mainLayout != null) {
            return;
        }
        // Inflated without attaching so the layout params come from the layout file, then added by
        // hand as the last child.
        mainLayout = LayoutInflater.from(getContext()).inflate(R.layout.widget_hint_layout, this, false);
        iconView = mainLayout.findViewById(R.id.iv_hint_icon);
        hintView = mainLayout.findViewById(R.id.iv_hint_text);
        hint2View = mainLayout.findViewById(R.id.iv_hint_text2);
        mainLayout.setOnClickListener(listener);
        // Made clickable even with a null listener so taps on the visible overlay are consumed and
        // never reach the content below.
        mainLayout.setClickable(true);
        // 放在最上层，盖住内容
        addView(mainLayout);
    }

    public void show() {
        initLayout();
        // The frame and the inner view are both made visible, since either may have been hidden
        // before.
        setVisibility(VISIBLE);
        mainLayout.setVisibility(VISIBLE);
        // Keeps the hint view above any other children added to this frame.
        mainLayout.bringToFront();
    }

    public void hide() {
        if (mainLayout != null) {
            // Stops the rotation before hiding so the icon is not left spinning while invisible.
            iconView.clearAnimation();
            mainLayout.setVisibility(GONE);
        }
    }

    public boolean isShow() {
        return mainLayout != null && mainLayout.getVisibility() == VISIBLE;
    }

    public void setIcon(Drawable drawable) {
        initLayout();
        // Clears any rotation started by setAnim so a static icon does not keep turning.
        iconView.clearAnimation();
        iconView.setImageDrawable(drawable);
    }

    /**
     * 加载动画：转动 raw 资源里的图片，不显示文字
     */
    public void setAnim(@RawRes int id) {
        initLayout();
        Drawable drawable = null;
        // The stream is closed automatically; on an IOException the drawable stays null, so the
        // icon is cleared but the rotation below still starts.
        try (InputStream in = getResources().openRawResource(id)) {
            drawable = Drawable.createFromStream(in, null);
        } catch (IOException ignored) {
        }
        iconView.setImageDrawable(drawable);
        // The second line is hidden while the loading animation is shown.
        setHint2(null);
        // One full turn per second about the icon's centre, repeating indefinitely at a constant
        // speed.
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        iconView.startAnimation(rotate);
    }

    public void setHint(CharSequence text) {
        initLayout();
        setText(hintView, text);
    }

    public void setHint2(CharSequence text) {
        initLayout();
        setText(hint2View, text);
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the line so it takes no space in the layout.
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 点击的是提示视图本身（如点击重试），隐藏后不再拦截内容的点击
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
        if (mainLayout != null) {
            mainLayout.setOnClickListener(l);
            mainLayout.setClickable(true);
        }
    }
}
