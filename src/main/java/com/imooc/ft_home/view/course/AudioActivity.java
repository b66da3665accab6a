/*
 * Shows the audio sub-categories as swipeable tabs. onCreate wires the toolbar and views, then
 * asks AudioPresenter for the category list. The presenter answers through onLoadCategory, which
 * builds one AudioListFragment and one tab label per sub-category and hands both lists,
 * index-aligned, to the pager adapter that the TabLayout then mirrors.
 */
package com.imooc.ft_home.view.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.view.course.adapter.AudioPagerAdapter;
import com.imooc.ft_home.view.iview.IAudioView;
import com.imooc.ft_home.view.presenter.AudioPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频电台: one tab per audio sub-category, each page an AudioListFragment of its courses.
 */
public class AudioActivity extends BaseActivity implements IAudioView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    private AudioPresenter mAudioPresenter;

    /**
     * Entry i of mFragments and entry i of mTabs describe the same page, and the adapter receives
     * them as that pair.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();

    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio);
        mAudioPresenter = new AudioPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap for which AntiShake.check returns true is ignored. antiShake is only
                // assigned at the end of onCreate, but taps reach this listener only after
                // onCreate has returned, so it is set by then.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("音频电台");

        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        mAudioPresenter.category(this);
        antiShake = new AntiShake();
    }

    @Override
    public void onLoadCategory(CategoryBean category) {
        // One page per sub-category, in server order; its label is the tab title.
        if (category != null && category.getData() != null) {
            for (int i = 0; i < category.getData().size(); i++) {
                CategoryBean.SubCategoryBean subCategoryBean = category.getData().get(i);
                mFragments.add(AudioListFragment.newInstance(subCategoryBean));
                mTabs.add(subCategoryBean.getLabel());
            }
        }
        // More than four pages make the tabs scroll. For example, five sub-categories give
        // MODE_SCROLLABLE and four give MODE_FIXED. With null data both lists stay empty, and the
        // pager still gets an adapter with no pages.
        if (mFragments.size() > 4) {
            mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mViewPager.setAdapter(new AudioPagerAdapter(getSupportFragmentManager(), mFragments, mTabs));
        // This must run after setAdapter so the tabs are created from the adapter just set.
        mTablayout.setupWithViewPager(mViewPager);
    }
}
