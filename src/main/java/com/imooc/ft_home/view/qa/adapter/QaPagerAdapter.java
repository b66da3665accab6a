/*
 * Feeds a pager with fragments and tab titles from two lists, kept as passed in and matched by
 * index.
 */
package com.imooc.ft_home.view.qa.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class QaPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitle;

    public QaPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> title) {
        super(fm);
        mFragments = fragments;
        mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list yields zero pages, so getItem and getPageTitle are not reached.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title list needs an entry for every fragment index, or this get throws.
        return mTitle.get(position);
    }
}
