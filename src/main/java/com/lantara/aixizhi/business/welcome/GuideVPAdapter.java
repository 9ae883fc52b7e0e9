/*
 * Shows a fixed list of ready-made Views as ViewPager pages. The page object for a position is the
 * View itself, added to the container on instantiate and removed on destroy, so isViewFromObject
 * is an identity check.
 */
package com.lantara.aixizhi.business.welcome;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * @=============================================
 * @信息    com.lantara.aixizhi.business.welcome.GuideVPAdapter
 * @状态    使用中
 * @用途    新功能提示 ViewPager Adapter
 * @=============================================
 */
public class GuideVPAdapter extends PagerAdapter {
    private List<View> views;

    public GuideVPAdapter(List<View> views, Context context) {
        super();
        this.views = views;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View is re-added whenever its page is recreated, so it must have no parent by
        // then; destroyItem ensures that by removing it.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
