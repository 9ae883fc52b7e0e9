package com.lantara.aixizi.melib.view;

/**
 * PicPresenter makes no calls back into the view.
 */
public interface IPicView {
}
