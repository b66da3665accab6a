/*
 * Shows special-topic video lists as tabbed pages. The "type" intent extra picks the layout: type
 * 1 builds one live page with the tab strip hidden. Any other value asks SpecialPresenter for
 * categories, and onLoadSpecialCat then builds two fixed pages followed by one page per category.
 * Fragments and titles are kept in two parallel lists that are handed to SpecialPagerAdapter
 * together.
 */
package com.imooc.ft_home.view.special;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.SpecialCatBean;
import com.imooc.ft_home.view.iview.ISpecialView;
import com.imooc.ft_home.view.presenter.SpecialPresenter;
import com.imooc.ft_home.view.special.adapter.SpecialPagerAdapter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class SpecialActivity extends BaseActivity implements ISpecialView {

    private ViewPager mViewPager;
    private TabLayout mTablayout;
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * These lists run in parallel: index i of mTabs is the title for the fragment at index i of
     * mFragments, so every add goes to both.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();

    private SpecialPagerAdapter mSpecialPagerAdapter;

    private AntiShake antiShake;

    private int type;

    private SpecialPresenter mSpecialPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);
        mSpecialPresenter = new SpecialPresenter(this);

        /**
         * 设置Toolbar样式
         */
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//设置返回键不显示
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiShake is created only at the end of onCreate, but this code runs on a later
                // click, by which time it is set.
                if(antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("专题视频");

        // A missing extra reads as 0, which takes the category path.
        type = getIntent().getIntExtra("type", 0);
        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        if(type == 1){
            mTitle.setText("大咖直播");
            mTablayout.setVisibility(View.GONE);
            Fragment fragment = SpecialListFragment.newInstance("3-1-1");
            mFragments.add(fragment);
            mTabs.add("大咖直播");
            mSpecialPagerAdapter = new SpecialPagerAdapter(this, getSupportFragmentManager(), mFragments, mTabs);
            mViewPager.setAdapter(mSpecialPagerAdapter);
            mTablayout.setupWithViewPager(mViewPager);
        } else {
            // Tabs are built later, in onLoadSpecialCat, rather than here; until then the pager
            // has no adapter.
            mSpecialPresenter.specialCat(this);
        }
        antiShake = new AntiShake();
    }

    @Override
    public void onLoadSpecialCat(SpecialCatBean catBean) {
        Fragment fragment = SpecialListFragment.newInstance("1");
        mFragments.add(fragment);
        mTabs.add("热门");

        Fragment fragment1 = SpecialListFragment.newInstance("3-1-1");
        mFragments.add(fragment1);
        mTabs.add("直播");

        // A null response or a null data list still leaves the two fixed pages.
        if(catBean != null && catBean.getData() != null){
            for(int i = 0; i < catBean.getData().size(); i++){
                SpecialCatBean.SubSpecialCatBean bean = catBean.getData().get(i);
                Fragment fragmentChild = SpecialListFragment.newInstance(bean.getId());
                mFragments.add(fragmentChild);
                mTabs.add(bean.getName());
            }
        }
        // More than four pages switches the strip to scrolling. With the two fixed pages, two
        // categories give 4 pages and fixed tabs, while three categories give 5 pages and
        // scrolling tabs.
        if(mFragments.size() > 4) mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        else mTablayout.setTabMode(TabLayout.MODE_FIXED);
        mSpecialPagerAdapter = new SpecialPagerAdapter(this, getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(mSpecialPagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
    }
}
