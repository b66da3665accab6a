/*
 * Supplies TeachListFragment pages to a ViewPager from a private copy of the given list and lets
 * that list be swapped with updateData. It replaces FragmentStatePagerAdapter's own attach and
 * detach with immediate add and remove transactions on the supplied FragmentManager. It also
 * reports each fragment's current index, so the pager can drop pages that are no longer in the
 * list.
 */
package com.imooc.ft_home.view.teach.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.imooc.ft_home.view.teach.TeachListFragment;

import java.util.ArrayList;
import java.util.List;

public class TeachPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager mFragmentManager;
    /**
     * This is a private copy: later changes to the caller's list are not seen until updateData is
     * called.
     */
    private List<TeachListFragment> mFragments = new ArrayList<>();
    public TeachPagerAdapter(FragmentManager fm, List<TeachListFragment> data) {
        super(fm);
        mFragmentManager = fm;
        // A null list leaves the adapter empty, with a count of zero.
        if(data == null){
            return;
        }
        mFragments.addAll(data);
    }

    public void updateData(List<TeachListFragment> data){
        // Null is ignored and the current pages are kept.
        if(data == null){
            return;
        }
        mFragments.clear();
        mFragments.addAll(data);
        // After the notify, the pager asks getItemPosition for each live page; fragments missing
        // from the new list answer POSITION_NONE and are destroyed.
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

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        // Committing now makes the fragment part of the container right away; allowing state loss
        // lets this run even after the activity has saved its state.
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        if(mFragments.contains(object)){
            // For example, if updateData moves a fragment from index 2 to 0, this returns 0, and
            // the pager moves the page instead of recreating it.
            return mFragments.indexOf(object);
        }
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The title comes from the fragment itself, so it must be available whenever the pager
        // asks for it.
        return mFragments.get(position).getTitle();
    }
}
