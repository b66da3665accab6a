/*
 * Builds a three-page home screen with MyFragmentNew1, CourseListFragment and ArticleListFragment
 * (created with argument 2), in that fixed order whatever the login state. The pages are shown in
 * a ViewPager with TabLayout. Login gates every page but the first: on selecting page 1 or 2,
 * hsaLogin runs with true and, if it passes, an analytics event is reported through UmengUtil.
 * onResume and every logout event send the pager back to page 0. Between onCreate and onDestroy,
 * EventBus handlers on the main thread keep hasLogin in step with login and logout events, and
 * onShow is forwarded to the first page.
 */
package com.imooc.ft_home.view.home;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.course.ArticleListFragment;
import com.imooc.ft_home.view.course.CourseListFragment;
import com.imooc.ft_home.view.home.adpater.DynamicFragmentAdapter;
import com.imooc.ft_home.view.iview.IHomeView;
import com.imooc.ft_home.view.presenter.HomePresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentNew extends BaseFragment implements IHomeView {
    private Context mContext;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private DynamicFragmentAdapter mPagerAdapter;
    private HomePresenter mHomePresenter;
    /**
     * Set from the login check in onCreateView and to true on LoginEvent. It decides whether a
     * LogoutEvent shows the toast and calls login.
     */
    private boolean hasLogin;
    private MyFragmentNew1 myFragmentNew;
    private CourseListFragment courseListFragment;
    private ArticleListFragment articleListFragment;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    private View mDot;

    public static Fragment newInstance() {
        Fragment fragment = new HomeFragmentNew();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        mTablayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);
        //是否登录
        hasLogin = LoginImpl.getInstance().hsaLogin(mContext, false);
        myFragmentNew = (MyFragmentNew1) MyFragmentNew1.newInstance();
        courseListFragment = (CourseListFragment) CourseListFragment.newInstance();
        articleListFragment = (ArticleListFragment) ArticleListFragment.newInstance(2);
        // Clearing keeps the list at exactly three pages when the view is recreated.
        mFragments.clear();
        mFragments.add(myFragmentNew);
        mFragments.add(courseListFragment);
        mFragments.add(articleListFragment);
        mPagerAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);


        // Only page selection does any work; the scroll callbacks are empty.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Short-circuit evaluation means page 0 never runs the login check. For pages 1
                // and 2 the check runs first, and an event is recorded only if it returns true.
                // For example, selecting position 2 with the check passing records
                // home_recent_read.
                if (position != 0 && LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    if (position == 1) {
                        new HashMap<String, Object>();
                        // Passing null sends the event with no extra attributes.
                        UmengUtil.onEventObject(mContext, "home_my_subscription", null);
                    } else if (position == 2) {
                        new HashMap<String, Object>();
                        UmengUtil.onEventObject(mContext, "home_recent_read", null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This is called after setAdapter so the tabs are created from the adapter's pages.
        mTablayout.setupWithViewPager(mViewPager);
        mDot = view.findViewById(R.id.dot);
        mHomePresenter = new HomePresenter(this);
        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void onShow() {
        super.onShow();
        // myFragmentNew is only assigned in onCreateView, so this forward depends on the view
        // having been created first.
        myFragmentNew.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A logged-out user returning while on page 1 or 2 is moved to page 0, the one page that
        // needs no login.
        if (!LoginImpl.getInstance().hsaLogin(mContext, false) && mViewPager.getCurrentItem() != 0) {
            mViewPager.setCurrentItem(0);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //订阅登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Only the flag changes, because the page list is the same whether or not the user is
        // logged in.
        hasLogin = true;
    }

    //订阅登出成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // A second logout event with hasLogin already false skips the toast and the login call and
        // only resets the page.
        if (hasLogin) {
            hasLogin = false;

            if (event.code != 1) {
                Toast toast = Toast.makeText(mContext.getApplicationContext(), "授权过期", Toast.LENGTH_SHORT);
                toast.setText("授权过期");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // For codes other than 1, the login flow is started right after the toast.
                LoginImpl.getInstance().login(mContext);
            }
        }
        // This runs for every logout event, leaving the user on the page that needs no login.
        mViewPager.setCurrentItem(0);
    }


}
