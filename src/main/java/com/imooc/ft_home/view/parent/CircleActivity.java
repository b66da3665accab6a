/*
 * Screen with two CircleListFragment tabs, created with arguments 0 and 1, paged by a ViewPager
 * linked to a TabLayout. Selecting the second tab or tapping the create button calls hsaLogin with
 * true. When no login is present, onResume sends the pager back to the first tab; onLogout always
 * does. When AddCircleActivity returns RESULT_OK, the second tab's fragment is refreshed if it is
 * showing, and otherwise the pager switches to it.
 */
package com.imooc.ft_home.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.iview.ICircleView;
import com.imooc.ft_home.view.parent.adapter.CirclePagerAdapter;
import com.imooc.ft_home.view.presenter.CirclePresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class CircleActivity extends BaseActivity implements ICircleView {
    /**
     * Request code for AddCircleActivity, 1 << 4 = 16, matched in onActivityResult.
     */
    private static final int ADD = 1 << 4;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private CircleListFragment fragment;
    /**
     * Kept as a field so onActivityResult can refresh the second tab directly.
     */
    private CircleListFragment fragment1;
    private CirclePagerAdapter pagerAdapter;

    /**
     * Fragments and tab titles are parallel lists: index i in each matches pager position i.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private AntiShake antiShake;
    private CirclePresenter mCirclePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle);
        mCirclePresenter = new CirclePresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }

                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("家长圈");

        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        // newInstance returns Fragment, hence the cast; the argument equals the tab's position.
        fragment = (CircleListFragment) CircleListFragment.newInstance(0);
        mFragments.add(fragment);
        mTabs.add("全部");

        fragment1 = (CircleListFragment) CircleListFragment.newInstance(1);
        mFragments.add(fragment1);
        mTabs.add("我的圈子");

        pagerAdapter = new CirclePagerAdapter(this, getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(pagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any page other than the first triggers hsaLogin with true; the result is ignored
                // here, and onResume moves the pager back if still not logged in.
                if (position != 0) {
                    LoginImpl.getInstance().hsaLogin(CircleActivity.this, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTablayout.setupWithViewPager(mViewPager);

        findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddCircleActivity opens only when hsaLogin returns true; its result comes back
                // under request code ADD.
                if (LoginImpl.getInstance().hsaLogin(CircleActivity.this, true)) {
                    startActivityForResult(new Intent(CircleActivity.this, AddCircleActivity.class), ADD);
                }
            }
        });

        // Assigned after the back listener; that listener reads it only when clicked.
        antiShake = new AntiShake();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passes false, unlike the tab and button paths, and only moves the pager when it is not
        // already on the first tab.
        boolean hsaLogin = LoginImpl.getInstance().hsaLogin(this, false);
        if (!hsaLogin) {
            if (mViewPager.getCurrentItem() != 0) {
                mViewPager.setCurrentItem(0);
            }
        }
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Leaves the second tab, whose paths require a login, whatever tab was showing.
        mViewPager.setCurrentItem(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ADD) {
                // Already on the second tab: reload it in place; otherwise switching to it also
                // fires the onPageSelected login check.
                if (mViewPager.getCurrentItem() == 1) {
                    fragment1.refresh();
                }
                else {
                    mViewPager.setCurrentItem(1);
                }
            }
        }
    }
}
