/*
 * Holds the application context for the whole process. init stores
 * context.getApplicationContext(), so passing an activity keeps no reference to it. get and its
 * alias getContext throw IllegalStateException until init has run.
 */
package util;

import android.content.Context;

/**
 * 全局 Context，在 Application.onCreate 里 init
 */
public final class AppContext {

    private static Context sContext;

    private AppContext() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        if (sContext == null) {
            throw new IllegalStateException("AppContext.init(Context) has not been called");
        }
        return sContext;
    }

    public static Context getContext() {
        return get();
    }
}
