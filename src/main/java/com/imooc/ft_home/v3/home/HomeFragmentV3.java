/*
 * Home screen fragment with a looping banner carousel and dot indicators above a vertical list of
 * articles and circles, routing taps to detail screens. Each onShow and onResume asks
 * HomePresenterV3 for banners, the hot plan and the everyday content, and the presenter reports
 * back through the IHomeViewV3 callbacks such as onLoadBanner, onLoadArticle and onLoadCircle. The
 * banner list is padded with copies of its last and first items so the ViewPager can wrap around.
 * A Handler advances it every 2000 ms and pauses while the user drags. EventBus login, logout and
 * user events, registered in onCreate and unregistered in onDestroy, drive the login flags and the
 * gather and tag prompts.
 */
package com.imooc.ft_home.v3.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.coursetask.TagActivity1;
import com.imooc.ft_home.v3.home.adapter.BannerAdapter;
import com.imooc.ft_home.v3.home.adapter.HomeAdapter;
import com.imooc.ft_home.v3.iview.IHomeViewV3;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_home.v3.presenter.HomePresenterV3;
import com.imooc.ft_home.v3.search.SearchActivityV3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_base.ft_home.model.HomeEvent;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragmentV3 extends BaseFragment implements IHomeViewV3 {
    private RecyclerView mRecyclerView;

    private Context mContext;

    private View statusbar;
    private View search;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbarLayout;


    private ViewPager mBanner;
    private LinearLayout mIndicator;
    /**
     * One dot view per real banner. Dot k belongs to padded pager position k+1, or to position 0
     * when there is a single banner.
     */
    private List<View> indicators = new ArrayList<>();

    private HomeAdapter mAdapter;

    private HomePresenterV3 mHomePresenterV3;

    /**
     * Index 0 is a type-1 entry created in onCreateView and kept as the head on every reload.
     * Loaded circles follow it from index 1.
     */
    private List<CircleBean.SubCircleBean> circles = new ArrayList<>();

    /**
     * Padded banner list shared by the auto-scroll handler and the click and page listeners. It is
     * null until the first onLoadBanner(List), and the handler's first message is only sent after
     * that call.
     */
    private List<BannerBean> banners;

    private BannerAdapter bannerAdapter;

    private boolean hasLogin;

    /**
     * Makes toGather call addChild at most once. A LoginEvent clears it.
     */
    private boolean hasGather;

    /**
     * Makes the tag screen open at most once. A LoginEvent clears it.
     */
    private boolean hasTag;

    /**
     * Request code for the search screen, matched in onActivityResult.
     */
    private static final int EVALUATION = 16;

    /**
     * Set when the user starts dragging the banner, so auto-scroll restarts only once that drag
     * comes to rest.
     */
    private boolean isDragging = false;

    public static Fragment newInstance() {
        return new HomeFragmentV3();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the context for every intent, toast, dp conversion and
        // presenter call in this fragment.
        mContext = getActivity();
        // Registers for the @Subscribe handlers below. The matching unregister is in onDestroy, so
        // events keep arriving while the view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_home_v3, null);
        statusbar = contentView.findViewById(R.id.statusbar);
        appBar = contentView.findViewById(R.id.appbar);
        collapsingToolbarLayout = contentView.findViewById(R.id.collaps);

        // Sizes the status bar spacer to the real status bar height so the content below it is not
        // covered.
        ViewGroup.LayoutParams lp = statusbar.getLayoutParams();
        lp.height = StatusBarUtil.getStatusBarHeight(mContext);
        statusbar.setLayoutParams(lp);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Records 1 when the app bar is fully expanded (offset 0), 2 when the offset reaches
            // the total scroll range, and 0 in between.
            private int mCurrentState = 0;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (i == 0) {
                    mCurrentState = 1;
                } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                    mCurrentState = 2;
                } else {
                    mCurrentState = 0;
                }
            }
        });

        // Collapsing stops at status bar height plus 44 dp, so the top bar stays visible below the
        // status bar.
        collapsingToolbarLayout.setMinimumHeight(StatusBarUtil.getStatusBarHeight(mContext) + StatusBarUtil.dip2px(mContext, 44));

        mBanner = contentView.findViewById(R.id.banner);
        mIndicator = contentView.findViewById(R.id.indicator);
        mRecyclerView = contentView.findViewById(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // Seeds the list with its permanent head entry. onLoadCircle reads circles.get(0) and
        // depends on this entry being there.
        CircleBean.SubCircleBean circleBean = new CircleBean.SubCircleBean();
        circleBean.setType(1);
        circles.add(circleBean);
        mAdapter = new HomeAdapter(mContext, circles);
        mAdapter.setDelegate(new HomeAdapter.Delegate() {
            @Override
            public void onArticleClick(ArticleBean.SubArticleBean articleBean) {
                UmengUtil.onEventObject(mContext, "v3_three_minutes", null);
                Intent intent = new Intent(mContext, ArticleActivityV3.class);
                intent.putExtra("articleId", articleBean.getId());
                startActivity(intent);
            }

            @Override
            public void onCircleClick(CircleBean.SubCircleBean subCircleBean) {
                UmengUtil.onEventObject(mContext, "v3_activity", null);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", subCircleBean.getId());
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        search = contentView.findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, SearchActivityV3.class);
                // Opened for a result so onActivityResult can react when search returns RESULT_OK.
                startActivityForResult(intent, EVALUATION);
            }
        });
        // Initial login state. The EventBus handlers keep it current after this.
        hasLogin = LoginImpl.getInstance().hsaLogin(mContext, false);

        // Created last in onCreateView. onShow and onResume use it, so they rely on the view
        // having been created.
        mHomePresenterV3 = new HomePresenterV3(this);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Reloads all three sections every time the fragment is shown and logs the home event.
        mHomePresenterV3.bannerlist(mContext);
        mHomePresenterV3.hotPlan(mContext);
        mHomePresenterV3.everyday(mContext);

        UmengUtil.onEventObject(mContext, "v3_home", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the same three requests as onShow, so both may fire when the fragment is shown
        // and resumed together.
        mHomePresenterV3.bannerlist(mContext);
        mHomePresenterV3.hotPlan(mContext);
        mHomePresenterV3.everyday(mContext);
    }

    /**
     * Auto-advance loop. With padded count 5 (real banners at 1..3), the item moves from 2 to 3,
     * and from 3 the next index 4 is not below 4, so it jumps to 1. Each run schedules the next
     * one 2000 ms later, but only while count > 1, so a single banner never moves.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int count = banners.size();

            if (count > 1) {
                int currentInx = mBanner.getCurrentItem() + 1;
                if (currentInx < count - 1) {                //如果currentInx不是最后一个位置，设置mBanner的currentInx为currentInx
                    mBanner.setCurrentItem(currentInx);
                } else {                                      //如果currentInx是最后一个位置，设置mBanner的currentInx为1 (实现假的无线滚动）
                    mBanner.setCurrentItem(1);
                }
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

        }
    };

    @Override
    public void onLoadBanner(List<BannerBean> banners) {

        // A null list leaves the current carousel and its timer as they are.
        if (banners == null) {
            return;
        }
//加上两个多余的banner，为了实现ViewPager的无线滚动，会把第一个图片放在最后一个位置，最后一张图片放在第一个位置。总个数为count+2。
        if (banners.size() > 1) {
            BannerBean head = banners.get(0);
            BannerBean last = banners.get(banners.size() - 1);

            BannerBean headNew = new BannerBean();
            headNew.setBannerType(head.getBannerType());
            headNew.setBrowseNum(head.getBrowseNum());
            headNew.setCaptiom(head.getCaptiom());
            headNew.setCoverPicUrl(head.getCoverPicUrl());
            headNew.setEndDate(head.getEndDate());
            headNew.setFlag(head.getFlag());
            headNew.setId(head.getId());
            headNew.setLink(head.getLink());
            headNew.setModule(head.getModule());
            headNew.setStateDate(head.getStateDate());

            BannerBean lastNew = new BannerBean();
            lastNew.setBannerType(last.getBannerType());
            lastNew.setBrowseNum(last.getBrowseNum());
            lastNew.setCaptiom(last.getCaptiom());
            lastNew.setCoverPicUrl(last.getCoverPicUrl());
            lastNew.setEndDate(last.getEndDate());
            lastNew.setFlag(last.getFlag());
            lastNew.setId(last.getId());
            lastNew.setLink(last.getLink());
            lastNew.setModule(last.getModule());
            lastNew.setStateDate(last.getStateDate());

            banners.add(0, lastNew);
            banners.add(headNew);
        }
        mIndicator.removeAllViews();
        indicators.clear();
        // Builds dots only for the real banners: i = 0 when there is one, otherwise i = 1..size-2.
        // A padded list of 5 gives 3 dots, and an empty list gives none.
        if (banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                if ((i == 0 && banners.size() == 1)
                        || (banners.size() > 1 && i > 0 && i < banners.size() - 1)) {                //if中的代码：上面我们多包装了一张图片显示在首和尾，所以要忽略多余的i=0和最后一位，否则会出现首尾有两个小白点
                    View view = new View(mContext);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(StatusBarUtil.dip2px(mContext, 7), StatusBarUtil.dip2px(mContext, 7));
                    layoutParams.leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    layoutParams.rightMargin = StatusBarUtil.dip2px(mContext, 2);
                    mIndicator.addView(view, layoutParams);
                    indicators.add(view);
                }
            }
        }
        // Drops any pending auto-scroll message from an earlier load before the pager is rebuilt.
        // The loop is started fresh at the end of this method.
        mHandler.removeCallbacksAndMessages(null);
        mBanner.removeAllViews();
        this.banners = banners;
        bannerAdapter = new BannerAdapter(mContext, banners);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(final int position) {

                // Taps at adapter position 0 return at once. Any other position goes to the
                // presenter's banner request unchanged, together with an analytics event.
                if (position == 0) {
                    return;
                }
                mHomePresenterV3.banner(mContext, position);

                UmengUtil.onEventObject(mContext, "v3_banner", null);
            }
        });
        mBanner.setAdapter(bannerAdapter);

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {

                // Landing on 0 (the copy of the last banner) jumps without animation to count-2,
                // the real last. Landing on count-1 (the copy of the first) jumps to 1. With count
                // 5, selecting 4 jumps to 1, which then reports position 1 and highlights dot 0.
                int count = banners.size();
                if (count > 1) {
                    if (position == 0) {
                        mBanner.setCurrentItem(count - 2, false);
                    } else if (position == count - 1) {
                        mBanner.setCurrentItem(1, false);
                    } else {
                        select(position - 1);
                    }
                } else {
                    select(0);
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels auto-scroll. Only after that drag settles to idle is the 2000 ms
                // timer restarted, so idle states from auto-scroll do not reschedule it.
                if (state == ViewPager.SCROLL_STATE_IDLE && isDragging) { // viewpager is idle after being dragged
                    isDragging = false;
                    mHandler.removeCallbacksAndMessages(null); // remove all callbacks
                    mHandler.sendEmptyMessageDelayed(0, 2000);   // restart auto scrolling
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) { // viewpager is dragging. not idle, not settling
                    isDragging = true;
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        // Starts on position 1, the first real banner, so the left wrap copy at 0 is never the
        // first page shown.
        if (banners.size() > 1) {
            mBanner.setCurrentItem(1);
        }
        if (banners.size() == 1) {
            // With one banner no page-selected callback marks its dot, so it is highlighted
            // directly.
            select(0);
        }
        // Always scheduled. For a list of zero or one items the handler's first run does nothing
        // and does not reschedule.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Widens the chosen dot to 15 dp with the dot1 drawable and resets the others to 7 dp with
     * dot2. A position at or beyond the dot count changes nothing.
     */
    private void select(int position) {
        int count = indicators.size();
        if (position < count) {
            for (int i = 0; i < count; i++) {
                View indicator = indicators.get(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                if (i == position) {
                    lp.width = StatusBarUtil.dip2px(mContext, 15);
                    indicator.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot1"));
                } else {
                    lp.width = StatusBarUtil.dip2px(mContext, 7);
                    indicator.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                }
                indicator.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onLoadBanner(BannerBean hotBannerBean) {


        if (hotBannerBean == null) {
            return;
        }

        // Flag "0" shows a centered toast saying the banner has been taken down, and nothing
        // opens.
        if ("0".equals(hotBannerBean.getFlag())) {
            final Toast mToast = Toast.makeText(mContext.getApplicationContext(),
                    "该轮播已下架", Toast.LENGTH_SHORT);
            mToast.setText("该轮播已下架");
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
            return;
        }
        // Dispatches on the bannerType string. Types 1, 2, 3, 4 and 5 need a non-empty identifier,
        // type 0 needs a link, type 6 needs neither, and any other type does nothing.
        if ("1".equals(hotBannerBean.getBannerType())) {
            String activityIndentification = hotBannerBean.getActivityIndentification();
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent intent = new Intent(mContext, CourseDetailActivityV3.class);
            intent.putExtra("courseId", activityIndentification);
            startActivity(intent);
        } else if ("2".equals(hotBannerBean.getBannerType())) {
            String activityIndentification = hotBannerBean.getActivityIndentification();
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
            intent.putExtra("examId", activityIndentification);
            startActivity(intent);
        } else if ("3".equals(hotBannerBean.getBannerType())) {
            String activityIndentification = hotBannerBean.getActivityIndentification();
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            Intent intent = new Intent(mContext, SpecialDetailActivity.class);
            intent.putExtra("specialId", activityIndentification);
            startActivity(intent);
        } else if ("0".equals(hotBannerBean.getBannerType())) {
            String link = hotBannerBean.getLink();

            if (TextUtils.isEmpty(link)) {
                return;
            }
            // Opens the link through the ARouter route of the web browser screen.
            ARouter.getInstance().build("/webview/browser_activity").withString("url", link).navigation();
        } else if ("5".equals(hotBannerBean.getBannerType())) {
            String activityIndentification = hotBannerBean.getActivityIndentification();
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            // Article ids are passed as int, so a non-numeric identifier throws
            // NumberFormatException here.
            int articleId = Integer.parseInt(activityIndentification);
            Intent intent = new Intent(mContext, ArticleActivityV3.class);
            intent.putExtra("articleId", articleId);
            startActivity(intent);
        } else if ("4".equals(hotBannerBean.getBannerType())) {
            String activityIndentification = hotBannerBean.getActivityIndentification();
            if (TextUtils.isEmpty(activityIndentification)) {
                return;
            }
            // Circle ids are passed as long, matching the extra that onCircleClick passes for the
            // same screen.
            long circleId = Long.parseLong(activityIndentification);
            Intent intent = new Intent(mContext, CircleDetailActivity.class);
            intent.putExtra("id", circleId);
            startActivity(intent);
        } else if ("6".equals(hotBannerBean.getBannerType())) {
            Intent intent = new Intent(mContext, GongyueActivityV3.class);
            startActivity(intent);
        }

    }

    @Override
    public void toGather() {
        // Runs addChild only once until the next LoginEvent resets hasGather.
        if (!hasGather) {
            hasGather = true;
            LoginImpl.getInstance().addChild(mContext, false);
        }
    }

    @Override
    public void onLoadArticle(List<ArticleBean.SubArticleBean> articleBeans) {
        // A null result keeps the articles already shown.
        if (articleBeans != null) {
            mAdapter.setArticles(articleBeans);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadCircle(List<CircleBean.SubCircleBean> circleBeans) {

        // Keeps the head entry and replaces everything after it. A null or empty result leaves
        // only the head.
        CircleBean.SubCircleBean circleBean = circles.get(0);
        circles.clear();
        circles.add(circleBean);

        if (circleBeans != null && circleBeans.size() > 0) {
            circles.addAll(circleBeans);
        }
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDestroyView() {
        // Stops the auto-scroll loop before the view goes away, so the handler no longer drives
        // the old ViewPager.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // A fresh login re-arms the one-time gather and tag prompts.
        hasLogin = true;
        hasGather = false;
        hasTag = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent loginEvent) {
        // Acts only when this fragment believes a user is logged in. Code 1 clears the state
        // quietly. Any other code shows an "authorization expired" toast and opens the login flow.
        if (hasLogin) {
            hasLogin = false;
            if (loginEvent.code != 1) {
                final Toast mToast = Toast.makeText(mContext.getApplicationContext(),
                        "授权过期", Toast.LENGTH_SHORT);
                mToast.setText("授权过期");
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
                LoginImpl.getInstance().login(mContext);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        // Every user event requests gather with the user's phone number. A getIsEject() value of 0
        // also opens the tag screen, but only once per login.
        mHomePresenterV3.gather(mContext, userEvent.userBean.getPhone());
        if (userEvent.userBean.getIsEject() == 0 && !hasTag) {
            hasTag = true;
            Intent intent = new Intent(mContext, TagActivity1.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断结果
        // 来自搜索页的结果
        if (resultCode == Activity.RESULT_OK && requestCode == EVALUATION) {
            HomeEvent homeEvent = new HomeEvent();
            EventBus.getDefault().post(homeEvent);
        }
    }
}
