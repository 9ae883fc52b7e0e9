/*
 * Presenter for IPicView with no behaviour beyond what BasePresenter provides.
 */
package com.lantara.aixizi.melib.presenter;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.melib.view.IPicView;

public class PicPresenter<V extends IPicView> extends BasePresenter<V> {
    public PicPresenter() {

    }
}
