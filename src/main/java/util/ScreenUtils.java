/*
 * Returns the display width and height in pixels from the application's display metrics, packed as
 * the x and y of a Point.
 */
package util;

import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * 屏幕信息
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽高（px）
     */
    public static Point getScreenSize() {
        DisplayMetrics metrics = AppContext.get().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
