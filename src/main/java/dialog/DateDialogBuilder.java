/*
 * Builds a dialog with a DatePicker placed in the common content frame and reports either the
 * picked date or a cancel to a DateSelectListener. Both buttons share onButtonClick, which
 * dismisses the dialog first and then reads the picker.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

/**
 * 日期选择对话框（默认今天）
 */
public final class DateDialogBuilder extends BaseDialog.Builder<DateDialogBuilder> {

    private final DatePicker mDatePicker;
    private DateSelectListener mListener;

    public DateDialogBuilder(Context context) {
        super(context);
        setContentView(R.layout.dialog_common);
        // Created in code, so the picker starts at the current date.
        mDatePicker = new DatePicker(context);
        FrameLayout content = findViewById(R.id.fl_dialog_content);
        // Wrap-content size, centered horizontally, keeps the picker at its natural width inside
        // the frame.
        content.addView(mDatePicker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
    }

    public DateDialogBuilder setTitle(String title) {
        return setText(R.id.tv_dialog_title, title);
    }

    public DateDialogBuilder setConfirmText(String text) {
        return setText(R.id.tv_dialog_confirm, text);
    }

    public DateDialogBuilder setCancelText(String text) {
        return setText(R.id.tv_dialog_cancel, text);
    }

    public DateDialogBuilder setListener(DateSelectListener listener) {
        mListener = listener;
        return this;
    }

    private void onButtonClick(View view) {
        dismiss();
        if (mListener == null) {
            return;
        }
        // Confirm passes the year, month and day. A picker month of 0 arrives as 1, and 11 arrives
        // as 12.
        if (view.getId() == R.id.tv_dialog_confirm) {
            // DatePicker 的月份从 0 开始，回调给调用方时加 1
            mListener.onDateSelected(getDialog(), mDatePicker.getYear(),
                    mDatePicker.getMonth() + 1, mDatePicker.getDayOfMonth());
        } else {
            mListener.onCancel(getDialog());
        }
    }
}
