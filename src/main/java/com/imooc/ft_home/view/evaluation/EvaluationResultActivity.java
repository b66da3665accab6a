/*
 * Screen for one evaluation result, shown in two tabs: answer history and the result itself. Each
 * tab is a fragment hosted in a ViewPager linked to a TabLayout. onCreate reads resultId from the
 * intent, builds or reuses the two fragments, links the pager and tabs, styles them, then asks the
 * presenter for the result. When the result arrives, onLoadEvaluationResult hands the same bean to
 * both fragments. The selected tab's text is bold, 16 and text_333; unselected tabs are normal, 14
 * and text_666.
 */
package com.imooc.ft_home.view.evaluation;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.evaluation.adapter.EvaluationResultPagerAdapter;
import com.imooc.ft_home.view.iview.IEvaluationResultView;
import com.imooc.ft_home.view.presenter.EvaluationResultPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class EvaluationResultActivity extends BaseActivity implements IEvaluationResultView {

    private EvaluationResultPresenter mEvaluationResultPresenter;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private EvaluationResultPagerAdapter mEvaluationResultPagerAdapter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    /**
     * Kept as fields so onLoadEvaluationResult can reach the same instances that the pager shows.
     */
    private QuestionListFragment questionListFragment;
    private EvaluationResultFragment evaluationResultFragment;
    /**
     * Defaults to 0 when the intent has no resultId extra.
     */
    private int resultId;
    /**
     * Assigned near the end of onCreate; the back listener reads it only when a click happens.
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_evaluation_result);
        mEvaluationResultPresenter = new EvaluationResultPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The action bar title is hidden, and the toolbar's own title TextView is used instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from check ignores repeated back taps.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mToolbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("测评结果");

        resultId = getIntent().getIntExtra("resultId", 0);

        mTablayout = findViewById(R.id.tab_layout);
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs have no custom view until setCustomView runs, so any call before then
                // returns early.
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView textView = customView.findViewById(R.id.text);
                textView.setTextSize(16);
                // The colour id is looked up by resource name through ResourceUtil and then
                // resolved.
                textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(EvaluationResultActivity.this, "text_333")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) {
                    return;
                }
                TextView textView = customView.findViewById(R.id.text);
                textView.setTextSize(14);
                textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(EvaluationResultActivity.this, "text_666")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager = findViewById(R.id.view_pager);

        // The add order sets the tab order. mFragments and mTabs must stay in step: index 0 is
        // history, index 1 is result.
        // After recreation the fragment manager has already restored its own instances, so those
        // are reused to keep the pager and the delivered data on the same objects.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof QuestionListFragment) {
                questionListFragment = (QuestionListFragment) fragment;
            } else if (fragment instanceof EvaluationResultFragment) {
                evaluationResultFragment = (EvaluationResultFragment) fragment;
            }
        }
        if (questionListFragment == null) {
            questionListFragment = (QuestionListFragment) QuestionListFragment.newInstance();
        }
        mFragments.add(questionListFragment);
        mTabs.add("答题历史");

        if (evaluationResultFragment == null) {
            evaluationResultFragment = (EvaluationResultFragment) EvaluationResultFragment.newInstance();
        }
        mFragments.add(evaluationResultFragment);
        mTabs.add("测评结果");

        // Gets both lists; the fragment and the title at the same index make one page.
        mEvaluationResultPagerAdapter = new EvaluationResultPagerAdapter(this, getSupportFragmentManager(), mFragments, mTabs);

        mViewPager.setAdapter(mEvaluationResultPagerAdapter);

        // Creates the tabs from the adapter's pages, so tabs exist only after this call.
        mTablayout.setupWithViewPager(mViewPager);

        // Must run after setupWithViewPager, because it reads the tabs with getTabAt.
        setCustomView();

        // The reply arrives in onLoadEvaluationResult; by then both fragment fields are set, since
        // they were assigned above.
        mEvaluationResultPresenter.examresult(this, resultId);

        antiShake = new AntiShake();

        // Logs an analytics event named v3_evaluation_results, with no extra parameters.
        UmengUtil.onEventObject(this, "v3_evaluation_results", null);
    }

    @Override
    public void onLoadEvaluationResult(EvaluationResultBean evaluationResultBean) {
        // Both fragments receive the same bean instance.
        questionListFragment.setEvaluationResultBean(evaluationResultBean);
        evaluationResultFragment.setEvaluationResultBean(evaluationResultBean);
    }

    private void setCustomView() {
        // Installs the adapter's custom view on each tab and applies the selected style to the
        // current page, which is index 0 on a fresh start.
        for (int i = 0; i < mEvaluationResultPagerAdapter.getCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            tab.setCustomView(mEvaluationResultPagerAdapter.getCustomView(i));
            // Other tabs keep the look of the adapter's view until the selection listener restyles
            // them.
            if (i == mViewPager.getCurrentItem()) {
                TextView textView = tab.getCustomView().findViewById(R.id.text);
                textView.setTextSize(16);
                textView.setTextColor(getResources().getColor(ResourceUtil.getColorId(EvaluationResultActivity.this, "text_333")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
