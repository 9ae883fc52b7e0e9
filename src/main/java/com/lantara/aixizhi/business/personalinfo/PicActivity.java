/*
 * Shows the user's current avatar full screen. It loads the mugshot URL from UserManager with
 * Glide, falls back to a default drawable while loading or on failure, and opens the image gallery
 * picker when the picture is tapped. The picker returns its result to onActivityResult under
 * request code 111.
 */
package com.lantara.aixizhi.business.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.lantara.aixizhi.R;
import com.lantara.xizhi_common.base.BasePresenterActivity;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.xizhi_common.utils.GlideEngine;
import com.lantara.xizhi_common.utils.UserManager;
import com.lantara.xizhi_ui_lib.XizhiToolbar;

public class PicActivity extends BasePresenterActivity<IPicView, PicPresenter<IPicView>> implements IPicView, View.OnClickListener {

    @Override
    protected PicPresenter<IPicView> initPresenter() {
        return new PicPresenter<IPicView>();
    }

    /**
     * Avatar URL, read once when the screen is created.
     */
    private String mugshot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.melib_activity_pic);
        // Must be read before initView, because the Glide load there uses it.
        mugshot = UserManager.INSTANCE.getUser().mugshot;
        initView();
    }

    private void initView() {
        XizhiToolbar toolbar = findViewById(R.id.activity_pic_toolbar);
        // The cast tells the compiler which listener type the lambda implements.
        toolbar.setNavigationOnClickListener((View.OnClickListener) view -> finish());
        ImageView picImg = findViewById(R.id.scaleimgageview);
        // init_pic is shown both while the image loads and when the load fails, including when
        // mugshot is null.
        Glide.with(this).load(mugshot).placeholder(R.drawable.init_pic) .error(R.drawable.init_pic).into(picImg);
        picImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only images are offered, and 111 identifies this request when the result comes
                // back.
                PictureSelector.create(PicActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .loadImageEngine(GlideEngine.createGlideEngine())// Glide加载方式
                        .forResult(111);//结果回调onActivityResult code
            }
        });
    }


    @Override
    public void onClick(View v) {
        // ClickUtil.isFastClick drops repeated taps before any dispatch by view id.
        if (ClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            default:
                break;
        }
    }

}
