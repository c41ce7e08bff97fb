/*
 * Stand-in for TUIKit's com.tencent.qcloud.tim.uikit.component.AudioPlayer. The kit stand-in sends
 * text, image and video messages only, so no voice message is ever played and there is nothing
 * for stopPlay to stop.
 */
package com.tencent.qcloud.tim.uikit.component;

public class AudioPlayer {
    private static final AudioPlayer instance = new AudioPlayer();

    public static AudioPlayer getInstance() {
        return instance;
    }

    public void stopPlay() {
        // 没有语音消息，也就没有正在播放的语音
    }
}
