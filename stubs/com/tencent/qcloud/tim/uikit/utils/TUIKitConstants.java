/* Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.utils.TUIKitConstants: HTML escaping for previews. */
package com.tencent.qcloud.tim.uikit.utils;

import android.text.TextUtils;

public class TUIKitConstants {

    /** 转义成可放进 Html.fromHtml 的文本 */
    public static String covert2HTMLString(String original) {
        return original == null ? "" : TextUtils.htmlEncode(original);
    }
}
