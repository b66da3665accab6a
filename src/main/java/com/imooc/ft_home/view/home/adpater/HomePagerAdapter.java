/*
 * Builds the home pager's pages from a CHANNEL array, creating a new fragment for channel value 1,
 * 2 or 3 and taking each tab title from the channel's key.
 */
package com.imooc.ft_home.view.home.adpater;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.imooc.ft_home.model.CHANNEL;
import com.imooc.ft_home.view.discory.DiscoryFragment;
import com.imooc.ft_home.view.friend.FriendFragment;
import com.imooc.ft_home.view.mine.MineFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {
    private CHANNEL[] mList;

    public HomePagerAdapter(FragmentManager fm, CHANNEL[] list) {
        super(fm);
        mList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // A value other than 1, 2 or 3 leaves fragment null, and null is what gets returned.
        Fragment fragment = null;
        switch (mList[position].getValue()) {
            case 1:
                fragment = MineFragment.newInstance();
                break;
            case 2:
                fragment = DiscoryFragment.newInstance();
                break;
            case 3:
                fragment = FriendFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // A null array gives zero pages, so getItem and getPageTitle never index it.
        return mList == null ? 0 : mList.length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mList[position].getKey();
    }
}
