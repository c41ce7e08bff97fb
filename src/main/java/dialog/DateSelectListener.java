package dialog;

import com.hjq.base.BaseDialog;

/**
 * 日期选择监听
 */
public interface DateSelectListener {

    /**
     * 选择完日期
     *
     * @param month 月份，从 1 开始
     */
    void onDateSelected(BaseDialog dialog, int year, int month, int day);

    /**
     * 点击取消
     */
    void onCancel(BaseDialog dialog);
}
