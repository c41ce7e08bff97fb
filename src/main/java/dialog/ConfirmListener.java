/*
 * Button callbacks that receive the dialog; AlarmDetailFragment calls them after dismissing it.
 */
package dialog;

import com.hjq.base.BaseDialog;

/**
 * 确认对话框按钮监听
 */
public interface ConfirmListener {

    void onConfirm(BaseDialog dialog);

    void onCancel(BaseDialog dialog);
}
