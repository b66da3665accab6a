/*
 * Hosts two CircleListFragment pages, created with arguments 0 and 1, in a ViewPager bound to a
 * TabLayout whose tabs use custom views that are restyled on selection. Selecting the second page
 * or tapping the add button runs a login check. The pager is sent back to the first page when the
 * user is found logged out on resume or on show, and when a LogoutEvent arrives through EventBus.
 * A successful return from AddCircleActivity refreshes or selects the second page.
 */
package com.imooc.ft_home.v3.parent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.imooc.ft_home.view.iview.ICircleView;
import com.imooc.ft_home.view.parent.AddCircleActivity;
import com.imooc.ft_home.view.parent.CircleListFragment;
import com.imooc.ft_home.view.parent.adapter.CirclePagerAdapter;
import com.imooc.ft_home.view.presenter.CirclePresenter;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleFragment extends BaseFragment implements ICircleView {
	private View statusbar;
	private TabLayout mTablayout;
	private ViewPager mViewPager;
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private List<String> mTabs = new ArrayList<String>();
	private CircleListFragment fragment;
	private CircleListFragment fragment1;
	private CirclePagerAdapter pagerAdapter;
	private CirclePresenter mCirclePresenter;
	/**
	 * Taken from the host activity in onCreate, which runs before onCreateView, where it is first
	 * used for the status bar height and tab colours.
	 */
	private Context mContext;
	private AntiShake antiShake;
	public static Fragment newInstance() {
		CircleFragment fragment = new CircleFragment();
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Paired with the unregister in onDestroy. Between the two calls, posted LogoutEvents
		// reach onLogoutEvent on the main thread.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_circle,null);
		mCirclePresenter=new CirclePresenter(this);
		statusbar=view.findViewById(R.id.statusbar);
		// The spacer's height is set to the status bar height so the content below starts under
		// the status bar.
		ViewGroup.LayoutParams layoutParams = statusbar.getLayoutParams();
		layoutParams.height = StatusBarUtil.getStatusBarHeight(mContext);
		statusbar.setLayoutParams(layoutParams);
		mTablayout= view.findViewById(R.id.tab_layout);
		mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				View tabView = tab.getCustomView();
				// Tabs get their custom views only in setCustomView, after setupWithViewPager has
				// already selected a tab. A callback fired during that setup finds no custom view
				// and returns here.
				if (tabView == null) {
					return;
				}
				TextView tabText = tabView.findViewById(R.id.text);
				// The selected style is 16sp, bold, with the colour resource named text_333.
				// onTabUnselected reverts to 14sp, normal weight and text_666.
				tabText.setTextSize(16);
				tabText.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
				tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				View tabView = tab.getCustomView();
				if (tabView == null) {
					return;
				}
				TextView tabText = tabView.findViewById(R.id.text);
				tabText.setTextSize(14);
				tabText.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_666")));
				tabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		mViewPager= view.findViewById(R.id.view_pager);
		// Page order matters. Index 0 is the first list and index 1 is fragment1, which
		// onActivityResult refreshes and which the page-change login check guards.
		fragment = (CircleListFragment) CircleListFragment.newInstance(0);
		mFragments.add(fragment);
		mTabs.add("全部活动");

		fragment1 = (CircleListFragment) CircleListFragment.newInstance(1);
		mFragments.add(fragment1);
		mTabs.add("我的活动");

		pagerAdapter = new CirclePagerAdapter(mContext, getChildFragmentManager(), mFragments, mTabs);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				//判断是否登录
				switch (i) {
					case 0:

						break;
					default:
						// Any page other than the first runs a login check with the flag true, the
						// same call the add button makes. The first page needs no check.
						LoginImpl.getInstance().hsaLogin(mContext,true);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// Must run before setCustomView, because setupWithViewPager creates the tabs that getTabAt
		// returns there.
		mTablayout.setupWithViewPager(mViewPager);
		setCustomView();
		view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean hasLogin=LoginImpl.getInstance().hsaLogin(mContext,true);
				if (hasLogin) {
					Intent intent = new Intent(mContext, AddCircleActivity.class);
					// The result returns to onActivityResult under request code ADD.
					startActivityForResult(intent, ADD);
				}
			}
		});
		antiShake=new AntiShake();
		return view;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		UmengUtil.onEventObject(mContext,"v3_parent_circle",null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is false here, unlike the tab and button checks. If the user is logged out, a
		// pager left on the second page is reset to the first.
		boolean hasLogin=LoginImpl.getInstance().hsaLogin(mContext,false);
		if (!hasLogin && mViewPager.getCurrentItem()!=0) mViewPager.setCurrentItem(0);
	}

	@Override
	protected void onShow() {
		super.onShow();
		boolean hasLogin=LoginImpl.getInstance().hsaLogin(mContext,false);
		if (!hasLogin && mViewPager.getCurrentItem()!=0) mViewPager.setCurrentItem(0);
		// Logs the same analytics event as onViewCreated, so the event is recorded on view
		// creation and again each time onShow runs.
		UmengUtil.onEventObject(mContext,"v3_parent_circle",null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onLogoutEvent(LogoutEvent logoutEvent) {
		// Logout always returns to the first page, which needs no login.
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Request code that ties the AddCircleActivity launch to its result.
	 */
	private static final int ADD=0x10;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==ADD && resultCode== Activity.RESULT_OK) {
			// If the second page is already showing, its list is refreshed directly. Otherwise
			// selecting page 1 shows it, and onPageSelected runs its login check.
			if (mViewPager.getCurrentItem()==1) {
				fragment1.refresh();
			}else{
				mViewPager.setCurrentItem(1);
			}
		}
	}

	private void setCustomView() {
		// Gives each tab the adapter's custom view and styles only the current page's tab as
		// selected, because that tab's select callback fired before its custom view existed.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			TabLayout.Tab tab = mTablayout.getTabAt(i);
			tab.setCustomView(pagerAdapter.getCustomView(i));
			if (i == mViewPager.getCurrentItem()) {
				TextView tabText = (TextView) tab.getCustomView().findViewById(R.id.text);
				tabText.setTextSize(16);
				tabText.setTextColor(mContext.getResources().getColor(ResourceUtil.getColorId(mContext, "text_333")));
				tabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			}
		}
	}

}
