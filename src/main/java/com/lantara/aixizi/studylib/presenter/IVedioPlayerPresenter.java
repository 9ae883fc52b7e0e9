/*
 * Presenter for the video player view that adds nothing to BasePresenter.
 */
package com.lantara.aixizi.studylib.presenter;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.studylib.view.IVedioPlayerView;

public class IVedioPlayerPresenter<T extends IVedioPlayerView> extends BasePresenter<T> {

    public IVedioPlayerPresenter() {
        super();
    }
}
