/*
 * Pages through step images passed in the intent as a serialized list, one full-page ImageView per
 * image, and closes when any image is tapped. The pager adapter builds each page on demand, loads
 * its URL with Glide, and removes the page again when the pager drops it.
 */
package com.lantara.aixizi.studylib.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lantara.aixizi.commonlib.base.BaseActivity;
import com.lantara.aixizi.commonlib.bean.QuestionTeachInfoStepListImgData;
import com.lantara.aixizi.commonlib.net.zglide.GlideApp;
import com.lantara.xizhi_common.utils.ClickUtil;
import com.lantara.aixizi.studylib.R;
import com.lantara.aixizi.studylib.presenter.PicPreViewPagerPresenter;
import com.lantara.aixizi.studylib.view.IPicPreViewPagerView;

import java.util.ArrayList;

/**
 * 看图：微课步骤的图片（imageUrls）逐张左右翻看，点图片返回。
 */
public class PicPreViewPagerActivity extends BaseActivity<IPicPreViewPagerView, PicPreViewPagerPresenter<IPicPreViewPagerView>> implements IPicPreViewPagerView {

    private ArrayList<QuestionTeachInfoStepListImgData> imageUrls;

    @Override
    protected PicPreViewPagerPresenter<IPicPreViewPagerView> initPresenter() {
        return new PicPreViewPagerPresenter<>();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.studylib_activity_pic_preview_pager);
        imageUrls = (ArrayList<QuestionTeachInfoStepListImgData>) getIntent().getSerializableExtra("imageUrls");
        // A missing extra becomes an empty list, so getCount returns 0 and the pager stays blank
        // rather than failing.
        if (imageUrls == null) {
            imageUrls = new ArrayList<>();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own ImageView, so identity is the whole match
                // test.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // A new view is made for every page; nothing is recycled, because destroyItem
                // removes pages that the pager drops.
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                GlideApp.with(PicPreViewPagerActivity.this).load(imageUrls.get(position).getUrl()).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (ClickUtil.isFastClick()) {
                            return;
                        }
                        // Tapping any page closes the whole preview screen, not just that page.
                        finish();
                    }
                });
                // The page must be added to the container before it is returned, or the pager has
                // nothing to display.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same ImageView that instantiateItem returned as the key.
                container.removeView((View) object);
            }
        });
    }

    @Override
    protected boolean isUpdateFontScale() {
        return false;
    }
}
