/*
 * Ties BasePresenter to IPicPreViewPagerView views and adds no fields, requests or behavior of its
 * own.
 */
package com.lantara.aixizi.studylib.presenter;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.studylib.view.IPicPreViewPagerView;

public class PicPreViewPagerPresenter<V extends IPicPreViewPagerView> extends BasePresenter<V> {


    public PicPreViewPagerPresenter() {
    }

}
