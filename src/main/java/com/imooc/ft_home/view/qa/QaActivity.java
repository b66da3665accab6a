/*
 * Hosts two QaListFragment tabs, types 1 and 2 labelled 热门 and 最新, in a ViewPager joined to a
 * TabLayout, with back and ask buttons. The ask button opens AskActivity for a result under
 * request code ASK. onActivityResult refreshes both kept fragments when that result is RESULT_OK.
 * The fragments are held in their own fields as well as in the list, so they can be reached later
 * for the refresh.
 */
package com.imooc.ft_home.view.qa;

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
import com.imooc.ft_home.view.iview.IQaView;
import com.imooc.ft_home.view.presenter.QaPresenter;
import com.imooc.ft_home.view.qa.adapter.QaPagerAdapter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 双师问答: the question lists by type (1 hot, 2 latest) as tabs, and asking a new question.
 */
public class QaActivity extends BaseActivity implements IQaView {

    /**
     * Request code for AskActivity, matched in onActivityResult.
     */
    private static final int ASK = 1;

    private QaPresenter mQaPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    /**
     * Kept apart from mFragments so onActivityResult can call refresh on each tab without a lookup
     * or cast.
     */
    private QaListFragment hotFragment;
    private QaListFragment newFragment;
    /**
     * mFragments and mTabs are parallel, so index i of each belongs to the same tab; they must be
     * added in pairs, as onCreate does.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();

    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa);
        // Created first, with this activity as its IQaView.
        mQaPresenter = new QaPresenter(this);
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
        mTitle.setText("双师问答");
        findViewById(R.id.ask).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button uses its own key, so a repeated tap on ask is dropped without
                // affecting back.
                if (antiShake.check("ask")) {
                    return;
                }
                // AskActivity without "isEdit" publishes a new question as the logged-in user.
                if (LoginImpl.getInstance().hsaLogin(QaActivity.this, true)) {
                    // Reached only when hsaLogin returns true; otherwise the tap does nothing
                    // here.
                    startActivityForResult(new Intent(QaActivity.this, AskActivity.class), ASK);
                }
            }
        });

        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        hotFragment = (QaListFragment) QaListFragment.newInstance(1);
        mFragments.add(hotFragment);
        mTabs.add("热门");
        newFragment = (QaListFragment) QaListFragment.newInstance(2);
        mFragments.add(newFragment);
        mTabs.add("最新");

        // The adapter gets both the fragments and their titles; setupWithViewPager, called
        // afterwards, takes the tab labels from it.
        mViewPager.setAdapter(new QaPagerAdapter(getSupportFragmentManager(), mFragments, mTabs));
        mTablayout.setupWithViewPager(mViewPager);
        antiShake = new AntiShake();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The base call runs first; then only RESULT_OK under ASK triggers the refresh, so a
        // cancelled ask leaves both lists as they are.
        super.onActivityResult(requestCode, resultCode, data);
        // A published question reloads both lists from their first page.
        if (resultCode == RESULT_OK && requestCode == ASK) {
            hotFragment.refresh();
            newFragment.refresh();
        }
    }
}
