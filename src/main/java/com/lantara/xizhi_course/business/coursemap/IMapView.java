/*
 * Course map view interface that declares nothing beyond IBaseView.
 */
package com.lantara.xizhi_course.business.coursemap;

import com.lantara.xizhi_course.base.IBaseView;

public interface IMapView extends IBaseView {
}
