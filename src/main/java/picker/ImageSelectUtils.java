/*
 * Handles the user leaving image selection without choosing anything by showing a short toast with
 * the text "未选择图片".
 */
package picker;

import com.dev.fireengine.module.ui.activity.ImageSelectActivity;

import util.ToastUtils;

/**
 * 图片选择的公共处理
 */
public final class ImageSelectUtils {

    private ImageSelectUtils() {
    }

    /**
     * 用户没有选图就返回了
     */
    public static void onCancel(ImageSelectActivity.SelectListener listener) {
        ToastUtils.show("未选择图片");
    }
}
