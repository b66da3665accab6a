/*
 * Shows a looping banner carousel with dot indicators above a tabbed pager that holds one
 * TeachListFragment per course category. TeachPresenter fetches banners, categories and an update
 * time, and its results return through onLoadBanner, onLoadCategory and updateTime. The banner
 * list is padded with a copy of its last entry in front and a copy of its first entry at the end,
 * so swiping past either end wraps around. mHandler advances the carousel every 2000 ms and reads
 * the shared banners field. onShow refetches banners and the update time each time, and refetches
 * categories only when there are no tabs; a newer update time also triggers a category reload.
 */
package com.imooc.ft_home.view.teach;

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
import com.imooc.ft_home.view.iview.ITeachView;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.TeachPresenter;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.ft_home.view.teach.adapter.BannerAdapter;
import com.imooc.ft_home.view.teach.adapter.TeachPagerAdapter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachFragment extends BaseFragment implements ITeachView {
    private Context mContext;
    private ViewPager mBanner;
    private LinearLayout mIndicator;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private TeachPagerAdapter mTeachPagerAdapter;
    private BannerAdapter bannerAdapter;
    private TeachPresenter mTeachPresenter;

    /**
     * One dot per real banner; dot i belongs to real banner i, so the padded copies get no dot.
     */
    private List<View> indicators = new ArrayList<>();
    private List<BannerBean> banners;
    /**
     * Last update time the server reported; an empty value means the next updateTime call only
     * stores the time.
     */
    private String updateTime;

    /**
     * Replaced as a whole in onLoadCategory and passed to the adapter through updateData; the tab
     * listener indexes it by page position.
     */
    private List<TeachListFragment> mFragments = new ArrayList<>();

    public static Fragment newInstance() {
        TeachFragment f = new TeachFragment();
        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_teach1, null);
        mTeachPresenter = new TeachPresenter(this);
        mBanner = v.findViewById(R.id.banner);
        mIndicator = v.findViewById(R.id.indicator);
        mTablayout = v.findViewById(R.id.tab_layout);
        mViewPager = v.findViewById(R.id.view_pager);

        // The child fragment manager ties each category page's lifecycle to this fragment.
        mTeachPagerAdapter = new TeachPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mTeachPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Map<String, Object> map = new HashMap<>();
                // Reports the selected tab's label as a "teach" analytics event.
                map.put("label", mFragments.get(position).getTitle());
                UmengUtil.onEventObject(mContext, "teach", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are built from the pager's adapter and follow its page changes.
        mTablayout.setupWithViewPager(mViewPager);

        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Initial fetch of all three sources; each result returns through the matching view
        // callback.
        mTeachPresenter.bannerlist(mContext);
        mTeachPresenter.category(mContext);
        mTeachPresenter.updateTime(mContext);
    }

    @Override
    protected void onShow() {
        super.onShow();
        mTeachPresenter.bannerlist(mContext);
        //更新时间
        if (mFragments.isEmpty()) {
            mTeachPresenter.category(mContext);
            updateTime = "";
        }
        mTeachPresenter.updateTime(mContext);
    }

    @Override
    protected void onHide() {
        super.onHide();
        // Auto-advance restarts when onShow refetches banners.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Pads the caller's list in place, rebuilds the dots, installs a new adapter and restarts
     * auto-advance.
     */
    @Override
    public void onLoadBanner(List<BannerBean> banners) {
        if(banners == null){
            return;
        }
        // Example: real banners A,B,C become C,A,B,C,A (size 5). Positions 1 to 3 are real, and 0
        // and 4 are copies used only for wrapping.
        if (banners.size() > 1) {
            //banners首尾各增加一张图片
            BannerBean first = banners.get(0);
            BannerBean last = banners.get(banners.size() - 1);

            // Field-by-field copy of the first banner, appended at the tail.
            BannerBean newFront = new BannerBean();
            newFront.setBannerType(first.getBannerType());
            newFront.setBrowseNum(first.getBrowseNum());
            newFront.setCaptiom(first.getCaptiom());
            newFront.setCoverPicUrl(first.getCoverPicUrl());
            newFront.setEndDate(first.getEndDate());
            newFront.setFlag(first.getFlag());
            newFront.setId(first.getId());
            newFront.setLink(first.getLink());
            newFront.setModule(first.getModule());
            newFront.setStateDate(first.getStateDate());

            BannerBean newTail = new BannerBean();
            newTail.setBannerType(last.getBannerType());
            newTail.setBrowseNum(last.getBrowseNum());
            newTail.setCaptiom(last.getCaptiom());
            newTail.setCoverPicUrl(last.getCoverPicUrl());
            newTail.setEndDate(last.getEndDate());
            newTail.setFlag(last.getFlag());
            newTail.setId(last.getId());
            newTail.setLink(last.getLink());
            newTail.setModule(last.getModule());
            newTail.setStateDate(last.getStateDate());

            // The tail copy goes in front and the front copy goes at the end.
            banners.add(0, newTail);
            banners.add(newFront);
        }

        mIndicator.removeAllViews();
        indicators.clear();
        if (banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                // A single banner gets one dot. Otherwise only indexes 1 to size-2 get dots; for
                // size 5 that is 3 dots.
                if ((i == 0 && banners.size() == 1)
                        || (banners.size() > 1 && i > 0 && i < banners.size() - 1)
                ) {
                    View view = new View(mContext);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StatusBarUtil.dip2px(mContext, 7), StatusBarUtil.dip2px(mContext, 7));
                    params.leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    params.rightMargin = StatusBarUtil.dip2px(mContext, 2);
                    mIndicator.addView(view, params);
                    indicators.add(view);
                }
            }
        }

        // Clears any pending advance before the adapter is replaced, so two timers never run at
        // once.
        mHandler.removeCallbacksAndMessages(null);
        mBanner.removeAllViews();
        // Kept in the field because mHandler and the page listener read the padded list.
        this.banners = banners;
        bannerAdapter = new BannerAdapter(mContext, banners);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(int index) {
                // Index 0 is ignored. Other indexes go to the presenter, whose result comes back
                // through onLoadBanner(BannerBean).
                if (index == 0) {
                    return;
                }
                mTeachPresenter.banner(mContext, index);
                UmengUtil.onEventObject(mContext, "home_banner", null );
            }
        });
        mBanner.setAdapter(bannerAdapter);

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // total counts the padded list. With total 5, landing on 0 (the copy of C) jumps
                // without animation to 3 (the real C), and landing on 4 jumps to 1. Real positions
                // 1 to 3 select dots 0 to 2.
                int total = banners.size();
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
                // State 1 is dragging and state 0 is idle. A drag pauses auto-advance, and the
                // 2000 ms timer restarts once the drag settles.
                if (state == 0 && isDragging) {
                    isDragging = false;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else if (state == 1) {
                    isDragging = true;
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });

        // Page 1 holds the first real banner, since page 0 is the padded copy.
        if (banners.size() > 1) { //默认显示第二张
            mBanner.setCurrentItem(1);
        }
        // With a single banner no page change occurs, so its dot is selected directly.
        if (banners.size() == 1) { //默认显示第一张
            select(0);
        }
        // Also posted for a single banner, but handleMessage then neither moves nor reschedules.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Marks the active dot 15 dp wide with "dot1" and resets every other dot to 7 dp with "dot2".
     * A location past the last dot is ignored.
     */
    private void select(int location) {
        int total = indicators.size();
        if (location >= total) {
            return;
        }
        for (int i = 0; i < total; i++) {
            View view = indicators.get(i);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (i == location) {
                lp.width = StatusBarUtil.dip2px(mContext, 15);
                view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot1"));
            } else {
                lp.width = StatusBarUtil.dip2px(mContext, 7);
                view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
            }
            view.setLayoutParams(lp);
        }
    }

    private boolean isDragging = false;
    /**
     * Each tick moves one page forward and reposts itself after 2000 ms, but only while more than
     * one banner is shown. With total 5, moving from 3 to 4 is not below 4, so it goes back to 1
     * and never rests on the tail copy.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int
                    total = banners.size();
            if (total > 1) {
                int position = mBanner.getCurrentItem() + 1;
                if (position < total - 1) {
                    mBanner.setCurrentItem(position);
                } else {
                    mBanner.setCurrentItem(1);
                }
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }

        }
    };

    @Override
    public void onLoadBanner(BannerBean bean) {

        if (bean == null) {
            return;
        }
        String flag = bean.getFlag();
        //  0已下架，1正常
        if ("0".equals(flag)) {
            Toast t = Toast.makeText(mContext.getApplicationContext(), "该轮播已下架", Toast.LENGTH_SHORT);
            t.setText("该轮播已下架");
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            return;
        }
        //  0 外链，单位为 1 课程，2测评，3专题,4圈子话题 5，文章
        if ("1".equals(bean.getBannerType())) {
            String courseId = bean.getActivityIndentification();

            if (!TextUtils.isEmpty(courseId)) {
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", courseId);
                mContext.startActivity(intent);
            }
        } else if ("2".equals(bean.getBannerType())) {
            String examId = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(examId)) {
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("examId", examId);
                startActivity(intent);
            }
        } else if ("3".equals(bean.getBannerType())) {
            String specialId = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(specialId)) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", specialId);
                startActivity(intent);
            }
        } else if ("0".equals(bean.getBannerType())) {
            String url = bean.getLink();
            if (!TextUtils.isEmpty(url)) {
                // An external link opens in the browser route via ARouter, with the URL as an
                // extra.
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", url)
                        .navigation();
            }
        } else if ("5".equals(bean.getBannerType())) {
            String articleId = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(articleId)) {
                // The article id must be a decimal number within int range, or parseInt throws
                // NumberFormatException.
                int id = Integer.parseInt(articleId);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", id);
                startActivity(intent);
            }
        } else if ("4".equals(bean.getBannerType())) {
            String circleId = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(circleId)) {
                // The circle topic id is passed as a long, so it must parse with Long.parseLong.
                long id = Long.parseLong(circleId);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadCategory(CategoryBean bean) {
        List<TeachListFragment> list = new ArrayList<>();
        if (bean != null) {
            if (bean.getData() != null) {
                for (int i = 0; i < bean.getData().size(); i++) {
                    CategoryBean.SubCategoryBean subCategoryBean = bean.getData().get(i);
                    TeachListFragment fragment = null;
                    for (int k = 0; k < mFragments.size(); k++) {
                        TeachListFragment one = mFragments.get(k);
                        if (subCategoryBean.getCategoryId().equals(one.getSubCategoryBean().getCategoryId())) {
                            fragment = one;
                            fragment.getSubCategoryBean().setLabel(subCategoryBean.getLabel());
                            break;
                        }
                    }
                    if (fragment == null) {
                        fragment = (TeachListFragment) TeachListFragment.newInstance(subCategoryBean);
                    }
                    list.add(fragment);
                }
            }
        }
        mFragments = list;
        // Five or more tabs scroll; four or fewer share the width.
        if (mFragments.size() > 4) {
            mTablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTablayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mTeachPagerAdapter.updateData(mFragments);
        if (mFragments.size() > 0) {
            // The first tab counts as viewed, because onPageSelected does not fire for the initial
            // page.
            Map<String, Object> map = new HashMap<>();
            map.put("label", mFragments.get(0).getTitle());
            UmengUtil.onEventObject(mContext, "teach", map);
        }
    }

    @Override
    public void updateTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return;
        }
        if (!TextUtils.isEmpty(updateTime) && time.compareTo(updateTime) > 0) {
            mTeachPresenter.category(mContext);
        }
        updateTime = time;
    }


    /**
     * Scales a page to 1 - 0.1*|position| inside one screen (0.95 at ±0.5, 0.9 at ±1) and fixes
     * pages further away at 0.9.
     */
    class ScaleTransformer implements ViewPager.PageTransformer {

        /**
         * 最小的缩放值
         */
        private static final float MIN_SCALE = 0.9f;

        /**
         * 最小的透明度
         */
        private static final float MIN_ALPHA = 0.9f;

        @Override
        public void transformPage(View page, float position) {
            // position 为页面相对于当前页的位置，当前页为0，左侧为负，右侧为正
            if (position < -1 || position > 1) { //超过一屏
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                float f = Math.max(MIN_ALPHA, 1 - Math.abs(position));
                if (position < 0) {
                    float scaleFactor = (1 + position * 0.1f);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                } else {
                    float scaleFactor = (1 - position * 0.1f);
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);
                }
                // The (1 - MIN_ALPHA) factors cancel, so alpha equals f. For example, position
                // 0.05 gives 0.95, and any |position| of 0.1 or more gives 0.9.
                page.setAlpha(MIN_ALPHA + (f - MIN_ALPHA) / (1 - MIN_ALPHA) * (1 - MIN_ALPHA));
            }
        }
    }

}
