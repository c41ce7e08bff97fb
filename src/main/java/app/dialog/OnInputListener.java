package app.dialog;

import com.hjq.base.BaseDialog;

/**
 * 输入对话框监听
 */
public interface OnInputListener {

    /**
     * 点击确定
     *
     * @param content 输入框内容
     */
    void onConfirm(BaseDialog dialog, String content);

    /**
     * 点击取消
     */
    void onCancel(BaseDialog dialog);
}
