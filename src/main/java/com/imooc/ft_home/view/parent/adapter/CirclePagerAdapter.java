/*
 * Serves a ViewPager from a fixed list of fragments and a parallel list of titles. It can also
 * inflate an item_tab view showing a page's title for use as a custom tab. A title is read at the
 * same index as its fragment, so the title list needs at least as many entries as the fragment
 * list.
 */
package com.imooc.ft_home.view.parent.adapter;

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

public class CirclePagerAdapter extends FragmentPagerAdapter {


    private Context context;
    private List<Fragment> mFragments;
    private List<String> mTitle;

    public CirclePagerAdapter(Context context, FragmentManager fm, List<Fragment> mFragments, List<String> title) {
        super(fm);
        this.context = context;
        this.mFragments = mFragments;
        this.mTitle = title;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages. getItem and getPageTitle do no null or range
        // checks of their own.
        return mFragments==null?0:mFragments.size();
    }

    @Override
    public @Nullable CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    public View getCustomView(int position) {
        // The view is inflated with no parent, so the caller has to attach it, for example as a
        // tab's custom view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView text = view.findViewById(R.id.text);
        text.setText(getPageTitle(position));
        return view;

    }
}
