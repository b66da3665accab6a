/*
 * Fills a course's intro tab with the title, teacher photo, name and up to three teacher lines,
 * the course description, and a list of recommended courses. The course id is passed in by
 * newInstance through the argument bundle and read back in onCreate. onCreateView builds the views
 * and CourseInfoPresenter, and onViewCreated starts both loads. Description results return through
 * onLoadCourseInfo, which caches the bean, forwards it to whichever detail activity hosts the
 * fragment, and then fills the views. Recommendation results refill the list through
 * onLoadCourseRecommend, and refreshInfo lets the host request the description again.
 */
package com.imooc.ft_home.view.course;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.view.course.adapter.RecommendAdapter;
import com.imooc.ft_home.view.iview.ICourseInfoView;
import com.imooc.ft_home.view.presenter.CourseInfoPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class CourseInfoFragment extends BaseFragment implements ICourseInfoView {

    /**
     * The host activity, captured in onCreate. It is used for the presenter calls, for the
     * adapter, and to route results back to the host.
     */
    private Context mContext;
    private TextView mTitle;
    private ImageView mImg;
    private View mNameView;
    private TextView mName;
    private View mStar1, mStar2, mStar3;
    private TextView mDesc1, mDesc2, mDesc3;
    private TextView mContent;
    private RecyclerView mRecyclerView;
    private View mLabel;
    private RecommendAdapter mAdapter;
    /**
     * This list is passed to RecommendAdapter once, and onLoadCourseRecommend refills it in place
     * instead of replacing it.
     */
    private List<CourseBean.SubCourseBean> recommends = new ArrayList<>();
    private String courseId;
    /**
     * The cached description lets onViewCreated redraw a rebuilt view without sending a new
     * request.
     */
    private CourseInfoBean courseInfoBean;
    private CourseInfoPresenter mCourseInfoPresenter;
    private View mLine;
    private AntiShake antiShake;

    public CourseInfoFragment() {
    }

    /**
     * The id travels in the arguments bundle, which Android restores with the fragment, so
     * onCreate can read it back after a recreation.
     */
    public static Fragment newInstance(String courseId) {
        CourseInfoFragment fragment = new CourseInfoFragment();
        Bundle args = new Bundle();
        args.putString("courseId", courseId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        // Without arguments, courseId stays null and is passed to the presenter as null.
        if (args != null) {
            courseId = args.getString("courseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout attributes on its root are not
        // resolved against container.
        View view = inflater.inflate(R.layout.fragment_course_info, null);
        mCourseInfoPresenter = new CourseInfoPresenter(this);
        mTitle = view.findViewById(R.id.title);
        mImg = view.findViewById(R.id.img);
        mNameView = view.findViewById(R.id.name_view);
        mName = view.findViewById(R.id.name);
        mStar1 = view.findViewById(R.id.star1);
        mStar2 = view.findViewById(R.id.star2);
        mStar3 = view.findViewById(R.id.star3);
        mDesc1 = view.findViewById(R.id.desc1);
        mDesc2 = view.findViewById(R.id.desc2);
        mDesc3 = view.findViewById(R.id.desc3);
        mContent = view.findViewById(R.id.content);
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new RecommendAdapter(mContext, recommends);
        mAdapter.setType(1);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // Opens the recommended course in CourseDetailActivity2 and finishes the current
                // host, so moving between recommendations replaces the screen instead of stacking
                // one screen per course.
                CourseBean.SubCourseBean bean = recommends.get(position);
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", bean.getCourseId());
                startActivity(intent);
                ((Activity)mContext).finish();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mLine = view.findViewById(R.id.line);
        mLabel = view.findViewById(R.id.label);
        antiShake = new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCourseInfoPresenter.courseRecommend(mContext, courseId);
        // Recommendations are fetched every time the view is created. The description is fetched
        // only when none is cached; otherwise the cached bean is redrawn through the same path as
        // a fresh result, which also tells the host again.
        if (courseInfoBean == null) {
            mCourseInfoPresenter.courseDesc(mContext, courseId);
        } else {
            onLoadCourseInfo(courseInfoBean);
        }
    }

    /**
     * This ignores the cache and always asks the presenter again. The detail activities call it
     * when login state changes.
     */
    public void refreshInfo() {
        mCourseInfoPresenter.courseDesc(mContext, courseId);
    }

    @Override
    public void onLoadCourseInfo(CourseInfoBean model) {
        // The bean is stored before the host is told, so a later onViewCreated can replay it. The
        // host is told even about a null model so it can update its own state.
        courseInfoBean = model;
        // the fragment is hosted by any of the detail activities
        if (mContext instanceof CourseDetailActivity2) {
            ((CourseDetailActivity2) mContext).onLoadCourseInfo(model);
        } else if (mContext instanceof CourseDetailActivity1) {
            ((CourseDetailActivity1) mContext).onLoadCourseInfo(model);
        } else if (mContext instanceof CourseDetailActivity) {
            ((CourseDetailActivity) mContext).onLoadCourseInfo(model);
        }
        // A null result leaves the fragment's views as they were.
        if (model == null) {
            return;
        }
        mTitle.setText(model.getTitle());
        ImageLoaderManager.getInstance().displayImageForView(mImg, model.getTeacherImgUrl());
        mName.setText(model.getTeacherName());
        // Each optional field hides its own views when it is empty: an empty name hides the name
        // row, and an empty description line hides its text and star. For example, if only desc2
        // is empty, star2 and desc2 are gone and the other lines stay shown.
        if (TextUtils.isEmpty(model.getTeacherName())) {
            mNameView.setVisibility(View.GONE);
        } else {
            mNameView.setVisibility(View.VISIBLE);
        }
        mDesc1.setText(model.getTeacherDesc1());
        if (TextUtils.isEmpty(model.getTeacherDesc1())) {
            mStar1.setVisibility(View.GONE);
            mDesc1.setVisibility(View.GONE);
        } else {
            mStar1.setVisibility(View.VISIBLE);
            mDesc1.setVisibility(View.VISIBLE);
        }
        mDesc2.setText(model.getTeacherDesc2());
        if (TextUtils.isEmpty(model.getTeacherDesc2())) {
            mStar2.setVisibility(View.GONE);
            mDesc2.setVisibility(View.GONE);
        } else {
            mStar2.setVisibility(View.VISIBLE);
            mDesc2.setVisibility(View.VISIBLE);
        }
        mDesc3.setText(model.getTeacherDesc3());
        if (TextUtils.isEmpty(model.getTeacherDesc3())) {
            mStar3.setVisibility(View.GONE);
            mDesc3.setVisibility(View.GONE);
        } else {
            mStar3.setVisibility(View.VISIBLE);
            mDesc3.setVisibility(View.VISIBLE);
        }
        mContent.setText(model.getDescription());
        // The image load above is still requested for an empty URL; only the view itself is hidden
        // in that case.
        if (TextUtils.isEmpty(model.getTeacherImgUrl())) {
            mImg.setVisibility(View.GONE);
        } else {
            mImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadCourseRecommend(CourseBean model) {
        // A null model or null data keeps the current list, so a failed load does not wipe out
        // recommendations shown earlier.
        if (model != null && model.getData() != null) {
            recommends.clear();
            recommends.addAll(model.getData());
            mAdapter.notifyDataSetChanged();
        }
        // The divider and label follow whatever the list now holds, whether or not this result
        // replaced it.
        if(recommends.isEmpty()) {
            mLine.setVisibility(View.GONE);
            mLabel.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
        }
    }

}
