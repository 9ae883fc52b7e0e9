/*
 * Empty view contract that links PicActivity to PicPresenter; it declares no callbacks.
 */
package com.lantara.aixizhi.business.personalinfo;

public interface IPicView {

}
