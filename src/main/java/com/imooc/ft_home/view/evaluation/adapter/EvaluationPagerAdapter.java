/*
 * Pages over a fixed list of EvaluationListFragment, taking each tab title from the fragment
 * itself.
 */
package com.imooc.ft_home.view.evaluation.adapter;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.imooc.ft_home.view.evaluation.EvaluationListFragment;

import java.util.List;

public class EvaluationPagerAdapter extends FragmentPagerAdapter {
    private List<EvaluationListFragment> mFragments;

    public EvaluationPagerAdapter(FragmentManager fm, List<EvaluationListFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of an exception.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The fragment supplies its own title, so titles stay in step with pages without a
        // separate list.
        return mFragments.get(position).getTitle();
    }
}
