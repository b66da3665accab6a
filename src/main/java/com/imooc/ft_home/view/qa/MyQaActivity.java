/*
 * Shows the signed-in user's questions and answers as two tabs, each labelled with a count.
 * onCreate builds the tab list from a QaListFragment of type 3 and an AnswerFragment, labels both
 * with zero counts, and binds them to the pager and tab layout. It then calls read to request data
 * for the current user. The counts arrive later through onLoadQaCount and onLoadAnswerCount, and
 * the type-3 QaListFragment calls onLoadQaCount directly on this host.
 */
package com.imooc.ft_home.view.qa;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.iview.IMyQaView;
import com.imooc.ft_home.view.presenter.MyQaPresenter;
import com.imooc.ft_home.view.qa.adapter.QaPagerAdapter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class MyQaActivity extends BaseActivity implements IMyQaView {

    private MyQaPresenter mMyQaPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private QaPagerAdapter pagerAdapter;
    /**
     * Both counts default to 0 and are kept together, so either update can rebuild both tab
     * labels.
     */
    private int qaCount;
    private int answerCount;

    /**
     * These are parallel lists: the title at each index labels the fragment at the same index,
     * with the question tab first.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qa);
        mMyQaPresenter = new MyQaPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(antiShake.check("back")){
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("我的问答");
        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);

        Fragment qaFragment = QaListFragment.newInstance(3);
        mFragments.add(qaFragment);
        String qtitle = "提问(" + qaCount + ")";
        mTabs.add(qtitle);

        Fragment answerFragment = AnswerFragment.newInstance();
        mFragments.add(answerFragment);
        String atitle = "回答(" + answerCount + ")";
        mTabs.add(atitle);

        pagerAdapter = new QaPagerAdapter(getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        read();
        antiShake=new AntiShake();
    }

    /**
     * Stores the new question count and rebuilds both labels from the stored pair, so the answer
     * count is kept. For example, with 4 answers stored, onLoadQaCount(7) gives "提问(7)" and
     * "回答(4)". The list handed to the adapter is refilled in place, in fragment order, and the
     * adapter is then notified.
     */
    public void onLoadQaCount(int qaCount) {
        this.qaCount = qaCount;
        String qtitle = "提问(" + this.qaCount + ")";
        String atitle = "回答(" + this.answerCount + ")";
        mTabs.clear();
        mTabs.add(qtitle);
        mTabs.add(atitle);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Works like onLoadQaCount but for the answer tab, reusing the question count already stored.
     */
    public void onLoadAnswerCount(int AnswerCount) {
        this.answerCount = AnswerCount;
        String qtitle = "提问(" + this.qaCount + ")";
        String atitle = "回答(" + this.answerCount + ")";
        mTabs.clear();
        mTabs.add(qtitle);
        mTabs.add(atitle);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the user id from the login service and passes it, with this activity, to
     * MyQaPresenter.read.
     */
    public void read() {
        LoginImpl loginImpl=LoginImpl.getInstance();
        long userId=loginImpl.getUser_id(this);
        mMyQaPresenter.read(this,userId);
    }
}
