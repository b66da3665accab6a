/*
 * Supplies a pager with a list of fragments and a matching list of tab titles, both read by the
 * same position.
 */
package com.imooc.ft_home.view.course.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class CoursePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String>   mTitle;

    public CoursePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> title) {
        super(fm);
        this.mFragments = fragments;
        this.mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are read by position, so the title list must be non-null and at least as long as
        // the fragment list.
        return mTitle.get(position);
    }
}
