/*
 * Backs a ViewPager with a list of ReadListFragment pages, copied into its own list, and gives
 * each tab the fragment's getTitle. instantiateItem and destroyItem add and remove fragments
 * directly, with immediate transactions on the FragmentManager passed to the constructor.
 * updateData swaps the list and calls notifyDataSetChanged. getItemPosition then returns
 * POSITION_NONE for fragments that are gone and the new index for those that remain.
 */
package com.imooc.ft_home.view.read.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.imooc.ft_home.view.read.ReadListFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Holds its own copy and starts empty, so a null list in the constructor gives zero pages.
     */
    private List<ReadListFragment> mFragments = new ArrayList<>();

    private FragmentManager mFragmentManager;

    public ReadPagerAdapter(FragmentManager fragmentManager, List<ReadListFragment> fragments) {
        super(fragmentManager);
        this.mFragmentManager = fragmentManager;
        if (fragments == null) {
            return;
        }

        mFragments.addAll(fragments);
    }

    /**
     * A null argument is ignored and the current pages stay; otherwise the list is fully replaced
     * before the pager is told to refresh.
     */
    public void updateData(List<ReadListFragment> fragments) {
        if (fragments == null) {
            return;
        }
        mFragments.clear();
        mFragments.addAll(fragments);

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    /**
     * 每次滑动的时候会调用
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        Fragment f = mFragments.get(position);
        //将当前的fragment加入FragmentManager中
        mFragmentManager.beginTransaction().add(container.getId(), f).commitNowAllowingStateLoss();

        return f;
    }

    /**
     * 每次销毁view的时候调用
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment f = (Fragment) object;
        // The fragment is removed, not detached, so the next instantiateItem for this position
        // adds it again.
        mFragmentManager.beginTransaction().remove(f).commitNowAllowingStateLoss();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        // Example: pages [A, B, C] updated to [C, A] give B POSITION_NONE, A index 1 and C index
        // 0.
        if (!mFragments.contains(object)) {
            return POSITION_NONE;
        } else {
            return mFragments.indexOf(object);
        }

    }

    /**
     * viewpager与tablayout联动 会从adpater中获取
     */
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }
}
