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
import com.imooc.ft_home.view.course.AudioActivity;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.course.CourseListActivity;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter1;
import com.imooc.ft_home.view.course.adapter.ArticleListAdapter3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.gongyue.GongyueActivity;
import com.imooc.ft_home.view.gongyue.TaskActivity;
import com.imooc.ft_home.view.home.adpater.BannerAdapter;
import com.imooc.ft_home.view.home.adpater.CourseEvaluationAdapter;
import com.imooc.ft_home.view.iview.IMyViewNew;
import com.imooc.ft_home.view.parent.CircleActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.presenter.MyPresenterNew;
import com.imooc.ft_home.view.qa.QaActivity;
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
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragmentNew1 extends BaseFragment implements IMyViewNew {

    private Context mContext;

    private List<View> indicators = new ArrayList<>();
    private List<BannerBean> banners;

    private List<ArticleBean.SubArticleBean> articles = new ArrayList<>();
    private List<CourseEvaluationBean.SubCourseEvaluationBean> courseEvaluations = new ArrayList<>();

    private BannerAdapter bannerAdapter;
    private MyPresenterNew mMyPresenterNew;

    private ArticleListAdapter3 mAdapter3;
    private ArticleListAdapter1 mAdapter1;
    private CourseEvaluationAdapter mAdapter2;
    private boolean isDragging = false;
    private boolean hasGather;
    private boolean showTask;

    private ViewPager mBanner;
    private LinearLayout mIndicator;

    private View mLine1;
    private TextView mLabel1;
    private View mMore1;
    private ViewGroup mHot;
    private ImageView mImg;
    private TextView mCaption;
    private TextView mName;

    private View mLine2;
    private View mArticle;
    private View mLabel2;
    private View mMore2;

    private RecyclerView mRecyclerView1;

    private TextView mLabel3;
    private View mMore3;

    private RecyclerView mRecyclerView2;

    private int unreadNum;
    private int unreadNum1;

    private AntiShake antiShake;

    public static Fragment newInstance() {
        return new MyFragmentNew1();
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
        View view = inflater.inflate(R.layout.fragment_my_new1, null);
        mBanner = view.findViewById(R.id.banner);
        mIndicator = view.findViewById(R.id.indicator);


        view.findViewById(R.id.audio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("audio")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_audio", null);
                Intent intent = new Intent(mContext, AudioActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.live).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("live")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_broadcast", null);
                Intent intent = new Intent(mContext, SpecialActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.topic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("topic")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_topic", null);
                Intent intent = new Intent(mContext, RoundTableDiscussionActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.qa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("qa")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_question_answer", null);
                Intent intent = new Intent(mContext, QaActivity.class);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.gongyue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("gongyue")) {
                    return;
                }
                if (LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    Intent intent = new Intent(mContext, GongyueActivity.class);
                    startActivity(intent);
                }
            }
        });
        view.findViewById(R.id.circle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("gongyue")) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleActivity.class);
                startActivity(intent);
            }
        });
        task = view.findViewById(R.id.task);
        if (showTask){
            task.setVisibility(View.VISIBLE);
        }
        task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("task")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_compulsory_course", null);
                Intent intent = new Intent(mContext, TaskActivity.class);
                startActivity(intent);
            }
        });
        mLine1 = view.findViewById(R.id.line1);
        mLabel1 = view.findViewById(R.id.label1);
        mMore1 = view.findViewById(R.id.more1);
        mMore1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("video")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_popular_video", null);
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
        mArticle = view.findViewById(R.id.article);
        mLabel2 = view.findViewById(R.id.label2);
        mMore2 = view.findViewById(R.id.more2);
        mMore2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("more")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_new_article", null);
                Intent intent = new Intent(mContext, ArticleListActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
            }
        });
        mRecyclerView1 = view.findViewById(R.id.recyclerview1);
        mRecyclerView1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mLabel3 = view.findViewById(R.id.label3);
        mMore3 = view.findViewById(R.id.more3);
        mMore3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("more")) {
                    return;
                }
                UmengUtil.onEventObject(mContext, "home_popular_course", null);
                Intent intent = new Intent(mContext, CourseListActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
            }
        });
        mRecyclerView2 = view.findViewById(R.id.recyclerview2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mAdapter2 = new CourseEvaluationAdapter(mContext, courseEvaluations);
        mAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                CourseEvaluationBean.SubCourseEvaluationBean bean = courseEvaluations.get(position);
                if (bean.getType() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                    intent.putExtra("courseId", bean.getCourseId());
                    startActivity(intent);
                } else if (bean.getType() == 2) {
                    Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                    intent.putExtra("examId", "" + bean.getQuestionId());
                    startActivity(intent);
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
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
        mAdapter3 = new ArticleListAdapter3(mContext, articles);
        mAdapter3.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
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
        mRecyclerView1.setAdapter(mAdapter3);
        mMyPresenterNew = new MyPresenterNew(this);
        mLabel1.getPaint().setFakeBoldText(true);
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
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    private View task;

    @Override
    public void onResume() {
        super.onResume();
        mMyPresenterNew.hotCourse(mContext);
        mMyPresenterNew.newArticle(mContext);
        mMyPresenterNew.specialList(mContext);

        if (LoginImpl.getInstance().hsaLogin(mContext, false)) {
            long user_id = LoginImpl.getInstance().getUser_id(mContext);
            mMyPresenterNew.unreadNum(mContext, user_id);
            mMyPresenterNew.unreadNum1(mContext);
        } else {
            ((HomeTabActivity) mContext).showDot(false);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (mMyPresenterNew != null) {
            mMyPresenterNew.bannerlist(mContext);
        }
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    @Override
    public void toGather() {
        if (!hasGather) {
            hasGather = true;
            LoginImpl.getInstance().register(mContext, false);
        }
    }

    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean bean) {
        if (bean != null && bean.getRecords() != null) {
            courseEvaluations.clear();
            courseEvaluations.addAll(bean.getRecords());
            mAdapter2.notifyDataSetChanged();

            if (bean.getTotal() > 2) {
                mMore3.setVisibility(View.VISIBLE);
            } else {
                mMore3.setVisibility(View.GONE);
            }
        }

        if (courseEvaluations.isEmpty()) {
            mLabel3.setVisibility(View.GONE);
            mMore3.setVisibility(View.GONE);
            mRecyclerView2.setVisibility(View.GONE);
        } else {
            mLabel3.setVisibility(View.VISIBLE);
            mRecyclerView2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadBanner(List<BannerBean> banners) {
        if (banners == null) {
            return;
        }
        // Wrap the list with copies of the last and first banner so the pager can loop endlessly
        if (banners.size() > 1) {
            BannerBean bean = banners.get(0);
            BannerBean beanN = banners.get(banners.size() - 1);
            BannerBean beanO = new BannerBean();
            beanO.setBannerType(bean.getBannerType());
            beanO.setBrowseNum(bean.getBrowseNum());
            beanO.setCaptiom(bean.getCaptiom());
            beanO.setCoverPicUrl(bean.getCoverPicUrl());
            beanO.setEndDate(bean.getEndDate());
            beanO.setFlag(bean.getFlag());
            beanO.setId(bean.getId());
            beanO.setLink(bean.getLink());
            beanO.setModule(bean.getModule());
            beanO.setStateDate(bean.getStateDate());

            BannerBean beanNLast = new BannerBean();
            beanNLast.setBannerType(beanN.getBannerType());
            beanNLast.setBrowseNum(beanN.getBrowseNum());
            beanNLast.setCaptiom(beanN.getCaptiom());
            beanNLast.setCoverPicUrl(beanN.getCoverPicUrl());
            beanNLast.setEndDate(beanN.getEndDate());
            beanNLast.setFlag(beanN.getFlag());
            beanNLast.setId(beanN.getId());
            beanNLast.setLink(beanN.getLink());
            beanNLast.setModule(beanN.getModule());
            beanNLast.setStateDate(beanN.getStateDate());
            banners.add(0, beanNLast);
            banners.add(beanO);
        }


        mIndicator.removeAllViews();
        indicators.clear();
        if (banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                if ((i == 0 && banners.size() == 1) || (banners.size() > 1 && i > 0 && i < banners.size() - 1)) {
                    View view = new View(mContext);
                    view.setBackgroundResource(ResourceUtil.getDrawableId(mContext, "dot2"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(StatusBarUtil.dip2px(mContext, 7), StatusBarUtil.dip2px(mContext, 7));
                    lp.leftMargin = StatusBarUtil.dip2px(mContext, 2);
                    lp.rightMargin = StatusBarUtil.dip2px(mContext, 2);
                    mIndicator.addView(view, lp);
                    indicators.add(view);
                }
            }
        }

        mHandler.removeCallbacksAndMessages(null);
        mBanner.removeAllViews();
        this.banners = banners;

        bannerAdapter = new BannerAdapter(mContext, banners);
        bannerAdapter.setOnBannerListener(new BannerAdapter.OnBannerListener() {
            @Override
            public void onClick(int id) {
                if (id == 0) {
                    return;
                }
                mMyPresenterNew.banner(mContext, id);

                UmengUtil.onEventObject(mContext, "home_banner", null);
            }
        });
        mBanner.setAdapter(bannerAdapter);
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                int size = banners.size();
                if (size > 1) {
                    if (i == 0) {
                        mBanner.setCurrentItem(size - 2, false);
                    } else if (i == size - 1) {
                        mBanner.setCurrentItem(1, false);
                    } else {
                        select(i - 1);
                    }
                } else {
                    select(0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                if (i == ViewPager.SCROLL_STATE_IDLE && isDragging) {
                    isDragging = false;

                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 2000);
                } else if (i == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true;

                    mHandler.removeCallbacksAndMessages(null);
                }
            }
        });
        if (banners.size() > 1) {
            mBanner.setCurrentItem(1);
        }
        if (banners.size() == 1) {
            select(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int size = banners.size();
            if (size > 1) {
                int current = mBanner.getCurrentItem() + 1;
                if (current < size - 1) {
                    mBanner.setCurrentItem(current);
                } else {
                    mBanner.setCurrentItem(1);
                }

                mHandler.sendEmptyMessageDelayed(0, 2000);
            }
        }
    };

    private void select(int index) {
        int size = indicators.size();
        if (index < size) {
            for (int i = 0; i < size; i++) {
                View indicator = indicators.get(i);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                if (i == index) {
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
    public void onLoadBanner(BannerBean banner) {
        if (banner == null) {
            return;
        }
        if ("0".equals(banner.getFlag())) {
            Toast toast = Toast.makeText(mContext.getApplicationContext(), "该轮播已下架", Toast.LENGTH_SHORT);
            toast.setText("该轮播已下架");
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if ("1".equals(banner.getBannerType())) {
            String activityIndentification = banner.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", activityIndentification);
                mContext.startActivity(intent);
            }
        } else if ("2".equals(banner.getBannerType())) {
            String activityIndentification = banner.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                intent.putExtra("examId", activityIndentification);
                startActivity(intent);
            }
        } else if ("3".equals(banner.getBannerType())) {
            String activityIndentification = banner.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", activityIndentification);
                startActivity(intent);
            }
        } else if ("0".equals(banner.getBannerType())) {
            String link = banner.getLink();
            if (!TextUtils.isEmpty(link)) {
                ARouter.getInstance().build("/webview/browser_activity").withString("url", link).navigation();
            }
        } else if ("5".equals(banner.getBannerType())) {
            String activityIndentification = banner.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                int id = Integer.parseInt(activityIndentification);
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", id);
                startActivity(intent);
            }
        } else if ("4".equals(banner.getBannerType())) {
            String activityIndentification = banner.getActivityIndentification();
            if (!TextUtils.isEmpty(activityIndentification)) {
                long id = Long.parseLong(activityIndentification);
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadArticle(ArticleBean bean) {
        if (bean != null && bean.getRecords() != null) {
            articles.clear();
            articles.addAll(bean.getRecords());

            if (bean.getTotal() > 3) {
                mMore2.setVisibility(View.VISIBLE);
            } else {
                mMore2.setVisibility(View.GONE);
            }
        }

        if (articles.isEmpty()) {
            mArticle.setVisibility(View.GONE);
        } else {
            mArticle.setVisibility(View.VISIBLE);
        }

        mAdapter3.notifyDataSetChanged();
    }

    class ScaleTransformer implements ViewPager.PageTransformer {

        private static final float MIN_SCALE = 0.90f;
        private static final float MIN_ALPHA = 0.90f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(MIN_ALPHA);
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position <= 1) {
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                if (position < 0) {
                    float rotate = 1 + 0.1f * position;
                    page.setScaleX(rotate);
                    page.setScaleY(rotate);
                } else {
                    float rotate = 1 - 0.1f * position;
                    page.setScaleX(rotate);
                    page.setScaleY(rotate);
                }
                page.setAlpha(MIN_ALPHA + (scaleFactor - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }
        }
    }

    private SpecialBean.SubSpecialBean subSpecialBean;

    @Override
    public void onLoadSpecial(SpecialBean bean) {
        if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
            subSpecialBean = bean.getData().get(0);
            ImageLoaderManager.getInstance().displayImageForRound(mImg, subSpecialBean.getImgUrl(), 10);
            mCaption.setText(subSpecialBean.getName());
            mName.setText(subSpecialBean.getExpertName());

            mMore1.setVisibility(View.VISIBLE);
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
    public void onLoadTag(Integer grade) {
        ((HomeTabActivity) mContext).setGrade(grade);
    }

    @Override
    public void onUnreadNum(Integer unreadNum) {
        this.unreadNum = unreadNum;
        if (this.unreadNum + this.unreadNum1 > 0) {
            ((HomeTabActivity) mContext).showDot(true);
        } else {
            ((HomeTabActivity) mContext).showDot(false);
        }
    }

    @Override
    public void onUnreadNum1(Integer unreadNum1) {
        this.unreadNum1 = unreadNum1;
        if (this.unreadNum + this.unreadNum1 > 0) {
            ((HomeTabActivity) mContext).showDot(true);
        } else {
            ((HomeTabActivity) mContext).showDot(false);
        }
    }

    @Override
    public void onLoadTask(Integer isAssigned) {
        if (isAssigned == 1) {
            showTask = true;
            task.setVisibility(View.VISIBLE);
        } else {
            task.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        mMyPresenterNew.gather(mContext, event.userBean.getPhone());
        mMyPresenterNew.parent(mContext, event.userBean.getPhone());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        mMyPresenterNew.getMyMinTag(mContext);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        hasGather = false;
        showTask = false;
        task.setVisibility(View.GONE);
    }
}
