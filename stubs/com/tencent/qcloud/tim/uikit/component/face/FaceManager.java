/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.component.face.FaceManager: the emoji codes a
 * message text may hold and, in the same order, the text each code is shown as.
 */
package com.tencent.qcloud.tim.uikit.component.face;

public class FaceManager {
    private static final String[] emojiFilters = {"[微笑]", "[大笑]", "[流泪]", "[生气]", "[惊讶]", "[点赞]", "[握手]", "[玫瑰]"};
    private static final String[] emojiFiltersValues = {"\uD83D\uDE42", "\uD83D\uDE04", "\uD83D\uDE22", "\uD83D\uDE20",
            "\uD83D\uDE2E", "\uD83D\uDC4D", "\uD83E\uDD1D", "\uD83C\uDF39"};

    public static String[] getEmojiFilters() {
        return emojiFilters;
    }

    public static String[] getEmojiFiltersValues() {
        return emojiFiltersValues;
    }
}
