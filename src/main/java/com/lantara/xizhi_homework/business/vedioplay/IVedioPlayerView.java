package com.lantara.xizhi_homework.business.vedioplay;

/**
 * View contract of the video player screen; it has no methods, the player only holds the type.
 * (The same contract as com.lantara.aixizi.studylib.view.IVedioPlayerView of the older app.)
 */
public interface IVedioPlayerView {
}
