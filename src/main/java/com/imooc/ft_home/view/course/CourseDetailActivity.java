/*
 * Hosts a course detail screen: a toolbar with a back button, a cover image, a subscribe button,
 * and a two-tab pager with the course info and catalogue fragments. Both fragments get the
 * courseId read from the launching intent. Course info arrives through onLoadCourseInfo, which
 * stores it, passes it to the catalogue fragment, and sets the cover and the button from its
 * status. Button taps call CourseDetailPresenter.subscrib, and onSubscrib writes the new status
 * back into the stored bean so the next tap sends the opposite value.
 */
package com.imooc.ft_home.view.course;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.adapter.CoursePagerAdapter;
import com.imooc.ft_home.view.iview.ICourseDetailView;
import com.imooc.ft_home.view.presenter.CourseDetailPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailActivity extends BaseActivity implements ICourseDetailView {

    private CoursePagerAdapter mCoursePagerAdapter;

    //页面标记交给activity维护
    private List<String> mTabs = new ArrayList<>();
    /**
     * Filled in the same order as mTabs; both lists are passed together to CoursePagerAdapter.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TextView mTitle;
    private View mContent;
    private Toolbar mToolbar;
    private ImageView mTop;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private TextView mBtn;
    private CourseDetailPresenter mCourseDetailPresenter;

    //防抖
    private AntiShake antiShake;
    //子页面
    private CourseInfoFragment mInfoFrag;
    private CatalogueFragment mListFrag;
    private RoundTableDiscussionFragment mRoundFrag;

    private String courseId;
    /**
     * Null until onLoadCourseInfo runs; until then, subscribe taps and the login callbacks do
     * nothing with it.
     */
    private CourseInfoBean courseInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        mCourseDetailPresenter = new CourseDetailPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("back")){
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("");
        mContent = findViewById(R.id.content);
        mTop = findViewById(R.id.top);
        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mBtn = findViewById(R.id.btn);


        // Fragment列表
        courseId = getIntent().getStringExtra("courseId");
        // Both fragments get the same courseId from the intent; a missing extra passes null to
        // both.
        mInfoFrag = (CourseInfoFragment) CourseInfoFragment.newInstance(courseId);
        mFragments.add(mInfoFrag);
        mTabs.add("课程简介");
        mListFrag = (CatalogueFragment) CatalogueFragment.newInstance(courseId);
        mFragments.add(mListFrag);
        mTabs.add("课程目录");

        // Titles and fragments are added in the same order, so index 1, selected below, is the
        // catalogue tab.
        mCoursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(),mFragments,mTabs);
        mViewPager.setAdapter(mCoursePagerAdapter);
        //tabLayout关联viewpager
        mTablayout.setupWithViewPager(mViewPager);
        //默认跳转到课程列表页
        mViewPager.setCurrentItem(1);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("subscrib")) {
                    return;
                }
                // A status of 0 means not subscribed, so the tap sends 1; any other status sends
                // 0. A tap before course info has loaded does nothing.
                if(LoginImpl.getInstance().hsaLogin(CourseDetailActivity.this,true)){
                    if(courseInfoBean!=null){
                        if(courseInfoBean.getStatus()==0){
                            //订阅
                            mCourseDetailPresenter.subscrib(CourseDetailActivity.this, courseId, 1);
                        } else {
                            //取消订阅
                            mCourseDetailPresenter.subscrib(CourseDetailActivity.this, courseId, 0);
                        }
                    }
                }
            }
        });
        // The button is made visible only when hsaLogin returns true here; otherwise the layout's
        // own visibility applies.
        if(LoginImpl.getInstance().hsaLogin(this,false)){
            mBtn.setVisibility(View.VISIBLE);
        }
        // Assigned after the click listeners are attached; they read it only when a click happens.
        antiShake = new AntiShake();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // The info fragment is refreshed only after course info has loaded at least once.
        if (courseInfoBean != null) {
            mInfoFrag.refreshInfo();
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        if (courseInfoBean != null) {
            mInfoFrag.refreshInfo();
        }
    }

    /**
     * The catalogue fragment gets the bean even when it is null. The cover and the button change
     * only for a non-null bean.
     */
    public void onLoadCourseInfo(CourseInfoBean courseInfoBean) {
        this.courseInfoBean = courseInfoBean;
        //刷新
        mListFrag.setCourseInfoBean(courseInfoBean);

        if (mRoundFrag != null) {
            mRoundFrag.setCourseInfoBean(courseInfoBean);
        }
        if(courseInfoBean == null){
            return;
        }
        //设置顶部img
        ImageLoaderManager.getInstance().displayImageForView(mTop, courseInfoBean.getImgUrl());

        //订阅按钮状态刷新
        if(courseInfoBean.getStatus()==0){
            //未订阅
            mBtn.setText("订阅课程");
            // Drawables are looked up by name through ResourceUtil; the gray variant below marks
            // the subscribed state.
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this,"corner_btn"));
        } else {
            mBtn.setText("取消订阅");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this,"corner_btn_gray"));
        }
    }

    @Override
    public void onSubscrib(int subcrib) {
        // Does nothing until course info has loaded. Storing the status makes the next tap send
        // the opposite value, and the toast appears only when subscribing.
        if(courseInfoBean!=null){
            courseInfoBean.setStatus(subcrib);
            //订阅按钮状态刷新
            if(subcrib==0){
                //未订阅
                mBtn.setText("订阅课程");
                mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this,"corner_btn"));
            } else {
                Toast toast=Toast.makeText(getApplicationContext(), "订阅成功", Toast.LENGTH_SHORT);
                //可以控制toast显示的位置
                toast.setText("订阅成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mBtn.setText("取消订阅");
                mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this,"corner_btn_gray"));
            }
        }
    }
}
