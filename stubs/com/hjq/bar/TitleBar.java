// Stand-in for com.hjq.bar.TitleBar (the hjq TitleBar library, which no registry serves): a bar
// with a left button (the word 返回 by default), a centred title and a right button, each reporting
// its clicks to the OnTitleBarListener.
package com.hjq.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static final int TEXT_COLOR = 0xFF333333;

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    private OnTitleBarListener mListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The left button starts as the text 返回 in this stub, whereas the hjq TitleBar shows a
        // back-arrow icon there by default.
        mLeftView = createView(Gravity.START | Gravity.CENTER_VERTICAL, 15);
        mTitleView = createView(Gravity.CENTER, 17);
        mRightView = createView(Gravity.END | Gravity.CENTER_VERTICAL, 15);
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);
        mTitleView.setMaxWidth(dp(220));

        // 默认左侧为"返回"
        mLeftView.setText("返回");

        // 布局里的 android:title 作为标题，app:rightTitle 作为右侧文字
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, com.dev.fireengine.R.attr.rightTitle});
        // Only android:title and app:rightTitle are read here; the hjq TitleBar also takes left
        // text, left and right icons and more from its own layout attributes.
        CharSequence title = array.getText(0);
        setRightTitle(array.getText(1));
        array.recycle();
        if (title != null) {
            setTitle(title);
        }

        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
    }

    private TextView createView(int gravity, int textSizeSp) {
        TextView view = new TextView(getContext());
        view.setTextColor(TEXT_COLOR);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        view.setGravity(Gravity.CENTER);
        view.setMinWidth(dp(48));
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setCompoundDrawablePadding(dp(4));
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度未指定时为 48dp
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(dp(48) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }
        if (view == mLeftView) {
            mListener.onLeftClick(view);
        } else if (view == mTitleView) {
            mListener.onTitleClick(view);
        } else if (view == mRightView) {
            mListener.onRightClick(view);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        mTitleView.setText(title);
        return this;
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    public TitleBar setLeftIcon(int id) {
        return setLeftIcon(getDrawable(id));
    }

    /**
     * 图标代替默认的"返回"二字；null 时左侧为空
     */
    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setText(null);
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightTitle(int id) {
        return setRightTitle(getResources().getString(id));
    }

    public TitleBar setRightTitle(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(getDrawable(id));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TextView getRightView() {
        return mRightView;
    }

    private Drawable getDrawable(int id) {
        return id == 0 ? null : ContextCompat.getDrawable(getContext(), id);
    }
}
