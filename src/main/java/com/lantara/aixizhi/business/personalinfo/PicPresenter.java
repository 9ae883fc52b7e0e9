/*
 * Presenter for PicActivity whose init hook does nothing and which keeps no state.
 */
package com.lantara.aixizhi.business.personalinfo;

import com.lantara.xizhi_common.base.BasePresenter;

public class PicPresenter<V extends IPicView> extends BasePresenter<V> {



    @Override
    protected void init() {
    }

}
