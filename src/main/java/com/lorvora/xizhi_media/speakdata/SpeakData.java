package com.lorvora.xizhi_media.speakdata;

/**
 * 播放任务数据的基类，VideoUtil.play 按子类型选择播放方式
 */
public abstract class SpeakData {
}
