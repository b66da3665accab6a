/*
 * Builds a four-page evaluation screen: three evaluation pages plus a list page created with
 * argument 2, shown in a ViewPager joined to a TabLayout with custom tab views. It has no
 * collapsing bar, login check or EventBus use. Selected tabs get 16sp bold text_333 and unselected
 * tabs get 14sp normal text_666. Each page change, the first view and every later onShow log a
 * Umeng tab event. For pages 0 and 1 the label is written out; for the rest it is read from mTabs.
 */
package com.imooc.ft_home.v3.evaluation;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.evaluation.adapter.EvaluationPagerAdapterV3;
import com.imooc.ft_home.view.evaluation.EvaluationListFragment;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationFragmentV3New extends BaseFragment {

    /**
     * Taken from getActivity() in onCreate and used for resource lookups and analytics calls.
     */
    private Context mContext;

    private View statusbar;
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    private EvaluationDevelopmentFragment developmentFragment;
    private EvaluationStudyFragment studyFragment;
    private EvaluationWorkFragment workFragment;
    private EvaluationListFragment listFragment;

    /**
     * Index-matched lists: mTabs.get(i) titles mFragments.get(i) and is also the analytics label
     * for pages 2 and up.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private EvaluationPagerAdapterV3 pagerAdapterV3;

    public static Fragment newInstance() {
        EvaluationFragmentV3New fragment = new EvaluationFragmentV3New();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evaluation_v3_new, null);

        statusbar = root.findViewById(R.id.statusbar);
        ViewGroup.LayoutParams params0 = statusbar.getLayoutParams();
        // Makes the spacer exactly as tall as the status bar, so the tabs sit below it.
        params0.height = StatusBarUtil.getStatusBarHeight(mContext);
        statusbar.setLayoutParams(params0);

        mTablayout = root.findViewById(R.id.tab_layout);//tab
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Ui调整：标题字体大小、颜色变化
                View view = tab.getCustomView();
                // A null custom view means the tab is still being built by setupWithViewPager;
                // setCustomView styles the selected tab afterwards.
                if (view == null) return;
                TextView textView = view.findViewById(R.id.text);
                textView.setTextSize(16);
                textView.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //Ui调整：标题字体大小、颜色变化
                View view = tab.getCustomView();
                if (view == null) return;
                TextView textView = view.findViewById(R.id.text);
                textView.setTextSize(14);
                textView.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_666")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mViewPager = root.findViewById(R.id.view_pager);
        // The lists are fields, so this runs only on the first onCreateView; later views reuse the
        // same four page instances.
        if (mFragments.isEmpty()) {
            developmentFragment = (EvaluationDevelopmentFragment) EvaluationDevelopmentFragment.newInstance();
            mFragments.add(developmentFragment);
            mTabs.add("认知发展");
            studyFragment = (EvaluationStudyFragment) EvaluationStudyFragment.newInstance();
            mFragments.add(studyFragment);
            mTabs.add("学习品质");
            workFragment = (EvaluationWorkFragment)EvaluationWorkFragment.newInstance();
            mFragments.add(workFragment);
            mTabs.add("职业倾向");
            listFragment = (EvaluationListFragment) EvaluationListFragment.newInstance(2);
            mFragments.add(listFragment);
            mTabs.add("趣测评");
        }

        //切换页面时埋点
        pagerAdapterV3 = new EvaluationPagerAdapterV3(mContext, getChildFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(pagerAdapterV3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 2 and 3 both fall into the last branch, which takes the label from mTabs.
                if (position == 0) {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("label", "认知发展");
                    UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
                }else if(position == 1){
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("label", "学习品质");
                    UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
                }else {
                    Map<String, Object> maps = new HashMap<String, Object>();
                    // For position 3 this yields the fourth title added above, keeping the label
                    // in step with the tab text.
                    maps.put("label", mTabs.get(position));
                    UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tabs are rebuilt from the adapter titles here, which is why the custom views are
        // attached afterwards.
        mTablayout.setupWithViewPager(mViewPager);
        setCustomView();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //页面进入埋点
        UmengUtil.onEventObject(mContext, "v3_evaluation_list", null);
        // The page shown at start triggers no onPageSelected, so page 0's tab event is logged
        // here.
        Map<String, Object> map = new HashMap<>();
        map.put("label", "认知发展");
        UmengUtil.onEventObject(mContext, "v3_evaluation_tab", map);
    }

    @Override
    protected void onShow() {
        super.onShow();
        //如果不是第一次显示也要埋点
        UmengUtil.onEventObject(mContext, "v3_evaluation_list", null);
        if (mViewPager.getCurrentItem() == 0) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("label", "认知发展");
            UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
        } else if( mViewPager.getCurrentItem() == 1){
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("label", "学习品质");
            UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
        } else {
            Map<String, Object> maps = new HashMap<String, Object>();
            // Same lookup as in onPageSelected, so page 2 logs its own title and page 3 logs its
            // own.
            maps.put("label", mTabs.get(mViewPager.getCurrentItem()));
            UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
        }
    }

    //更改导航栏
    private void setCustomView() {
        // One tab exists per adapter position after setupWithViewPager; the selected style is
        // applied here because onTabSelected ran before the custom views existed.
        for (int i = 0; i < pagerAdapterV3.getCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            tab.setCustomView(pagerAdapterV3.getCustomView(i));
            if (i == mViewPager.getCurrentItem()) {
                //Ui调整：标题字体大小、颜色变化
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.text);
                textView.setTextSize(16);
                textView.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
