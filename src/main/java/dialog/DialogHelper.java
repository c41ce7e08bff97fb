package dialog;

import com.hjq.base.BaseDialog;

/**
 * 对话框工具
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /**
     * 在监听回调里关闭对话框（已经关闭的不处理）
     *
     * @param listener 发起关闭的监听
     * @param dialog   回调收到的对话框
     */
    public static void dismiss(DialogClickListener listener, BaseDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
