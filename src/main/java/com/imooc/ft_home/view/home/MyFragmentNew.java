/*
 * Runs a home tab that shows a looping banner pager, one featured special, a short article list
 * and a course/evaluation list, and opens detail screens on tap. onCreateView builds the widgets,
 * adapters and click handlers. onResume and onShow ask MyPresenterNew for data, and the IMyViewNew
 * callbacks (onLoad*) refill the shared lists, notify the adapters and hide empty sections. Banner
 * looping uses padded copies at both ends and a Handler that advances the page every 2000 ms;
 * dragging pauses it. EventBus user, login and logout events trigger the gather and tag requests
 * and reset the one-shot hasGather flag.
 */
package com.imooc.ft_home.view.home;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.course.ArticleListActivity;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.course.CourseListActivity;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter1;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.adpater.BannerAdapter;
import com.imooc.ft_home.view.home.adpater.CourseEvaluationAdapter;
import com.imooc.ft_home.view.iview.IMyViewNew;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.MyPresenterNew;
import com.imooc.ft_home.view.special.SpecialActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IMyViewNew so that the MyPresenterNew built with this fragment has a view to report
 * results to.
 */
public class MyFragmentNew extends BaseFragment implements IMyViewNew {
    /**
     * Set to the host activity in onCreate; every Intent, presenter call and dp conversion below
     * uses it.
     */
    private Context mContext;
    private MyPresenterNew mMyPresenterNew;
    private ViewPager mBanner;
    private LinearLayout mIndicator;
    private BannerAdapter bannerAdapter;
    /**
     * One dot per real banner, in display order, so the index passed to select() matches the dot
     * index; rebuilt on every banner load.
     */
    private List<View> indicators = new ArrayList<>();
    /**
     * The padded banner list currently in the pager; the auto-advance handler and onPageSelected
     * read its size.
     */
    private List<BannerBean> banners;
    private View mLine1;
    private TextView mLabel1;
    private View mMore1;
    private ViewGroup mHot;
    private ImageView mImg;
    private TextView mCaption;
    private TextView mName;
    /**
     * The first special from the last successful onLoadSpecial; stays null until then, and the hot
     * card ignores taps while it is null.
     */
    private SpecialBean.SubSpecialBean subSpecialBean;
    private View mLine2;
    private TextView mLabel2;
    private View mMore2;
    private RecyclerView mRecyclerView1;
    private ArticleListAdapter1 mAdapter1;
    /**
     * Backing list shared with mAdapter1; it is cleared and refilled in place so the adapter and
     * the item click handler always index the same data.
     */
    private List<ArticleBean.SubArticleBean> articles = new ArrayList<>();
    private View mLine3;
    private TextView mLabel3;
    private View mMore3;
    private RecyclerView mRecyclerView2;
    private CourseEvaluationAdapter mAdapter2;
    /**
     * Backing list shared with mAdapter2, kept in step with it the same way as articles.
     */
    private List<CourseEvaluationBean.SubCourseEvaluationBean> courseEvaluations = new ArrayList<>();
    /**
     * Assigned at the end of onCreateView; the click handlers only read it when a click arrives,
     * after the view is built.
     */
    private AntiShake antiShake;
    /**
     * Makes toGather act once per login; onLogoutEvent clears it.
     */
    private boolean hasGather;

    /**
     * Takes no arguments; all content is loaded later through the presenter.
     */
    public static Fragment newInstance() {
        MyFragmentNew fragment = new MyFragmentNew();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Required for the @Subscribe methods below to receive events; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_* attributes from XML are not applied.
        View view = inflater.inflate(R.layout.fragment_my_new, null);
        mBanner = view.findViewById(R.id.banner);
        mIndicator = view.findViewById(R.id.indicator);

        View video = view.findViewById(R.id.video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true for this key, the click is dropped.
                if (antiShake.check("video")) {
                    return;
                }
                Intent intent = new Intent(mContext, SpecialActivity.class);
                startActivity(intent);
            }
        });
        View audio = view.findViewById(R.id.audio);
        audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("audio")) {
                    return;
                }
                Intent intent = new Intent(mContext, CourseListActivity.class);
                // CourseListActivity reads this "type" extra to pick its content.
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });

        View live = view.findViewById(R.id.live);
        live.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("live")) {
                    return;
                }
                Intent intent = new Intent(mContext, SpecialActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });

        View topic = view.findViewById(R.id.topic);
        topic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("topic")) {
                    return;
                }
                Intent intent = new Intent(mContext, RoundTableDiscussionActivity.class);
                startActivity(intent);
            }
        });

        mLine1 = view.findViewById(R.id.line1);
        mLabel1 = view.findViewById(R.id.label1);
        mMore1 = view.findViewById(R.id.more1);
        // Uses the same "video" key as the video entry, so both go through the same check.
        mMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("video")) {
                    return;
                }
                Intent intent = new Intent(mContext, SpecialActivity.class);
                startActivity(intent);
            }
        });
        mHot = view.findViewById(R.id.hot);
        mHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("hot")) {
                    return;
                }
                // Nothing is opened until onLoadSpecial has supplied a special.
                if (subSpecialBean != null) {
                    Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                    intent.putExtra("specialId", subSpecialBean.getId());
                    startActivity(intent);
                }
            }
        });
        mImg = view.findViewById(R.id.img);
        mCaption = view.findViewById(R.id.caption);
        mName = view.findViewById(R.id.name);

        mLine2 = view.findViewById(R.id.line2);
        mLabel2 = view.findViewById(R.id.label2);
        mMore2 = view.findViewById(R.id.more2);
        mMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the "more" key with mMore3.
                if (antiShake.check("more")) {
                    return;
                }
                Intent intent = new Intent(mContext, ArticleListActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        mRecyclerView1 = view.findViewById(R.id.recyclerview1);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mLine3 = view.findViewById(R.id.line3);
        mLabel3 = view.findViewById(R.id.label3);
        mMore3 = view.findViewById(R.id.more3);
        mMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("more")) {
                    return;
                }
                Intent intent = new Intent(mContext, CourseListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        mRecyclerView2 = view.findViewById(R.id.recyclerview2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter gets the courseEvaluations list itself, so later clear/addAll calls plus
        // notifyDataSetChanged update it.
        mAdapter2 = new CourseEvaluationAdapter(mContext, courseEvaluations);
        mAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // The position maps straight into courseEvaluations because the adapter shows that
                // same list.
                CourseEvaluationBean.SubCourseEvaluationBean bean = courseEvaluations.get(position);
                // Type 1 opens a course by courseId, type 2 opens an evaluation by questionId; any
                // other type does nothing.
                if (bean.getType() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                    intent.putExtra("courseId", bean.getCourseId());
                    startActivity(intent);
                } else if (bean.getType() == 2) {
                    Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                    // The question id is passed as a String extra, for example 42 becomes "42".
                    intent.putExtra("examId", bean.getQuestionId() + "");
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
        mRecyclerView2.setAdapter(mAdapter2);
        mAdapter1 = new ArticleListAdapter1(mContext, articles);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("article")) {
                    return;
                }
                ArticleBean.SubArticleBean bean = articles.get(position);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", bean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView1.setAdapter(mAdapter1);

        // Created here, so onResume and onShow can rely on it existing once the view is built.
        mMyPresenterNew = new MyPresenterNew(this);

        // Draws the three section labels in bold through the paint, without changing the typeface.
        mLabel1.getPaint().setFakeBoldText(true);
        mLabel2.getPaint().setFakeBoldText(true);
        mLabel3.getPaint().setFakeBoldText(true);

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending auto-advance message so the loop stops with the fragment.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the special, article and course sections on every resume, so returning to the
        // tab refreshes them.
        mMyPresenterNew.hotCourse(mContext);
        mMyPresenterNew.newArticle(mContext);
        mMyPresenterNew.specialList(mContext);

    }

    @Override
    public void onShow() {
        super.onShow();
        // Banners are requested only from onShow, not from onResume.
        mMyPresenterNew.bannerlist(mContext);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void toGather() {
        // Calls LoginImpl.register only once until a logout resets hasGather.
        if (!hasGather) {
            hasGather = true;
            LoginImpl.getInstance().register(mContext, false);
        }
    }

    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean bean) {
        // A null bean or null records keeps the previous list; the visibility check below then
        // runs on whatever list is current.
        if (bean != null && bean.getRecords() != null) {
            this.courseEvaluations.clear();
            this.courseEvaluations.addAll(bean.getRecords());
            mAdapter2.notifyDataSetChanged();
            // The More link appears only when the server total is above 2, e.g. total 5 shows it,
            // total 2 hides it.
            if (bean.getTotal() > 2) {
                mMore3.setVisibility(View.VISIBLE);
            } else {
                mMore3.setVisibility(View.GONE);
            }
        }
        // An empty list hides the whole section: divider, label, More link and list.
        if (this.courseEvaluations.isEmpty()) {
            mLine3.setVisibility(View.GONE);
            mLabel3.setVisibility(View.GONE);
            mMore3.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
        } else {
            mLine3.setVisibility(View.VISIBLE);
            mLabel3.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onLoadBanner(List<BannerBean> banners) {
        // A null list leaves the current banners and timer as they are.
        if (banners == null) {
            return;
        }
        // Pad both ends with copies of the last and first banner so the pager can loop
        if (banners.size() > 1) {
            // bean copies the first banner and is appended, bean1 copies the last and is inserted
            // at index 0. For example [A,B,C] becomes [C',A,B,C,A'], size 5.
            BannerBean bannerBean = banners.get(0);
            BannerBean bannerBean1 = banners.get(banners.size() - 1);
            BannerBean bean = new BannerBean();
            bean.setBannerType(bannerBean.getBannerType());
            bean.setBrowseNum(bannerBean.getBrowseNum());
            bean.setCaptiom(bannerBean.getCaptiom());
            bean.setCoverPicUrl(bannerBean.getCoverPicUrl());
            bean.setEndDate(bannerBean.getEndDate());
            bean.setFlag(bannerBean.getFlag());
            bean.setId(bannerBean.getId());
            bean.setLink(bannerBean.getLink());
            bean.setModule(bannerBean.getModule());
            bean.setStateDate(bannerBean.getStateDate());
            BannerBean bean1 = new BannerBean();
            bean1.setBannerType(bannerBean1.getBannerType());
            bean1.setBrowseNum(bannerBean1.getBrowseNum());
            bean1.setCaptiom(bannerBean1.getCaptiom());
            bean1.setCoverPicUrl(bannerBean1.getCoverPicUrl());
            bean1.setEndDate(bannerBean1.getEndDate());
            bean1.setFlag(bannerBean1.getFlag());
            bean1.setId(bannerBean1.getId());
            bean1.setLink(bannerBean1.getLink());
            bean1.setModule(bannerBean1.getModule());
            bean1.setStateDate(bannerBean1.getStateDate());
            // Adds to the caller's list in place, so the list passed in must accept add.
            banners.add(0, bean1);
            banners.add(bean);
        }
        // Dots are rebuilt from scratch so repeated loads do not stack indicators.
        mIndicator.removeAllViews();
        this.indicators.clear();
        if (banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                // One dot for a single banner; otherwise one for each position except the two
                // padding copies. With size 5, dots are made for i = 1, 2, 3.
                if ((i == 0 && banners.size() == 1) ||
                        (banners.size() > 1 && i > 0 && i < banners.size() - 1)) {
                    View view = new View(mContext);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    // Each dot starts as a 7dp square with 2dp margins on both sides; select()
                    // widens the chosen one.
                    ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(StatusBarUtil.dip2px(mContext, 7), StatusBarUtil.dip2px(mContext, 7));
                    ((LinearLayout.LayoutParams) layoutParams).leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    ((LinearLayout.LayoutParams) layoutParams).rightMargin = StatusBarUtil.dip2px(mContext, 2);
                    mIndicator.addView(view, layoutParams);
                    indicators.add(view);
                }
            }
        }
        // Stops the running timer before the adapter is replaced; a new timer starts at the end.
        mHandler.removeCallbacksAndMessages(null);
        mBanner.removeAllViews();
        this.banners = banners;
        bannerAdapter = new BannerAdapter(mContext, banners);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(int position) {
                // A click reported at position 0 is ignored; other positions go to the presenter.
                if (position == 0) {
                    return;
                }
                mMyPresenterNew.banner(mContext, position);
            }
        });
        mBanner.setAdapter(bannerAdapter);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // With padding, position 0 jumps to size-2 (the real last) and size-1 jumps to 1
                // (the real first). With size 5, landing on 4 moves to 1 and landing on 2 selects
                // dot 1.
                int size = banners.size();
                if (size > 1) {
                    if (position == 0) {
                        // Jumping with smoothScroll false makes the wrap look seamless, and this
                        // jump fires onPageSelected again for the real page, which then updates
                        // the dot.
                        mBanner.setCurrentItem(size - 2, false);
                    } else if (position == size - 1) {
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
                // State 0 is ViewPager's idle state and 1 its dragging state; the timer stops
                // while the user drags and restarts 2000 ms after the drag settles.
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
        // Starts on the first real banner rather than the padding copy at index 0.
        if (banners.size() > 1) {
            mBanner.setCurrentItem(1);
        }
        // A single banner never triggers onPageSelected here, so its only dot is highlighted
        // directly.
        if (banners.size() == 1) {
            select(0);
        }
        // Starts the auto-advance loop; for one banner the handler sees size 1 and neither moves
        // nor reschedules.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * True between a drag starting and the pager going idle, so only a finished drag restarts the
     * timer.
     */
    private boolean isDragging = false;

    /**
     * Widens the dot at position to 15dp with the dot1 drawable and resets all others to 7dp with
     * dot2. A position at or past the dot count changes nothing.
     */
    private void select(int position) {
        int size = indicators.size();
        if (position < size) {
            for (int i = 0; i < size; i++) {
                View view = indicators.get(i);
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                if (i == position) {
                    ((LinearLayout.LayoutParams) layoutParams).width = StatusBarUtil.dip2px(mContext, 15);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot1"));
                } else {
                    ((LinearLayout.LayoutParams) layoutParams).width = StatusBarUtil.dip2px(mContext, 7);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                }
                view.setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onLoadBanner(BannerBean bannerBean) {
        if (bannerBean == null) {
            return;
        }
        // A flag of "0" shows a centered short toast and opens nothing.
        if ("0".equals(bannerBean.getFlag())) {
            Toast toast = Toast.makeText(mContext.getApplicationContext(), "该轮播已下架", Toast.LENGTH_SHORT);
            toast.setText("该轮播已下架");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // Chooses the target by the bannerType string: "1" course, "2" evaluation, "3" special,
        // "0" web link, "5" article, "4" circle. Other types, or an empty identifier or link, do
        // nothing.
        if ("1".equals(bannerBean.getBannerType())) {
            String activityIndentification = bannerBean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", activityIndentification);
                mContext.startActivity(intent);
            }
        } else if ("2".equals(bannerBean.getBannerType())) {
            String activityIndentification = bannerBean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("examId", activityIndentification);
                startActivity(intent);
            }
        } else if ("3".equals(bannerBean.getBannerType())) {
            String activityIndentification = bannerBean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", activityIndentification);
                startActivity(intent);
            }
        } else if ("0".equals(bannerBean.getBannerType())) {
            String link = bannerBean.getLink();
            if (!TextUtils.isEmpty(link)) {
                // Navigates by ARouter path, passing the banner link as the "url" string.
                ARouter.getInstance().build("/webview/browser_activity")
                        .withString("url", link)
                        .navigation();
            }
        } else if ("5".equals(bannerBean.getBannerType())) {
            String activityIndentification = bannerBean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                // The identifier must be a decimal int string here, since Integer.parseInt throws
                // on anything else.
                int articleId = Integer.parseInt(activityIndentification);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", articleId);
                startActivity(intent);
            }
        } else if ("4".equals(bannerBean.getBannerType())) {
            String activityIndentification = bannerBean.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                // Same rule as for articles, but parsed as a long circle id.
                long circleId = Long.parseLong(activityIndentification);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", circleId);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadArticle(ArticleBean bean) {
        // Same refill pattern as onLoadCourseEvaluation: a null bean or null records keeps the
        // previous articles.
        if (bean != null && bean.getRecords() != null) {
            this.articles.clear();
            this.articles.addAll(bean.getRecords());
            mAdapter1.notifyDataSetChanged();
            // More appears only for a total above 2.
            if (bean.getTotal() > 2) {
                mMore2.setVisibility(View.VISIBLE);
            } else {
                mMore2.setVisibility(View.GONE);
            }
        }

        if (this.articles.isEmpty()) {
            mLine2.setVisibility(View.GONE);
            mLabel2.setVisibility(View.GONE);
            mMore2.setVisibility(View.GONE);
        } else {
            mLine2.setVisibility(View.VISIBLE);
            mLabel2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadSpecial(SpecialBean bean) {
        // Only the first special is shown, on the hot card; an empty or missing list hides the
        // whole section.
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            subSpecialBean = bean.getData().get(0);
            ImageLoaderManager.getInstance().displayImageForRound(mImg, subSpecialBean.getImgUrl(), 10);
            mCaption.setText(subSpecialBean.getName());
            mName.setText(subSpecialBean.getExpertName());
            // More appears when there is more than one special in total, e.g. total 1 hides it.
            if (bean.getTotal() > 1) {
                mMore1.setVisibility(View.VISIBLE);
            } else {
                mMore1.setVisibility(View.GONE);
            }
            mLine1.setVisibility(View.VISIBLE);
            mLabel1.setVisibility(View.VISIBLE);
            mHot.setVisibility(View.VISIBLE);
        } else {
            mLine1.setVisibility(View.GONE);
            mLabel1.setVisibility(View.GONE);
            mMore1.setVisibility(View.GONE);
            mHot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUnreadNum(Integer result) {

    }

    @Override
    public void onLoadTask(Integer result) {

    }

    @Override
    public void onUnreadNum1(Integer result) {

    }

    /**
     * Casts the host context, so this fragment must sit inside a HomeTabActivity when a tag result
     * arrives.
     */
    @Override
    public void onLoadTag(Integer result) {
        ((HomeTabActivity) mContext).setGrade(result);
    }

    /**
     * Auto-advance loop: each message moves the pager one page and queues the next message 2000 ms
     * later.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // With padding, only indices 1 to size-2 are real. With size 5, from page 2 the next
            // index 3 is used, and from page 3 the next index 4 is not below 4, so it goes back to
            // 1.
            int size = banners.size();
            if (size > 1) {
                int index = mBanner.getCurrentItem() + 1;
                if (index < size - 1) {
                    mBanner.setCurrentItem(index);
                } else {
                    mBanner.setCurrentItem(1);
                }
                // Rescheduling happens only while there is more than one banner, so a single
                // banner ends the loop.
                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    /**
     * Delivered on the main thread, so the presenter is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        // Passes the phone number of the event's user to the presenter's gather request.
        mMyPresenterNew.gather(mContext, event.userBean.getPhone());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // After a login, requests the tag that onLoadTag then passes to the host activity.
        mMyPresenterNew.getMyMinTag(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // Clearing the flag lets the next toGather call register again.
        hasGather = false;
    }

    /**
     * Scales and fades pages by their offset from the center so side pages look a little smaller
     * and dimmer.
     */
    class ScaleTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.9f;
        private static final float MIN_ALPHA = 0.9f;

        @Override
        public void transformPage(View page, float position) {
            // Pages more than one width away from the center are held at 0.9 scale and 0.9 alpha.
            if (position < -1 || position > 1) {
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                // Scale is 1 - 0.1 * |position|, so 1.0 at the center and 0.9 at ±1. For example
                // position -0.5 gives 0.95.
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                if (position < 0) {
                    float rotate = 1.0f + 0.1f * position;
                    page.setScaleX(rotate);
                    page.setScaleY(rotate);
                } else {
                    float rotate = 1.0f - 0.1f * position;
                    page.setScaleX(rotate);
                    page.setScaleY(rotate);
                }
                // With both minimums at 0.9, the formula reduces to alpha = scaleFactor. For
                // example position 0.05 gives 0.95, and any |position| of 0.1 or more gives 0.9.
                float alphaFactor = MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA);
                page.setAlpha(alphaFactor);
            }
        }
    }
}
