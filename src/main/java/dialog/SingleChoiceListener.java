package dialog;

import com.hjq.base.BaseDialog;

import java.util.HashMap;

/**
 * 列表选择监听
 */
public interface SingleChoiceListener<T> {

    /**
     * 点击确定
     *
     * @param data 选中的条目：key 为位置，value 为条目
     */
    void onChoiceSelected(BaseDialog dialog, HashMap<Integer, T> data);

    /**
     * 点击取消
     */
    void onCancel(BaseDialog dialog);
}
