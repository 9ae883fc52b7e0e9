package com.lantara.aixizi.photochooselib.view;

/**
 * 图片预览页
 */
public interface IImageViewPreView {
}
