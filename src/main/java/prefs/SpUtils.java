/*
 * Lazily creates one process-wide wrapper around a private SharedPreferences file and offers
 * boolean put and get. The first getInstance call reads AppContext, so AppContext.init must run
 * before it; otherwise it throws IllegalStateException.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import util.AppContext;

/**
 * SharedPreferences 工具
 */
public final class SpUtils {

    private static final String PREFS_NAME = "fire_engine_prefs";

    private static volatile SpUtils sInstance;

    private final SharedPreferences mPrefs;

    private SpUtils(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        // Double-checked locking on the volatile field builds the instance once, even when several
        // threads race on the first call.
        if (sInstance == null) {
            synchronized (SpUtils.class) {
                if (sInstance == null) {
                    sInstance = new SpUtils(AppContext.get());
                }
            }
        }
        return sInstance;
    }

    public void put(String key, boolean value) {
        // apply updates memory immediately and writes to disk in the background, so a following
        // get already sees the new value.
        mPrefs.edit().putBoolean(key, value).apply();
    }

    public boolean get(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
