/*
 * Builds an input dialog by adding an EditText into the content frame of the shared dialog layout.
 * Confirm and cancel both go to onButtonClick, which dismisses the dialog and then reports either
 * confirm with the current text or cancel to the listener set by setListener.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

/**
 * 输入对话框
 */
public final class InputDialog {

    /**
     * Not instantiable; only the nested Builder is used.
     */
    private InputDialog() {
    }

    public static final class Builder extends BaseDialog.Builder<Builder> {

        private final EditText mInputView;
        private OnInputListener mListener;

        public Builder(Activity activity) {
            super(activity);
            setContentView(R.layout.dialog_common);
            mInputView = new EditText(activity);
            FrameLayout content = findViewById(R.id.fl_dialog_content);
            content.addView(mInputView);
            // Both button ids share one handler, which tells them apart by view id.
            setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
        }

        public Builder setTitle(String title) {
            return setText(R.id.tv_dialog_title, title);
        }

        public Builder setHint(String hint) {
            mInputView.setHint(hint);
            return this;
        }

        /**
         * 输入框初始内容，光标放在末尾
         */
        public Builder setContent(String content) {
            mInputView.setText(content);
            // Placed after setText, since the selection index must fit within the new text length.
            mInputView.setSelection(mInputView.getText().length());
            return this;
        }

        public Builder setConfirm(String text) {
            return setText(R.id.tv_dialog_confirm, text);
        }

        public Builder setCancel(String text) {
            return setText(R.id.tv_dialog_cancel, text);
        }

        public Builder setListener(OnInputListener listener) {
            mListener = listener;
            return this;
        }

        private void onButtonClick(View view) {
            // Dismissed first, so the dialog closes even when no listener is set.
            dismiss();
            if (mListener == null) {
                return;
            }
            if (view.getId() == R.id.tv_dialog_confirm) {
                mListener.onConfirm(getDialog(), mInputView.getText().toString());
            } else {
                mListener.onCancel(getDialog());
            }
        }
    }
}
