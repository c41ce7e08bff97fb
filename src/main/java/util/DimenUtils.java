/*
 * Converts dp to whole pixels using the application's display density; for example, 1.5dp at
 * density 1.5 is 2.25px, which rounds to 2.
 */
package util;

import android.util.TypedValue;

/**
 * 尺寸转换
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                AppContext.get().getResources().getDisplayMetrics()));
    }
}
