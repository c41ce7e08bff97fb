/*
 * Builds a titled dialog with an optional message or custom view and two buttons whose clicks go
 * to a nested ConfirmListener. Unlike the other builders in this package, a click does not close
 * the dialog when a listener is set, so the listener must call dismiss itself.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

/**
 * 确认对话框：按钮点击后由监听方决定是否关闭（dismiss()）
 */
public final class ConfirmDialogBuilder extends BaseDialog.Builder<ConfirmDialogBuilder> {

    /**
     * These callbacks take no arguments, unlike dialog.ConfirmListener, whose methods receive the
     * dialog.
     */
    public interface ConfirmListener {

        void onConfirm();

        void onCancel();
    }

    private ConfirmListener mListener;

    public ConfirmDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
    }

    public ConfirmDialogBuilder setTitleText(String title) {
        return setText(R.id.tv_dialog_title, title);
    }

    /**
     * 消息为空时不显示消息
     */
    public ConfirmDialogBuilder setMessageText(String message) {
        setText(R.id.tv_dialog_message, message);
        // Null or empty text hides the message view, so a title-only dialog has no blank line.
        return setVisibility(R.id.tv_dialog_message, TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public ConfirmDialogBuilder setCustomView(View view) {
        FrameLayout content = findViewById(R.id.fl_dialog_content);
        // Existing children are removed first, so a second call replaces the earlier view instead
        // of stacking on it.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String text) {
        return setText(R.id.tv_dialog_confirm, text);
    }

    public ConfirmDialogBuilder setCancelText(String text) {
        return setText(R.id.tv_dialog_cancel, text);
    }

    /**
     * 返回键和点击外部能否关闭对话框
     */
    public ConfirmDialogBuilder setDialogCancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public ConfirmDialogBuilder setListener(ConfirmListener listener) {
        mListener = listener;
        return this;
    }

    private void onButtonClick(View view) {
        if (mListener == null) {
            // Without a listener, either button simply closes the dialog.
            dismiss();
            return;
        }
        if (view.getId() == R.id.tv_dialog_confirm) {
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }
}
