/*
 * Builds a message dialog on the dialog_common layout: a title, message text, an optional custom
 * view placed in the content frame, and confirm and cancel buttons. Both buttons go to one click
 * handler. It first dismisses the dialog when auto-dismiss is on, then calls the listener's
 * onConfirm or onCancel depending on the clicked view's id. Each setter returns the builder so
 * calls can be chained in any order before the dialog is shown.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

/**
 * 消息对话框：标题、消息、可选的自定义布局，以及取消/确定按钮
 */
public final class MessageDialogBuilder extends BaseDialog.Builder<MessageDialogBuilder> {

    /**
     * Optional; while it is null, a button click only dismisses the dialog, and only if
     * auto-dismiss is on.
     */
    private DialogClickListener mListener;
    /** 点击按钮后是否自动关闭对话框 */
    private boolean mAutoDismiss = true;

    public MessageDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
    }

    public MessageDialogBuilder setTitle(String title) {
        return setText(R.id.tv_dialog_title, title);
    }

    public MessageDialogBuilder setMessage(String message) {
        setText(R.id.tv_dialog_message, message);
        // An empty or null message hides the message view so no blank line is left in the layout.
        return setVisibility(R.id.tv_dialog_message, TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * 在消息下方显示自定义布局
     */
    public MessageDialogBuilder setCustomView(View view) {
        FrameLayout content = findViewById(R.id.fl_dialog_content);
        // Clearing the frame first means a second call replaces the earlier custom view instead of
        // stacking below it.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public MessageDialogBuilder setConfirm(String text) {
        return setText(R.id.tv_dialog_confirm, text);
    }

    /**
     * 取消按钮文字，传空字符串则不显示取消按钮
     */
    public MessageDialogBuilder setCancel(String text) {
        setText(R.id.tv_dialog_cancel, text);
        return setVisibility(R.id.tv_dialog_cancel, TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public MessageDialogBuilder setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
        return this;
    }

    public MessageDialogBuilder setListener(DialogClickListener listener) {
        mListener = listener;
        return this;
    }

    private void onButtonClick(View view) {
        // Dismissal happens before the listener check, so it takes place even when no listener is
        // set.
        if (mAutoDismiss) {
            dismiss();
        }
        if (mListener == null) {
            return;
        }
        if (view.getId() == R.id.tv_dialog_confirm) {
            mListener.onConfirm(getDialog());
        } else {
            mListener.onCancel(getDialog());
        }
    }
}
