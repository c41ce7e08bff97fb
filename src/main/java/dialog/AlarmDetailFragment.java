/*
 * Builds a dialog showing an alarm's address, area and phone, with the area row optionally hidden.
 * The confirm or cancel press is reported to a ConfirmListener. Both buttons share onButtonClick,
 * which closes the dialog before calling the listener.
 */
package dialog;

import android.content.Context;
import android.view.View;

import com.dev.fireengine.R;
import com.hjq.base.BaseDialog;

/**
 * 报警确认对话框（不是 Fragment）：火警位置、所在区域、联系电话，确定后才提交报警
 */
public final class AlarmDetailFragment extends BaseDialog.Builder<AlarmDetailFragment> {

    private ConfirmListener mListener;

    public AlarmDetailFragment(Context context) {
        super(context);
        setContentView(R.layout.dialog_alarm_detail);
        setOnClickListener(this::onButtonClick, R.id.tv_dialog_confirm, R.id.tv_dialog_cancel);
    }

    /**
     * @param address 火警位置
     * @param area    所在区域
     * @param phone   联系电话
     */
    public AlarmDetailFragment setContent(String address, String area, String phone) {
        setText(R.id.tv_alarm_address, "火警位置：" + address);
        setText(R.id.tv_alarm_area, "所在区域：" + area);
        // Returns the result of setText so that calls can be chained.
        return setText(R.id.tv_alarm_phone, "联系电话：" + phone);
    }

    /**
     * 所在区域一行的显示方式：View.VISIBLE 或 View.GONE（区域已含在位置里时）
     */
    public AlarmDetailFragment setMode(int visibility) {
        return setVisibility(R.id.ll_alarm_area, visibility);
    }

    public AlarmDetailFragment setListener(ConfirmListener listener) {
        mListener = listener;
        return this;
    }

    private void onButtonClick(View view) {
        // The dialog is dismissed before the callback, so the listener receives a dialog that is
        // already closed. With no listener set, a click only closes it.
        dismiss();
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
