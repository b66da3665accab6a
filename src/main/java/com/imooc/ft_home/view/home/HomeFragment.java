/*
 * Builds a tabbed home screen whose pages are held in mFragments and shown through a
 * DynamicFragmentAdapter bound to a ViewPager and TabLayout. onCreateView rebuilds the page list
 * with a MyFragment page first only when the login check passes, then HotFragment and NewFragment.
 * The fragment is registered with the default EventBus from onCreate to onDestroy. In that span,
 * login and logout events insert or remove the MyFragment page at index 0 on the main thread and
 * push the changed list to the adapter.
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
import com.imooc.ft_home.view.home.adpater.DynamicFragmentAdapter;
import com.imooc.ft_home.view.iview.IHomeView;
import com.imooc.ft_home.view.presenter.HomePresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements IHomeView {


    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private HomePresenter mHomePresenter;
    private DynamicFragmentAdapter mPagerAdapter;
    private Context mContext;

    /**
     * The adapter and the event handlers share this one list; after each change the same list is
     * passed to updateData.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private HotFragment hotFragment;
    private NewFragment newFragment;
    private MyFragment myFragment;

    public static Fragment newInstance() {

        Fragment fragment = new HomeFragment();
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
        // Clearing stops a recreated view from appending pages onto the previous view's pages,
        // which would otherwise give five or six tabs instead of two or three.
        mFragments.clear();
        hotFragment = (HotFragment) HotFragment.newInstance();
        newFragment = (NewFragment) NewFragment.newInstance();
        if (LoginImpl.getInstance().hsaLogin(mContext, false)) {
            myFragment = (MyFragment) MyFragment.newInstance();
        }
        // myFragment keeps its value across view recreation, so a page created earlier by a login
        // event is also put back here.
        if (myFragment != null) {
            mFragments.add(myFragment);
        }
        mFragments.add(hotFragment);
        mFragments.add(newFragment);

        // The child fragment manager scopes the page fragments to this fragment rather than to the
        // activity.
        mPagerAdapter = new DynamicFragmentAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        mHomePresenter = new HomePresenter(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //订阅登录成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {

        // The null check prevents a duplicate page on repeated login events. On the first event
        // the list goes from [Hot, New] to [My, Hot, New]; later events only push the list again.
        if (myFragment == null) {
            myFragment = (MyFragment) MyFragment.newInstance();
            mFragments.add(0, myFragment);
        }
        mPagerAdapter.updateData(mFragments);
    }

    //订阅登出成功
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The page is removed only if it exists. For event codes other than 1, a centered short
        // toast is also shown.
        if (myFragment != null) {
            mFragments.remove(myFragment);
            myFragment = null;
            if (event.code != 1) {
                Toast toast = Toast.makeText(mContext, "授权过期", Toast.LENGTH_SHORT);
                toast.setText("授权过期");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
        // This runs on every logout event, so the adapter is refreshed even when no page was
        // removed.
        mPagerAdapter.updateData(mFragments);
    }
}
