/*
 * Presenter for the image preview view that adds nothing to what BasePresenter already gives.
 */
package com.lantara.aixizi.photochooselib.presenter;

import com.lantara.aixizi.commonlib.base.BasePresenter;
import com.lantara.aixizi.photochooselib.view.IImageViewPreView;

public class ImageViewPreViewPresenter<V extends IImageViewPreView> extends BasePresenter<V> {

}
