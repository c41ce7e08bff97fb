package dialog;

import com.hjq.base.BaseDialog;

/**
 * 消息对话框按钮点击监听
 */
public interface DialogClickListener {

    /**
     * 点击了确定
     */
    void onConfirm(BaseDialog dialog);

    /**
     * 点击了取消（不需要处理时可以不重写）
     */
    default void onCancel(BaseDialog dialog) {
    }
}
