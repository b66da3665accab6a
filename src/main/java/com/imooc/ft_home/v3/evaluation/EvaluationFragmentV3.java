/*
 * Builds an evaluation screen with a collapsing app bar over a two-page ViewPager: an evaluation
 * home page and a list page created with argument 2, joined to a TabLayout that uses custom tab
 * views. The app bar's scroll offset shows or hides a white backdrop and the tab indicator.
 * Selecting a page swaps the header images, shows or hides btn, and logs a Umeng tab event. The
 * test view checks login and then starts EvaluationListActivity for a result, and a RESULT_OK for
 * EVALUATION posts a HomeEvent. The fragment stays registered on the default EventBus from
 * onCreate to onDestroy and refreshes the list page on login and logout.
 */
package com.imooc.ft_home.v3.evaluation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.evaluation.adapter.EvaluationPagerAdapterV3;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListFragment;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluationFragmentV3 extends BaseFragment {

    /**
     * Set from getActivity() in onCreate, which runs before onCreateView, and used for every
     * resource lookup, the login check and each analytics call.
     */
    private Context mContext;

    /**
     * Header images: on page 0 tab0 is shown and tab2 hidden, on the other page the reverse, and
     * tab1's image is swapped between the mipmaps named tab0 and tab1.
     */
    private ImageView tab0, tab1, tab2;
    private View statusbar;
    /**
     * white is the backdrop shown only when the app bar is fully collapsed; btn is visible only
     * while page 0 is selected.
     */
    private View test, white, btn;
    private TabLayout mTablayout;
    private ViewPager mViewPager;

    private EvaluationHomeFragment homeFragment;
    private EvaluationListFragment listFragment;

    /**
     * Parallel lists where mTabs.get(i) is the title of mFragments.get(i); both are fields, so
     * they outlive a destroyed view and are filled only once.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private EvaluationPagerAdapterV3 pagerAdapterV3;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Request code for the EvaluationListActivity launch, matched again in onActivityResult.
     */
    private static final int EVALUATION = 16;

    public static Fragment newInstance() {
        EvaluationFragmentV3 fragment = new EvaluationFragmentV3();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Paired with unregister in onDestroy; the two @Subscribe methods below receive events
        // only while registered.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_evaluation_v3, null);

        statusbar = root.findViewById(R.id.statusbar);
        ViewGroup.LayoutParams params0 = statusbar.getLayoutParams();
        // Sizes the spacer view to the system status bar height, so the content below it starts
        // underneath the status bar.
        params0.height = StatusBarUtil.getStatusBarHeight(mContext);
        statusbar.setLayoutParams(params0);

        test = root.findViewById(R.id.test);
        test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts only when hsaLogin returns true; type 0 goes in as an extra,
                // and the result comes back to onActivityResult under EVALUATION.
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, EvaluationListActivity.class);
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, EVALUATION);
                }
            }
        });
        //折叠到顶部时显示白色背景和指示器，其余状态隐藏
        appBar = root.findViewById(R.id.appbar);
        collapsingToolbarLayout = root.findViewById(R.id.collaps);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // 0 = partly collapsed, 1 = fully expanded, 2 = fully collapsed; it starts at 0, so
            // the first callback at offset 0 still applies the expanded style.
            private int mCurrentState = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // verticalOffset is 0 when expanded and grows negative while collapsing; with a
                // total scroll range of 300, an offset of -120 is partial and -300 is collapsed.
                if (verticalOffset == 0) {
                    // The style is applied only on a state change, so the many callbacks during
                    // one drag do not reset the views every pixel.
                    if (mCurrentState != 1) {
                        white.setVisibility(View.GONE);
                        mTablayout.setSelectedTabIndicator(null);
                        // An alpha of 00 makes the indicator colour fully transparent, hiding it
                        // even if a drawable remains.
                        mTablayout.setSelectedTabIndicatorColor(Color.parseColor("#00ffffff"));
                    }
                    mCurrentState = 1;
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (mCurrentState != 2) {
                        white.setVisibility(View.VISIBLE);
                        mTablayout.setSelectedTabIndicator(ResourceUtil.getDrawableId(mContext, "indicator"));
                        mTablayout.setSelectedTabIndicatorColor(Color.parseColor("#fff7b923"));
                    }
                    mCurrentState = 2;

                } else {
                    if (mCurrentState != 0) {
                        white.setVisibility(View.GONE);
                        mTablayout.setSelectedTabIndicator(null);
                        mTablayout.setSelectedTabIndicatorColor(Color.parseColor("#00ffffff"));
                    }
                    mCurrentState = 0;
                }
            }
        });

        // Collapsed height of 44dp, converted to pixels for the device density.
        collapsingToolbarLayout.setMinimumHeight(StatusBarUtil.dip2px(mContext, 44));

        //标题顶部图片
        tab0 = root.findViewById(R.id.tab0);
        tab1 = root.findViewById(R.id.tab1);
        tab2 = root.findViewById(R.id.tab2);
        // Looked up after the offset listener is added; the listener reads white only when an
        // offset change arrives.
        white = root.findViewById(R.id.white);
        mTablayout = root.findViewById(R.id.tab_layout);//tab
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //Ui调整：标题字体大小、颜色变化
                View view = tab.getCustomView();
                // Tabs have no custom view until setCustomView runs, so callbacks fired while
                // setupWithViewPager builds the tabs return here; setCustomView applies the
                // selected style itself.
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
        // On a later onCreateView the lists are already filled, so no new pages are made and
        // homeFragment and listFragment keep their first instances.
        if (mFragments.isEmpty()) {
            homeFragment = (EvaluationHomeFragment) EvaluationHomeFragment.newInstance();
            mFragments.add(homeFragment);
            mTabs.add("学习力测评");
            listFragment = (EvaluationListFragment) EvaluationListFragment.newInstance(2);
            mFragments.add(listFragment);
            mTabs.add("趣测评");
        }

        //标题顶部图标变化
        pagerAdapterV3 = new EvaluationPagerAdapterV3(mContext, getChildFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(pagerAdapterV3);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the second page, which matches the two
                // pages added above.
                if (position == 0) {
                    tab0.setVisibility(View.VISIBLE);
                    tab2.setVisibility(View.GONE);
                    tab1.setImageResource(ResourceUtil.getMipmapId(mContext, "tab0"));
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("label", "学习力测评");
                    // Same event id and label format as onViewCreated and onShow, so tab views are
                    // counted the same way from every entry point.
                    UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
                    btn.setVisibility(View.VISIBLE);
                } else {
                    tab0.setVisibility(View.GONE);
                    tab2.setVisibility(View.VISIBLE);
                    tab1.setImageResource(ResourceUtil.getMipmapId(mContext, "tab1"));
                    Map<String, Object> maps = new HashMap<String, Object>();
                    maps.put("label", "趣测评");
                    UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
                    btn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setupWithViewPager rebuilds the tabs from the adapter's titles, so custom views are set
        // only after it or they would be dropped.
        mTablayout.setupWithViewPager(mViewPager);
        setCustomView();
        mViewPager.setCurrentItem(0);

        btn = root.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(mContext.getApplicationContext(), "专业测评即将上线，敬请期待~", Toast.LENGTH_SHORT);
                toast.setText("专业测评即将上线，敬请期待~");
                // The toast is centred on screen; it uses the application context, so it does not
                // depend on this fragment's activity.
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                UmengUtil.onEventObject(mContext, "v3_try_evaluation", null);
            }
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //页面进入埋点
        UmengUtil.onEventObject(mContext, "v3_evaluation_list", null);
        // onPageSelected is not called for the page shown at start, so the initial tab event for
        // page 0 is logged here.
        Map<String, Object> map = new HashMap<>();
        map.put("label", "学习力测评");
        UmengUtil.onEventObject(mContext, "v3_evaluation_tab", map);
    }

    @Override
    protected void onShow() {
        super.onShow();
        //如果不是第一次显示也要埋点
        UmengUtil.onEventObject(mContext, "v3_evaluation_list", null);
        // The label follows the current page, so returning to the screen logs the tab the user is
        // on, not always page 0.
        if (mViewPager.getCurrentItem() == 0) {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("label", "学习力测评");
            UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
        } else {
            Map<String, Object> maps = new HashMap<String, Object>();
            maps.put("label", "趣测评");
            UmengUtil.onEventObject(mContext, "v3_evaluation_tab", maps);
        }
    }

    //更改导航栏
    private void setCustomView() {
        // getTabAt(i) has a tab for every adapter position because setupWithViewPager made one per
        // page; the current page gets the selected style here, since onTabSelected ran before the
        // custom view existed.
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

    /**
     * 测评点击完毕刷新首页
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == EVALUATION) {
            HomeEvent homeEvent = new HomeEvent();
            EventBus.getDefault().post(homeEvent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 登录后刷新评测列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Runs on the main thread, so refresh can touch views; listFragment is the instance
        // created in onCreateView.
        listFragment.refresh();
    }

    /**
     * 退出后刷新评测列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        listFragment.refresh();
    }
}
