/*
 * Shows a looping, self-advancing banner above a two-tab pager of EvaluationListFragment pages,
 * and sends banner taps to detail screens. onCreateView builds the tab pager and records the first
 * tab under the "evaluate" event. onViewCreated and onShow ask the presenter for banners.
 * onLoadBanner(List) pads that list with copies at both ends, builds one dot per real item and
 * starts a Handler that moves the pager every 2000 ms. The page listener jumps off the padding
 * pages to their real twins, so scrolling never hits an end. onLoadBanner(BannerBean) picks the
 * screen to open from the banner type.
 */
package com.imooc.ft_home.view.evaluation;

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
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.adapter.BannerAdapter;
import com.imooc.ft_home.view.evaluation.adapter.EvaluationPagerAdapter;
import com.imooc.ft_home.view.iview.IEvaluationView;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.EvaluationPresenter;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluationFragment extends BaseFragment implements IEvaluationView {
    private Context mContext;
    private LinearLayout mIndicator;
    private ViewPager mBanner, mViewPager;
    private TabLayout mTablayout;
    private BannerAdapter bannerAdapter;

    /**
     * Padded list shared with the banner adapter and read by the Handler and the page listener;
     * null until the first onLoadBanner(List).
     */
    private List<BannerBean> banners;
    /**
     * One dot per real banner, in banner order; select() restyles them by index.
     */
    private List<View> indicators = new ArrayList<>();
    /**
     * True from the start of a user drag until the pager settles, so auto-scroll restarts only
     * after a drag and not after the code's own page moves.
     */
    private boolean isDragging = false;

    private EvaluationPresenter mEvaluationPresenter;
    private EvaluationPagerAdapter mEvaluationPagerAdapter;

    /**
     * The tab pages; list index equals tab position, and each page's title is what the analytics
     * events record.
     */
    private List<EvaluationListFragment> mFragments = new ArrayList<>();

    public static Fragment newInstance() {
        return new EvaluationFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation1, null);

        mEvaluationPresenter = new EvaluationPresenter(this);
        mBanner = view.findViewById(R.id.banner);
        mIndicator = view.findViewById(R.id.indicator);
        mTablayout = view.findViewById(R.id.tab_layout);
        mViewPager = view.findViewById(R.id.view_pager);

        // The field outlives the view, so a recreated view would otherwise append a second pair of
        // pages.
        mFragments.clear();
        // Pages get the arguments 1 and 2, so index 0 holds the page built with 1.
        for (int i = 1; i <= 2; i++) {
            EvaluationListFragment fragment = (EvaluationListFragment) EvaluationListFragment.newInstance(i);
            mFragments.add(fragment);
        }

        // The child fragment manager makes the pages belong to this fragment rather than to the
        // activity.
        mEvaluationPagerAdapter = new EvaluationPagerAdapter(getChildFragmentManager(), mFragments);
        mViewPager.setAdapter(mEvaluationPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab change records the selected page's title under the "evaluate" event.
                Map<String, Object> map = new HashMap<>();
                map.put("label", mFragments.get(position).getTitle());
                UmengUtil.onEventObject(mContext, "evaluate", map);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // TabLayout builds its tabs from the adapter's page titles and keeps them in step with the
        // pager.
        mTablayout.setupWithViewPager(mViewPager);

        // ViewPager does not call onPageSelected for the page it starts on, so the first tab is
        // recorded here by hand.
        Map<String, Object> map = new HashMap<>();
        map.put("label", mFragments.get(0).getTitle());
        UmengUtil.onEventObject(mContext, "evaluate", map);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each banner load rebuilds the whole banner, so loading again on every onShow replaces
        // rather than stacks.
        mEvaluationPresenter.bannerlist(mContext);
    }

    @Override
    protected void onShow() {
        super.onShow();
        mEvaluationPresenter.bannerlist(mContext);
    }

    @Override
    protected void onHide() {
        super.onHide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending auto-scroll message so the Handler cannot move mBanner after the view
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Each message moves one page and posts the next after 2000 ms. The loop ends only when
     * messages are removed or the list has at most one item.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are only sent after onLoadBanner has set banners, so it is not null here.
            int size = banners.size();
            if (size <= 1) {
                return;
            }
            // With 3 real banners the padded size is 5 and the real items sit at 1 to 3. From 2 it
            // moves to 3; from 3, nextItem 4 is not below 4, so it goes back to 1. Auto-scroll
            // never lands on the padding page at the end.
            int nextItem = mBanner.getCurrentItem() + 1;
            if (nextItem < size - 1) {
                mBanner.setCurrentItem(nextItem);
            } else {
                mBanner.setCurrentItem(1);
            }
            mHandler.sendEmptyMessageDelayed(0, 2000);
        }
    };

    @Override
    public void onLoadBanner(List<BannerBean> banners) {
        // A null list leaves the current banner and its timer running as they are.
        if (banners == null) {
            return;
        }
        // Pads the list in place (the caller's list grows): [A,B,C] becomes [C',A,B,C,A']. Swiping
        // past either end then shows the neighbouring real item before the jump.
        if (banners.size() > 1) {
            BannerBean first = banners.get(0);
            BannerBean last = banners.get(banners.size() - 1);

            // b1 copies the first item and goes at the end; b2 copies the last item and goes at
            // index 0.
            BannerBean b1 = new BannerBean();
            b1.setBannerType(first.getBannerType());
            b1.setBrowseNum(first.getBrowseNum());
            b1.setCaptiom(first.getCaptiom());
            b1.setCoverPicUrl(first.getCoverPicUrl());
            b1.setEndDate(first.getEndDate());
            b1.setFlag(first.getFlag());
            b1.setId(first.getId());
            b1.setLink(first.getLink());
            b1.setModule(first.getModule());
            b1.setStateDate(first.getStateDate());

            BannerBean b2 = new BannerBean();
            b2.setBannerType(last.getBannerType());
            b2.setBrowseNum(last.getBrowseNum());
            b2.setCaptiom(last.getCaptiom());
            b2.setCoverPicUrl(last.getCoverPicUrl());
            b2.setEndDate(last.getEndDate());
            b2.setFlag(last.getFlag());
            b2.setId(last.getId());
            b2.setLink(last.getLink());
            b2.setModule(last.getModule());
            b2.setStateDate(last.getStateDate());

            banners.add(0, b2);
            banners.add(b1);
        }
        // Dots are rebuilt from scratch on every load, so repeated loads do not pile up.
        mIndicator.removeAllViews();
        indicators.clear();
        if (banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                // A single item gets one dot. Otherwise only indices 1 to size-2 get dots, so a
                // padded size of 5 gives 3. An empty list gets none.
                if ((i == 0 && banners.size() == 1) || (banners.size() > 1 && i > 0 && i < banners.size() - 1)) {
                    View indicator = new View(mContext);
                    indicator.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    // Inactive dots are 7dp squares with 2dp on each side; select() widens the
                    // active one.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StatusBarUtil.dip2px(mContext, 7), StatusBarUtil.dip2px(mContext, 7));
                    params.leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    params.rightMargin = StatusBarUtil.dip2px(mContext, 2);
                    mIndicator.addView(indicator, params);
                    indicators.add(indicator);
                }
            }
        }
        // Clears any old timer chain before the new one starts, so only one message is ever
        // pending.
        mHandler.removeCallbacksAndMessages(null);
        mBanner.removeAllViews();

        this.banners = banners;
        bannerAdapter = new BannerAdapter(mContext, banners);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(int position) {
                // A tap at position 0 is ignored. Other positions go to the presenter and are
                // recorded as "home_banner".
                if (position == 0) {
                    return;
                }
                mEvaluationPresenter.banner(mContext, position);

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
                // With size 5, landing on padding page 0 jumps without animation to 3, and landing
                // on 4 jumps to 1. That jump selects again, and the second call lights dot
                // position-1 (page 2 gives dot 1).
                int size = banners.size();
                if (size > 1) {
                    if (position == 0) {
                        mBanner.setCurrentItem(size - 2, false);
                    } else if (position == size - 1) {
                        mBanner.setCurrentItem(1, false);
                    } else {
                        select(position - 1);
                    }
                } else {
                    // With one item this lights its dot. With an empty list select(0) does
                    // nothing, because there are no dots.
                    select(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // A drag cancels the pending move so the page does not shift under the finger.
                // When the drag settles, a fresh 2000 ms wait starts.
                if (state == ViewPager.SCROLL_STATE_IDLE && isDragging == true) {
                    isDragging = false;
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        // Moving from 0 to 1 fires onPageSelected, which lights the first dot. A single item fires
        // no change, so its dot is lit by hand.
        if (banners.size() > 1) {
            mBanner.setCurrentItem(1);
        }
        if (banners.size() == 1) {
            select(0);
        }
        // Posted even for zero or one item. The Handler then returns without posting again, so the
        // loop stops at once.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Lights the dot at postion: 15dp wide with "dot1". The others go back to 7dp with "dot2". An
     * index at or beyond the dot count changes nothing.
     */
    private void select(int postion) {
        int size = indicators.size();
        if (postion < size) {
            for (int i = 0; i < size; i++) {
                View indicator = indicators.get(i);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                if (i == postion) {
                    layoutParams.width = StatusBarUtil.dip2px(mContext, 15);
                    indicator.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot1"));
                } else {
                    layoutParams.width = StatusBarUtil.dip2px(mContext, 7);
                    indicator.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                }
                indicator.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onLoadBanner(BannerBean bean) {
        if (bean == null) {
            return;
        }
        // Flag "0" only shows a centred toast and stops; no screen opens.
        if ("0".equals(bean.getFlag())) {
            Toast toast = Toast.makeText(mContext.getApplicationContext(), "该轮播已下架", Toast.LENGTH_SHORT);
            toast.setText("该轮播已下架");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Banner type picks the target. "1" is course detail, "2" evaluation detail, "3" special
        // detail, "0" the web view route with the link, "5" article, "4" circle post. Any other
        // type, or an empty id or link, does nothing.
        if ("1".equals(bean.getBannerType())) { //JUMP_COURSE_DETAIL
            String activityIndentification = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", activityIndentification);
                mContext.startActivity(intent);
            }
        } else if ("2".equals(bean.getBannerType())) { //JUMP_EVALUATION_DETAIL
            String activityIndentification = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("examId", activityIndentification);
                startActivity(intent);
            }
        } else if ("3".equals(bean.getBannerType())) { //JUMP_SPECIAL_SELECTION_DETAIL
            String activityIndentification = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", activityIndentification);
                startActivity(intent);
            }
        } else if ("0".equals(bean.getBannerType())) { //网页链接
            String link = bean.getLink();
            if (!TextUtils.isEmpty(link)) {
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", link)
                        .navigation();
            }
        } else if ("5".equals(bean.getBannerType())) { //图文详情
            String activityIndentification = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                // The id must be numeric: parseInt here and parseLong in the "4" branch throw
                // NumberFormatException, and this method does not catch it.
                int articleId = Integer.parseInt(activityIndentification);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", articleId);
                startActivity(intent);
            }
        } else if ("4".equals(bean.getBannerType())) { //帖子详情
            String activityIndentification = bean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                long circleId = Long.parseLong(activityIndentification);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", circleId);
                startActivity(intent);
            }
        }
    }

    /**
     * Scales pages by their offset. Pages beyond one width sit at 0.9 scale and 0.9 alpha; nearer
     * pages scale linearly toward 1 at the centre.
     */
    class ScaleTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.9f;
        private static final float MIN_ALPHA = 0.9f;

        @Override
        public void transformPage(@NonNull View view, float position) {
            if (position < -1 || position > 1) {
                view.setAlpha(MIN_ALPHA);
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // Scale follows the whole offset, but alpha only follows its first tenth. At
                // position 0.05, scaleFactor is 0.95 and alpha is 0.9 + 0.05/0.1 × 0.1 = 0.95. At
                // 0.5, scaleFactor clamps to 0.9, so alpha is 0.9 while the scale is 0.95.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                float alphaFactor = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
                if (position < 0) {
                    view.setScaleX(1 + 0.1f * position);
                    view.setScaleY(1 + 0.1f * position);
                } else {
                    view.setScaleX(1 - 0.1f * position);
                    view.setScaleY(1 - 0.1f * position);
                }
                view.setAlpha(alphaFactor);
            }
        }
    }
}
