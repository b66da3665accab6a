/*
 * Serves a list of fragments and their titles to a ViewPager, matched by index, and can build a
 * custom tab view showing a page's title. Both lists are held by reference, so later changes the
 * caller makes to them show through.
 */
package com.imooc.ft_home.view.special.adapter;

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

public class SpecialPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<String> mTitle;
    private List<Fragment> mFragments;

    public SpecialPagerAdapter(Context context, FragmentManager fm, List<Fragment> mFragments, List<String> mTitle) {
        super(fm);
        this.context = context;
        this.mFragments = mFragments;
        this.mTitle = mTitle;
    }

    @Override
    public Fragment getItem(int position) {
        // The position is used directly as an index, so it must be below the fragment count.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages; titles are not counted, so mTitle needs at
        // least as many entries as mFragments.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitle.get(position);
    }

    /**
     * Inflates a new item_tab view on every call and fills it with getPageTitle(position).
     */
    public View getCustomView(int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView textView = view.findViewById(R.id.text);
        textView.setText(getPageTitle(position));
        return view;
    }
}
