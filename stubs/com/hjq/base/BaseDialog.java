// Stand-in for com.hjq.base.BaseDialog (the hjq AndroidProject base library, which no registry
// serves): a plain android.app.Dialog with a fluent Builder that holds the content view, sets
// texts and click listeners on its child views, shows and dismisses the dialog.
package com.hjq.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This stub extends the framework Dialog, whereas the hjq BaseDialog extends AppCompatDialog.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * 对话框构建器：子类通过泛型 B 返回自身，便于链式调用
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {

        private final Context mContext;
        private View mContentView;
        private boolean mCancelable = true;
        private BaseDialog mDialog;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public B setContentView(int layoutId) {
            mContentView = LayoutInflater.from(mContext).inflate(layoutId, new FrameLayout(mContext), false);
            return (B) this;
        }

        /**
         * 点击对话框外部或返回键是否可以关闭
         */
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        public B setText(int viewId, CharSequence text) {
            TextView view = findViewById(viewId);
            view.setText(text);
            return (B) this;
        }

        public B setVisibility(int viewId, int visibility) {
            findViewById(viewId).setVisibility(visibility);
            return (B) this;
        }

        public B setOnClickListener(View.OnClickListener listener, int... viewIds) {
            for (int id : viewIds) {
                findViewById(id).setOnClickListener(listener);
            }
            return (B) this;
        }

        public <V extends View> V findViewById(int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView() first");
            }
            return mContentView.findViewById(id);
        }

        /**
         * 创建对话框（只创建一次）
         */
        public BaseDialog create() {
            if (mDialog == null) {
                if (mContentView == null) {
                    throw new IllegalStateException("setContentView() first");
                }
                mDialog = new BaseDialog(mContext);
                mDialog.setContentView(mContentView);
                mDialog.setCancelable(mCancelable);
                mDialog.setCanceledOnTouchOutside(mCancelable);
                // 宽度取屏幕的 85%，高度随内容
                int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
                mDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return mDialog;
        }

        public BaseDialog show() {
            BaseDialog dialog = create();
            dialog.show();
            return dialog;
        }

        public void dismiss() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }

        public BaseDialog getDialog() {
            return mDialog;
        }
    }
}
