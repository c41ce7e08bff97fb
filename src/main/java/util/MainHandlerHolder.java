/*
 * Shares one Handler bound to the main looper through an eagerly built singleton, so any thread
 * can post work that then runs on the main thread.
 */
package util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public final class MainHandlerHolder {

    private static final MainHandlerHolder INSTANCE = new MainHandlerHolder();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MainHandlerHolder() {
    }

    public static MainHandlerHolder getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
