/*
 * Builds the reading home screen: an auto-scrolling banner carousel with dot indicators above a
 * tab bar whose pages are ReadListFragment instances, one per category. The fragment hands itself
 * to ReadPresenter as its view and asks it for banners, categories and an update time when the
 * view is created and again on each onShow. The results come back through the IReadView callbacks,
 * which rebuild the carousel, merge the tab pages or decide whether categories must be reloaded. A
 * Handler advances the carousel on a fixed interval. It shares the banners list with the page
 * listener, and dragging and onDestroyView pause it.
 */
package com.imooc.ft_home.view.read;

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
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.iview.IReadView;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.ReadPresenter;
import com.imooc.ft_home.view.read.adapter.BannerAdapter;
import com.imooc.ft_home.view.read.adapter.ReadPagerAdapter;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IReadView so the presenter created in onCreateView can deliver its results back to
 * these callback methods.
 */
public class ReadFragment extends BaseFragment implements IReadView {

    private Context mContext;

    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private ViewPager mBanner;
    private LinearLayout mIndicator;

    private ReadPresenter mReadPresenter;

    private BannerAdapter bannerAdapter;

    private ReadPagerAdapter mReadPagerAdapter;
    /**
     * Tab pages in display order; onLoadCategory replaces the whole list and passes it to the
     * pager adapter, so indices here must match the adapter's pages.
     */
    private List<ReadListFragment> mFragments;

    /**
     * The list the carousel is showing, including the two wrap-around copies when there is more
     * than one banner; the Handler reads its size.
     */
    private List<BannerBean> banners;
    /**
     * One dot per real banner, never for the wrap-around copies, so dot index = page index - 1 for
     * a multi-banner list.
     */
    private List<View> indicators = new ArrayList<>();

    /**
     * Last update-time string received; while it is null or empty, the next value is only stored
     * and never triggers a category reload.
     */
    private String updateTime;

    public static Fragment newInstance() {
        ReadFragment readFragment = new ReadFragment();
        return readFragment;
    }

    public ReadFragment() {
        // Starts empty so the pager adapter gets a non-null list and onShow's isEmpty check means
        // "no categories loaded yet".
        mFragments = new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for presenter calls, analytics, resource lookups and dp conversions throughout the
        // fragment.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_read1, null);

        mReadPresenter = new ReadPresenter(this);

        mBanner = inflate.findViewById(R.id.banner);
        mIndicator = inflate.findViewById(R.id.indicator);

        mTablayout = inflate.findViewById(R.id.tab_layout);
        mViewPager = inflate.findViewById(R.id.view_pager);

        mReadPagerAdapter = new ReadPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mReadPagerAdapter);
        // Each page change logs an analytics event labelled with that tab's title, looked up in
        // mFragments by the selected position.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, Object> params = new HashMap<>();
                params.put("label", mFragments.get(position).getTitle());
                UmengUtil.onEventObject(mContext, "decodeTa", params);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The tab bar takes its tabs and titles from the pager adapter, so it follows every
        // updateData call.
        mTablayout.setupWithViewPager(mViewPager);

        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First load: all three requests go out once the view hierarchy exists, since their
        // callbacks touch the views found in onCreateView.
        mReadPresenter.bannerlist(mContext);
        mReadPresenter.category(mContext);
        mReadPresenter.updateTime(mContext);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Banners are refreshed on every show; categories only when none are loaded. Clearing
        // updateTime then makes the updateTime reply just store the time instead of requesting
        // categories a second time.
        mReadPresenter.bannerlist(mContext);
        if (mFragments.isEmpty()) {
            mReadPresenter.category(mContext);
            updateTime = "";
        }
        mReadPresenter.updateTime(mContext);
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroyView() {
        // Drops pending auto-scroll ticks so the Handler stops moving a pager whose view is being
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * 查询banner
     */
    @Override
    public void onLoadBanner(List<BannerBean> data) {
        // A null result leaves the carousel as it was.
        if (data == null) {
            return;
        }

        // 首尾各补一个副本，用于循环轮播
        if (data.size() > 1) {
            // For an infinite loop the list gets a copy of the last banner in front and a copy of
            // the first at the end, each a new BannerBean filled from the original's fields.
            BannerBean headBanner = data.get(0);
            BannerBean tailBanner = data.get(data.size() - 1);

            BannerBean head = new BannerBean();
            head.setBannerType(headBanner.getBannerType());
            head.setBrowseNum(headBanner.getBrowseNum());
            head.setCaptiom(headBanner.getCaptiom());
            head.setCoverPicUrl(headBanner.getCoverPicUrl());
            head.setEndDate(headBanner.getEndDate());
            head.setFlag(headBanner.getFlag());
            head.setId(headBanner.getId());
            head.setLink(headBanner.getLink());
            head.setModule(headBanner.getModule());
            head.setStateDate(headBanner.getStateDate());

            BannerBean tail = new BannerBean();
            tail.setBannerType(tailBanner.getBannerType());
            tail.setBrowseNum(tailBanner.getBrowseNum());
            tail.setCaptiom(tailBanner.getCaptiom());
            tail.setCoverPicUrl(tailBanner.getCoverPicUrl());
            tail.setEndDate(tailBanner.getEndDate());
            tail.setFlag(tailBanner.getFlag());
            tail.setId(tailBanner.getId());
            tail.setLink(tailBanner.getLink());
            tail.setModule(tailBanner.getModule());
            tail.setStateDate(tailBanner.getStateDate());

            // The incoming list itself is changed: [A, B, C] becomes [C', A, B, C, A'], size 5.
            data.add(0, tail);
            data.add(head);
        }

        mIndicator.removeAllViews();
        indicators.clear();

        if (data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // A single banner gets one dot; otherwise only indices 1 to size-2 get dots. For
                // size 5 that is i = 1, 2, 3, three dots for A, B, C.
                if ((i == 0 && data.size() == 1)
                        || (data.size() > 1 && i > 0 && i < data.size() - 1)) {
                    View view = new View(mContext);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            StatusBarUtil.dip2px(mContext, 7),
                            StatusBarUtil.dip2px(mContext, 7));

                    params.leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    params.rightMargin = StatusBarUtil.dip2px(mContext, 2);

                    mIndicator.addView(view, params);

                    indicators.add(view);
                }
            }
        }

        // Cancels any tick from an earlier load so only one auto-scroll timer runs after the
        // reload.
        mHandler.removeCallbacksAndMessages(null);

        mBanner.removeAllViews();
        // Published for the Handler, which reads its size on every tick.
        banners = data;
        bannerAdapter = new BannerAdapter(mContext, data);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(int position) {
                // Clicks reported at position 0 are ignored; in a wrapped list that page is the
                // tail copy.
                if (position == 0) {
                    return;
                }
                mReadPresenter.banner(mContext, position);
                UmengUtil.onEventObject(mContext, "home_banner", null);
            }
        });
        mBanner.setAdapter(bannerAdapter);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Silent jumps keep the loop endless. With [C', A, B, C, A'] (total 5), landing on
                // 0 jumps to 3 (real C), landing on 4 jumps to 1 (real A); any other position p
                // lights dot p - 1.
                int total = data.size();
                if (total > 1) {
                    if (position == 0) {
                        mBanner.setCurrentItem(total - 2, false);
                    } else if (position == total - 1) {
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
                // Touching the banner stops auto-scroll; when the drag settles, one new tick is
                // scheduled a full interval later. isDragging makes idle states from programmatic
                // scrolls leave the timer alone.
                if (state == ViewPager.SCROLL_STATE_IDLE && isDragging) {
                    isDragging = false;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, BANNER_SWITCH_INTERVAL);
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        // Starts on index 1, the first real banner, and that selection lights dot 0. A single
        // banner stays at index 0, so no page-selected event fires and dot 0 is lit directly.
        if (data.size() > 1) {
            mBanner.setCurrentItem(1);
        }
        if (data.size() == 1) {
            select(0);
        }
        // Schedules the first auto-scroll tick; for one banner the Handler sees total 1 and does
        // not reschedule.
        mHandler.sendEmptyMessageDelayed(0, BANNER_SWITCH_INTERVAL);
    }

    private boolean isDragging;

    /**
     * Delay between automatic banner switches, in milliseconds.
     */
    private final static int BANNER_SWITCH_INTERVAL = 2000;

    /**
     * Each tick moves one page forward and reschedules itself. With total 5, from 3 the next item
     * would be 4 (the head copy), which is not < 4, so it goes to 1 instead. Lists of one or none
     * stop the loop.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int total = banners.size();
            if (total > 1) {
                int item = mBanner.getCurrentItem();
                item++;
                if (item < total - 1) {
                    mBanner.setCurrentItem(item);
                } else {
                    mBanner.setCurrentItem(1);
                }
                mHandler.sendEmptyMessageDelayed(0, BANNER_SWITCH_INTERVAL);
            }
        }
    };

    /**
     * Widens the chosen dot to 15dp with the dot1 drawable and resets the others to 7dp with dot2;
     * an index beyond the dot count changes nothing.
     */
    private void select(int index) {
        int size = indicators.size();
        if (index < size) {
            for (int i = 0; i < size; i++) {
                View v = indicators.get(i);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                if (i == index) {
                    params.width = StatusBarUtil.dip2px(mContext, 15);
                    v.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot1"));
                } else {
                    params.width = StatusBarUtil.dip2px(mContext, 7);
                    v.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                }
                v.setLayoutParams(params);
            }
        }
    }

    /**
     * 处理banner点击结果
     */
    @Override
    public void onLoadBanner(BannerBean data) {
        if (data == null) {
            return;
        }

        // Flag "0" shows a short centred toast and opens nothing, whatever the banner type.
        if ("0".equals(data.getFlag())) {
            Toast toast = Toast.makeText(mContext.getApplicationContext(), "\u8be5\u8f6e\u64ad\u5df2\u4e0b\u67b6", Toast.LENGTH_SHORT);
            toast.setText("\u8be5\u8f6e\u64ad\u5df2\u4e0b\u67b6");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Routes by banner type: "1" course, "2" evaluation, "3" special, "0" web link via the
        // router, "5" article, "4" circle topic. An empty id or link, or any other type, opens
        // nothing.
        if ("1".equals(data.getBannerType())) {
            String activityIndentification = data.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", activityIndentification);
                mContext.startActivity(intent);
            }
        } else if ("2".equals(data.getBannerType())) {
            String activityIndentification = data.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("examId", activityIndentification);
                startActivity(intent);
            }
        } else if ("3".equals(data.getBannerType())) {
            String activityIndentification = data.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", activityIndentification);
                startActivity(intent);
            }
        } else if ("0".equals(data.getBannerType())) {
            String link = data.getLink();
            if (!TextUtils.isEmpty(link)) {
                ARouter.getInstance()
                        .build("/webview/browser_activity")
                        .withString("url", link)
                        .navigation();
            }
        } else if ("5".equals(data.getBannerType())) {
            String activityIndentification = data.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                // Article ids are passed as int and topic ids as long; parseInt and parseLong
                // throw NumberFormatException on a non-numeric id.
                int articleId = Integer.parseInt(activityIndentification);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", articleId);
                startActivity(intent);
            }
        } else if ("4".equals(data.getBannerType())) {
            String activityIndentification = data.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                long topicId = Long.parseLong(activityIndentification);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", topicId);
                startActivity(intent);
            }
        }
    }

    /**
     * 查询分类
     */
    @Override
    public void onLoadCategory(CategoryBean data) {
        // Builds the new tab list in server order, reusing the existing page for each categoryId
        // already shown so its loaded state survives, and creating pages only for new ids.
        List<ReadListFragment> fragments = new ArrayList<>();
        if (data != null && data.getData() != null) {
            for (int i = 0; i < data.getData().size(); i++) {
                CategoryBean.SubCategoryBean subCategoryBean = data.getData().get(i);
                ReadListFragment fragment = null;
                for (int j = 0; j < mFragments.size(); j++) {
                    fragment = mFragments.get(j);
                    // On a match only the label is refreshed on the reused page's category object,
                    // so renamed tabs show the new title.
                    if (subCategoryBean.getCategoryId().equals(fragment.getSubCategoryBean().getCategoryId())) {
                        fragment.getSubCategoryBean().setLabel(subCategoryBean.getLabel());
                        break;
                    }
                    // Reset so that when the inner loop ends without a match, the null check below
                    // creates a new page.
                    fragment = null;
                }
                if (fragment == null) {
                    fragment = (ReadListFragment) ReadListFragment.newInstance(subCategoryBean);
                }
                fragments.add(fragment);
            }
        }

        mFragments = fragments;

        // More than four tabs scroll; four or fewer share the width evenly.
        if (mFragments.size() > 4) {
            mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mReadPagerAdapter.updateData(mFragments);

        // The page-change listener fires only on a change of page, so the first tab's analytics
        // event is logged here.
        if (mFragments.size() > 0) {
            Map<String, Object> params = new HashMap<>();
            params.put("label", mFragments.get(0).getTitle());
            UmengUtil.onEventObject(mContext, "decodeTa", params);
        }
    }

    @Override
    public void updateTime(String time) {
        // Empty replies are ignored and keep the stored time.
        if (TextUtils.isEmpty(time)) {
            return;
        }

        // Reloads categories only when a time was already stored and the new one sorts after it by
        // String.compareTo, a lexicographic comparison: stored "5", new "6" reloads, equal strings
        // do not.
        if (!TextUtils.isEmpty(updateTime) && time.compareTo(updateTime) > 0) {
            //需要更新
            mReadPresenter.category(mContext);
        }
        this.updateTime = time;
    }

    /**
     * Page transformer that shrinks and fades neighbouring pages down to 0.9 scale and alpha.
     */
    class ScaleTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.9f;
        private static final float MIN_ALPHA = 0.9f;

        @Override
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1) { //[-Infinity,-1)(1,+Infinity]
                view.setAlpha(MIN_ALPHA);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) { // [-1,1]
                // Example at position -0.5: scaleFactor = max(0.9, 0.5) = 0.9 and scale = 1 - 0.05
                // = 0.95. At position 0 scale is 1.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                if (position < 0) {
                    float scaleX = 1 + 0.1f * position;
                    view.setScaleX(scaleX);
                    view.setScaleY(scaleX);
                } else {
                    float scaleX = 1 - 0.1f * position;
                    view.setScaleX(scaleX);
                    view.setScaleY(scaleX);
                }
                // Maps scaleFactor 0.9..1 linearly to alpha 0.9..1. At position 0.05, scaleFactor
                // is 0.95 and alpha is 0.9 + 0.5 * 0.1 = 0.95.
                float alpha = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
                view.setAlpha(alpha);
            }
        }
    }
}
