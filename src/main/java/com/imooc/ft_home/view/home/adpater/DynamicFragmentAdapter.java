/*
 * Backs a pager with a replaceable list of fragments, adding and removing each fragment itself
 * through immediate FragmentManager transactions instead of calling the base class's
 * instantiateItem and destroyItem. updateData swaps in a new list. Because getItemPosition returns
 * POSITION_NONE for fragments no longer in the list, the pager then drops those pages. Page titles
 * come from the concrete class of each fragment.
 */
package com.imooc.ft_home.view.home.adpater;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.imooc.ft_home.view.course.ArticleListFragment;
import com.imooc.ft_home.view.course.CourseListFragment;
import com.imooc.ft_home.view.home.HotFragment;
import com.imooc.ft_home.view.home.MyFragment;
import com.imooc.ft_home.view.home.MyFragmentNew;
import com.imooc.ft_home.view.home.MyFragmentNew1;
import com.imooc.ft_home.view.home.NewFragment;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragmentAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;
    private FragmentManager mFragmentManager;

    public DynamicFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The adapter keeps its own list, so later changes to the caller's list don't reach the
        // pager; a null argument leaves the list empty.
        mFragments = new ArrayList<>();
        mFragmentManager = fm;
        if (fragments == null) return;
        mFragments.addAll(fragments);
    }

    /**
     * 刷新Fragments数据
     */
    public void updateData(List<Fragment> fragments) {
        // A null list keeps the current pages and skips the refresh.
        if (fragments == null) return;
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
        return mFragments.size();
    }

    /**
     * 每次mFragmentManager.beginTransaction()创建新的事务，并commitNowAllowingStateLoss()提交事务
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        // commitNow attaches the fragment synchronously before the pager uses the returned object;
        // the AllowingStateLoss variant still runs after the host's state has been saved.
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Removes the fragment immediately, in the same way it was added.
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    /**
     * 已移除的Fragment返回POSITION_NONE，否则返回其当前位置
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Example: a fragment that updateData moves from index 2 to 0 reports 0, so the pager
        // repositions it instead of recreating it.
        if (!mFragments.contains(object)) return POSITION_NONE;
        return mFragments.indexOf(object);
    }

    //重写这个方法，才能够自定义 title
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Checked in order; MyFragmentNew and MyFragmentNew1 share one title, and any class not
        // listed falls back to the base title, which is null.
        if (getItem(position) instanceof MyFragment) {
            return "我的";
        } else if (getItem(position) instanceof HotFragment) {
            return "热门";
        } else if (getItem(position) instanceof NewFragment) {
            return "最新";
        } else if (getItem(position) instanceof MyFragmentNew) {
            return "推荐";
        } else if (getItem(position) instanceof MyFragmentNew1) {
            return "推荐";
        } else if (getItem(position) instanceof CourseListFragment) {
            return "我的订阅";
        } else if (getItem(position) instanceof ArticleListFragment) {
            return "最近阅读";
        }
        return super.getPageTitle(position);
    }
}
