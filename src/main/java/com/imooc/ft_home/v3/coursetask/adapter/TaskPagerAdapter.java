/*
 * Feeds a ViewPager with a list of course-list fragments and lets that list be swapped out. It
 * adds and removes fragments itself through the given FragmentManager using immediate commits,
 * overriding the base class's instantiate and destroy steps. getItemPosition makes fragments
 * dropped by updateData be discarded on the next refresh. getCustomView builds a tab view from
 * each page's title.
 */
package com.imooc.ft_home.v3.coursetask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.coursetask.CourseListFragmentV3;

import java.util.ArrayList;
import java.util.List;

public class TaskPagerAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private FragmentManager mFragmentManager;
    /**
     * The adapter's own list. The constructor and updateData copy elements into it, so later
     * changes to the caller's list have no effect on the pages.
     */
    private List<CourseListFragmentV3> mFragments = new ArrayList<>();

    public TaskPagerAdapter(Context context,
                            FragmentManager fragmentManager,
                            List<CourseListFragmentV3> fragments) {
        super(fragmentManager);

        this.context = context;
        this.mFragmentManager = fragmentManager;

        if (fragments == null) {
            return;
        }

        // A null list leaves the adapter with zero pages.
        mFragments.addAll(fragments);
    }


    /**
     * A null argument is ignored and the current pages stay in place.
     */
    public void updateData(List<CourseListFragmentV3> fragments) {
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
        if (mFragments == null) {
            return 0;
        } else {
            return mFragments.size();
        }

    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        // Commits immediately so the fragment is attached before the pager uses the returned
        // object; state loss is accepted if this runs after state has been saved.
        mFragmentManager.beginTransaction().add(container.getId(), fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        mFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }

    @Override
    public int getItemPosition(@NonNull Object key) {
        // Fragments that are no longer in the list report POSITION_NONE, so the pager destroys
        // them after notifyDataSetChanged. Fragments that remain report their new index.
        if (!mFragments.contains(key)) {
            return PagerAdapter.POSITION_NONE;
        } else {
            return mFragments.indexOf(key);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mFragments.get(position).getTitle();
    }

    /**
     * 自定义布局
     */
    public View getCustomView(int position) {
        // Inflated without a parent, so the tab takes its layout params from whatever container it
        // is later added to.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab, null);
        TextView txView = view.findViewById(R.id.text);
        txView.setText(getPageTitle(position));
        return view;
    }
}
