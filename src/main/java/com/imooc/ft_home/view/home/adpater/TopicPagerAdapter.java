/*
 * Supplies a ViewPager with a fixed list of TopicListFragment pages, and takes each page's tab
 * title from that fragment's getTitle.
 */
package com.imooc.ft_home.view.home.adpater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.imooc.ft_home.view.home.TopicListFragment;

import java.util.List;

public class TopicPagerAdapter extends FragmentPagerAdapter {

    private List<TopicListFragment> mFragments;

    public TopicPagerAdapter(FragmentManager fm, List<TopicListFragment> fragments) {
        super(fm);
        // Keeps the caller's list by reference, so getCount reads its current size; a null list
        // yields zero pages.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
