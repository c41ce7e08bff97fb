/*
 * Shows short or long toasts from any thread using the application context. Null or empty text is
 * ignored. A call on the main thread shows the toast at once, and a call from any other thread
 * posts the same work to a main-looper handler.
 */
package util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具：任意线程调用，在主线程用 Application Context 显示
 */
public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        if (text == null || text.isEmpty()) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppContext.get(), text, duration).show();
        } else {
            HANDLER.post(() -> Toast.makeText(AppContext.get(), text, duration).show());
        }
    }
}
