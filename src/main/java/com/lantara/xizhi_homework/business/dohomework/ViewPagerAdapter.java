/*
 * Serves a list of fragments built by the caller as ViewPager pages. The list is held by
 * reference, not copied, so the page at each position is the fragment the caller put there.
 */
package com.lantara.xizhi_homework.business.dohomework;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The question pages of DoHomeworkActivity: one page per fragment of the list, in list order.
 * The activity keeps the list and reads its fragments back by position, so the pages are kept
 * (FragmentPagerAdapter), not re-created.
 */
class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    ViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager does not yet hold a fragment for
        // this position.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
