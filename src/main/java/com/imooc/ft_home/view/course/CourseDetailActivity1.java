/*
 * Shows one course's detail screen: a header image, a subscribe toggle button and a two-tab pager
 * with an intro tab and a catalogue tab, both built from the courseId intent extra. Course data
 * arrives through onLoadCourseInfo, which CourseInfoFragment calls after each of its own loads.
 * The activity keeps that bean, passes it to the catalogue fragment, and draws the header and
 * button from the bean's status. A button click asks CourseDetailPresenter to flip the
 * subscription, and onSubscrib writes the new status back into the kept bean so the next click
 * flips it again.
 */
package com.imooc.ft_home.view.course;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

public class CourseDetailActivity1 extends BaseActivity implements ICourseDetailView {
    private TextView mTitle;
    private ViewGroup mContent;
    private ImageView mTop;
    private TabLayout mTablayout;
    private ViewPager mViewPager;
    private CoursePagerAdapter mCoursePagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private CatalogueFragment mListFrag;
    private CourseInfoFragment mInfoFrag;
    private RoundTableDiscussionFragment mRoundFrag;
    private String courseId;
    /**
     * Last bean received by onLoadCourseInfo, null until the first load. While it is null,
     * subscribe clicks do nothing and login or logout skips the info refresh.
     */
    private CourseInfoBean courseInfoBean;
    private CourseDetailPresenter mCourseDetailPresenter;
    private TextView mBtn;
    /**
     * This is assigned at the end of onCreate, but the click listeners that read it only run after
     * onCreate has returned.
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail1);
        mCourseDetailPresenter = new CourseDetailPresenter(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check reports true for the "back" key, the tap is ignored instead of
                // calling finish again.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = findViewById(R.id.title);
        mTitle.setText("");
        mContent = findViewById(R.id.content);
        mTop = findViewById(R.id.top);
        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mBtn = findViewById(R.id.btn);
        // Both tab fragments and the subscribe request use this same id, so they all refer to one
        // course.
        courseId = getIntent().getStringExtra("courseId");

        // 课程简介
        mInfoFrag = (CourseInfoFragment) CourseInfoFragment.newInstance(courseId);
        mFragments.add(mInfoFrag);
        mTabs.add("课程简介");
        // 课程目录
        mListFrag = (CatalogueFragment) CatalogueFragment.newInstance(courseId);
        mFragments.add(mListFrag);
        mTabs.add("课程目录");
        // Titles are matched to fragments by list position, so index 0 is the intro tab and index
        // 1 is the catalogue tab.
        mCoursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(mCoursePagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        // Index 1 makes the screen open on the catalogue tab instead of the intro.
        mViewPager.setCurrentItem(1);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("subscrib")) {
                    return;
                }
                // Both a positive login check and a loaded bean are needed, because without a bean
                // the current status, and so the request to send, is unknown.
                if (!LoginImpl.getInstance().hsaLogin(CourseDetailActivity1.this, true) || courseInfoBean == null) {
                    return;
                }
                // Status 0 is treated as not subscribed, so the request carries 1. Any other
                // status sends 0; for example, status 1 leads to subscrib(..., 0).
                if (courseInfoBean.getStatus() == 0) {
                    mCourseDetailPresenter.subscrib(CourseDetailActivity1.this, courseId, 1);
                } else {
                    mCourseDetailPresenter.subscrib(CourseDetailActivity1.this, courseId, 0);
                }
            }
        });
        // The button is made visible here only for a logged-in user; otherwise it keeps whatever
        // visibility the layout gives it.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mBtn.setVisibility(View.VISIBLE);
        }
        antiShake = new AntiShake();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Before any bean has arrived there is nothing to redraw, so the info tab is reloaded only
        // once one exists.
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
     * The bean is stored and handed to the catalogue fragment even when it is null, so that tab
     * always holds the same bean as the activity. The header image and button are only updated for
     * a non-null model.
     */
    public void onLoadCourseInfo(CourseInfoBean model) {
        courseInfoBean = model;
        mListFrag.setCourseInfoBean(model);
        if (mRoundFrag != null) {
            mRoundFrag.setCourseInfoBean(model);
        }
        if (model == null) {
            return;
        }
        ImageLoaderManager.getInstance().displayImageForView(mTop, model.getImgUrl());
        // Status 0 gives the subscribe label on the normal background, and any other status gives
        // the unsubscribe label on the gray one. onSubscrib uses the same mapping.
        if (model.getStatus() == 0) {
            mBtn.setText("订阅课程");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn"));
        } else {
            mBtn.setText("取消订阅");
            mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn_gray"));
        }
    }

    @Override
    public void onSubscrib(int type) {
        if (courseInfoBean != null) {
            courseInfoBean.setStatus(type);
            if (type == 0) {
                mBtn.setText("订阅课程");
                mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn"));
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "订阅成功", Toast.LENGTH_SHORT);
                toast.setText("订阅成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mBtn.setText("取消订阅");
                mBtn.setBackgroundResource(ResourceUtil.getDrawableId(this, "corner_btn_gray"));
            }
        }
    }
}
