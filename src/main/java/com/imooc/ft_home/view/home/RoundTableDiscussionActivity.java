/*
 * Builds a screen with a toolbar back button and a ViewPager of two TopicListFragment pages, types
 * 1 and 2, joined to a TabLayout. TopicPagerAdapter receives the fragment list, and
 * setupWithViewPager then makes one tab per page from that adapter.
 */
package com.imooc.ft_home.view.home;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.home.adpater.TopicPagerAdapter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆桌讨论: the topic lists by type (1 hot, 2 latest) as tabs; the tab titles come from the pages.
 */
public class RoundTableDiscussionActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    /**
     * The list order sets the tab order: index 0 is type 1 and index 1 is type 2.
     */
    private List<TopicListFragment> mFragments = new ArrayList<>();

    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_table_discussion);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check returns true for a repeated tap under the "back" key, which is then
                // ignored; antiShake is assigned at the end of onCreate, before any tap can
                // arrive.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("圆桌讨论");

        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        mFragments.add((TopicListFragment) TopicListFragment.newInstance(1));
        mFragments.add((TopicListFragment) TopicListFragment.newInstance(2));
        mViewPager.setAdapter(new TopicPagerAdapter(getSupportFragmentManager(), mFragments));
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        mTablayout.setupWithViewPager(mViewPager);
        antiShake = new AntiShake();
    }
}
