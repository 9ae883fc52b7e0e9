/*
 * Presenter for map views whose init only runs the BasePresenter setup.
 */
package com.lantara.xizhi_course.business.coursemap;

import com.lantara.xizhi_common.base.BasePresenter;

public class MapPresenter<V extends IMapView> extends BasePresenter<V> {

    @Override
    protected void init() {
        super.init();
    }

}
