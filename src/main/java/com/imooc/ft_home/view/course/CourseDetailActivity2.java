/*
 * Shows a course detail screen like the other numbered variant: a header image, a subscribe toggle
 * and a pager with intro and catalogue tabs for the courseId extra. This variant also has a
 * no-data view, which is shown when the course load returns null and hidden again on the next
 * non-null load. Course data comes in through onLoadCourseInfo from CourseInfoFragment and is kept
 * for the subscribe click and for onSubscrib. Login and logout reload both tabs unconditionally.
 * The recommendation list inside CourseInfoFragment opens courses in this class.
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

public class CourseDetailActivity2 extends BaseActivity implements ICourseDetailView {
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
     * Null until CourseInfoFragment reports a load, and set back to null if a later load fails.
     * Subscribe clicks are ignored while it is null.
     */
    private CourseInfoBean courseInfoBean;
    private CourseDetailPresenter mCourseDetailPresenter;
    private ViewGroup mContent;
    private TextView mBtn;
    private View mNodata;
    /**
     * Assigned last in onCreate; the listeners that use it can only fire once onCreate has
     * finished.
     */
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail2);
        mCourseDetailPresenter = new CourseDetailPresenter(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is dropped when check returns true for the "back" key, so finish is not
                // run for it.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mContent = findViewById(R.id.content);
        mTop = findViewById(R.id.top);
        mTablayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mBtn = findViewById(R.id.btn);
        mNodata = findViewById(R.id.nodata);
        // The same id goes to both tab fragments and to every subscribe request made from this
        // screen.
        courseId = getIntent().getStringExtra("courseId");

        // 课程简介
        mInfoFrag = (CourseInfoFragment) CourseInfoFragment.newInstance(courseId);
        mFragments.add(mInfoFrag);
        mTabs.add("课程简介");
        // 课程目录
        mListFrag = (CatalogueFragment) CatalogueFragment.newInstance(courseId);
        mFragments.add(mListFrag);
        mTabs.add("课程目录");
        // The adapter pairs each fragment with the title at the same index, so the two lists must
        // be filled in step.
        mCoursePagerAdapter = new CoursePagerAdapter(getSupportFragmentManager(), mFragments, mTabs);
        mViewPager.setAdapter(mCoursePagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        // The screen starts on the second tab, the catalogue.
        mViewPager.setCurrentItem(1);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("subscrib")) {
                    return;
                }
                // The subscribe button does nothing unless the login check passes and a course
                // bean has been loaded, since the request value depends on the bean's status.
                if (!LoginImpl.getInstance().hsaLogin(CourseDetailActivity2.this, true) || courseInfoBean == null) {
                    return;
                }
                // The request asks for the opposite of the current status: 0 becomes a request for
                // 1, and anything else becomes a request for 0.
                if (courseInfoBean.getStatus() == 0) {
                    mCourseDetailPresenter.subscrib(CourseDetailActivity2.this, courseId, 1);
                } else {
                    mCourseDetailPresenter.subscrib(CourseDetailActivity2.this, courseId, 0);
                }
            }
        });
        // Visibility is forced only for a logged-in user; otherwise the layout's own setting
        // stands.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mBtn.setVisibility(View.VISIBLE);
        }
        antiShake = new AntiShake();
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // Unlike the first variant, both tabs reload on any login change, even before a bean has
        // arrived, because login state may change what either tab shows.
        mInfoFrag.refreshInfo();
        mListFrag.refresh();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        mInfoFrag.refreshInfo();
        mListFrag.refresh();
    }

    public void onLoadCourseInfo(CourseInfoBean model) {
        courseInfoBean = model;
        // The catalogue fragment receives the bean even when it is null, so it never keeps data
        // from an earlier course load.
        mListFrag.setCourseInfoBean(model);
        if (mRoundFrag != null) {
            mRoundFrag.setCourseInfoBean(model);
        }
        if (model == null) {
            // A null model shows the no-data view; a later successful load hides it again.
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        mNodata.setVisibility(View.GONE);
        ImageLoaderManager.getInstance().displayImageForView(mTop, model.getImgUrl());
        // Status 0 shows "subscribe" on the normal background, and any other status shows
        // "unsubscribe" on the gray background.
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
