/*
 * Opens another activity from the given one with a plain explicit intent that carries no extras or
 * flags.
 */
package util;

import android.app.Activity;
import android.content.Intent;

/**
 * 界面跳转
 */
public final class ActivityNavigator {

    private ActivityNavigator() {
    }

    public static void start(Activity activity, Class<? extends Activity> target) {
        activity.startActivity(new Intent(activity, target));
    }
}
