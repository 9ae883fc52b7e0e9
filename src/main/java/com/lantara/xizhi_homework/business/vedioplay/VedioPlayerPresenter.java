/*
 * Binds the generic BasePresenter to the video player view type; the bound on T accepts only
 * IVedioPlayerView implementations.
 */
package com.lantara.xizhi_homework.business.vedioplay;

import com.lantara.xizhi_common.base.BasePresenter;

/**
 * Presenter of the video player screen, with no behaviour of its own beyond BasePresenter.
 * (The counterpart of com.lantara.aixizi.studylib.presenter.IVedioPlayerPresenter of the older app.)
 */
public class VedioPlayerPresenter<T extends IVedioPlayerView> extends BasePresenter<T> {

    public VedioPlayerPresenter() {
        super();
    }
}
