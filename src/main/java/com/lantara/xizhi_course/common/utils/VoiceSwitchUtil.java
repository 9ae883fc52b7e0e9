/*
 * Gates playback control on the saved topic voice switch. Each method reads the
 * "xizhi_topic_voice" preference, which defaults to on when unset. Only when it is on does the
 * method forward play, pause or stop to the shared VideoUtil player.
 */
package com.lantara.xizhi_course.common.utils;

import com.blankj.utilcode.util.SPUtils;
import com.lorvora.xizhi_media.VideoUtil;
import com.lorvora.xizhi_media.speakdata.SpeakData;

/**
 * 仅在语音开关打开时操作播放器
 */
class VoiceSwitchUtil {

    static void voiceSwitchPlay(final SpeakData speakData, boolean isLoadingshow) {
        // The same key is written by the voice switch in ZSettingsPopupWindow.
        boolean isOpen = SPUtils.getInstance().getBoolean("xizhi_topic_voice", true);
        if (isOpen) VideoUtil.getInstance().play(speakData, isLoadingshow);
    }

    static void voiceSwitchPause() {
        boolean isOpen = SPUtils.getInstance().getBoolean("xizhi_topic_voice", true);
        if (isOpen) VideoUtil.getInstance().pause();
    }

    static void voiceSwitchStop() {
        boolean isOpen = SPUtils.getInstance().getBoolean("xizhi_topic_voice", true);
        if (isOpen) VideoUtil.getInstance().stop();
    }
}
