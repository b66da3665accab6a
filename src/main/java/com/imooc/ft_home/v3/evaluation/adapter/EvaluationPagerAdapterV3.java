/*
 * Serves a fixed list of fragments, each with its own page title, to a ViewPager. getCustomView
 * inflates an item_tab view with the same title for a given position.
 */
package com.imooc.ft_home.v3.evaluation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.imooc.ft_home.R;

import java.util.List;

public class EvaluationPagerAdapterV3 extends FragmentPagerAdapter {
    private Context context;
    private List<Fragment> mFragments;
    private List<String> mTitle;

    public EvaluationPagerAdapterV3(Context context, FragmentManager fm, List<Fragment> mFragments, List<String> mTitle) {
        super(fm);
        this.context = context;
        this.mFragments = mFragments;
        this.mTitle = mTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as an index, so it must be below getCount().
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages rather than an exception.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // mTitle must have at least as many entries as mFragments. A shorter list throws
        // IndexOutOfBoundsException here.
        return mTitle.get(position);
    }

    public View getCustomView(int position) {
        // The view is inflated with no parent, so its root layout parameters are not applied until
        // the caller attaches it.
        View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textView = v.findViewById(R.id.text);
        textView.setText(getPageTitle(position));

        return v;
    }

}
