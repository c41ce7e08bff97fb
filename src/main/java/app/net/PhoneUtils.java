/*
 * Opens the dialer with a number already filled in.
 */
package app.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 拨打电话：打开拨号界面并填好号码，由用户确认拨出（不需要 CALL_PHONE 权限）
 */
public class PhoneUtils {

    public static void call(Activity activity, String phone) {
        // A null or empty number opens nothing.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }
}
