/*
 * Pages over a list of fragments with a separate list of titles, and builds tab views that show
 * those titles.
 */
package com.imooc.ft_home.view.evaluation.adapter;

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

public class EvaluationResultPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitle;
    private Context context;

    public EvaluationResultPagerAdapter(Context context, FragmentManager fm, List<Fragment> fragments, List<String> title) {
        super(fm);
        this.context = context;
        this.mFragments = fragments;
        this.mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages; the title list is not checked here.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by the same index as fragments, so mTitle needs an entry for every
        // page index.
        return mTitle.get(position);
    }

    /**
     * Inflates a new item_tab view on every call, with no parent, and puts the page's title into
     * its text view; the caller attaches the view it gets back.
     */
    public View getCustomView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textView = v.findViewById(R.id.text);
        textView.setText(getPageTitle(position));
        return v;
    }
}
