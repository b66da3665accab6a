/*
 * Lists the user's courses in a paged, pull-to-refresh list and reloads from page 1 each time the
 * fragment resumes. loadData asks CourseListPresenter for a page only when LoginImpl reports a
 * login; otherwise it just stops the spinner. Replies come back in onLoadCourse, which appends to
 * courses, advances page and updates the BottomWrapper. The fragment stays registered with
 * EventBus from onCreate to onDestroy, and a logout event empties the list without a request.
 */
package com.imooc.ft_home.view.course;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.course.adapter.CourseListAdapter;
import com.imooc.ft_home.view.iview.ICourseListView;
import com.imooc.ft_home.view.presenter.CourseListPresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程列表
 * 0.我订阅的课程 1.我学过的课程
 */
public class CourseListFragment extends BaseFragment implements ICourseListView {
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private View mNodata;

    private TextView mTip;


    private BottomWrapper mBottomWrapper;
    private CourseListAdapter mAdapter;

    private CourseListPresenter mCourseListPresenter;

    /**
     * Next page to request. onResume, onRefresh and a logout reset it to 1, and each non-empty
     * reply increments it.
     */
    private int page = 1;

    private int type;

    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();

    /**
     * The host activity, taken in onCreate and used as the context for the presenter, the adapter
     * and the intents.
     */
    private Context mContext;

    private AntiShake antiShake;

    public static Fragment newInstance() {
        CourseListFragment fragment = new CourseListFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered here and unregistered in onDestroy, so the event handlers run for the
        // fragment's whole life, not just while it is visible.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_course_list, null);
        mCourseListPresenter = new CourseListPresenter(this);
        mNodata = rootView.findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);

        if (type == 0) {
            mTip.setText("未订阅课程，建议前往热门看看");
        } else if (type == 1) {
            mTip.setText("还没有学完的课程");
        }
        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restart paging from page 1 and re-enable load-more, which an earlier empty page
                // may have switched off.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false));
        mAdapter = new CourseListAdapter(mContext, courses);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // A click clears the item's ifUpdate mark and redraws; only items with publish 1
                // open CourseDetailActivity2.
                CourseBean.SubCourseBean courseBean = courses.get(position);
                courseBean.setIfUpdate(0);
                mBottomWrapper.notifyDataSetChanged();
                if (courseBean.getPublish() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                    intent.putExtra("courseId", courseBean.getCourseId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mBottomWrapper = new BottomWrapper<>(mAdapter);

        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the current page, which has already advanced past the last filled page.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        antiShake = new AntiShake();
        return rootView;

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    private void loadData(int page) {
        // hsaLogin is called with false. When it reports no login, the request is skipped and only
        // the spinner is stopped, so the list keeps any rows it has.
        if(LoginImpl.getInstance().hsaLogin(mContext, false)) {
            mCourseListPresenter.interestFinishList(mContext, type, page);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onLoadCourse(CourseBean course) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A page-1 reply replaces the list; later pages append.
        if (page == 1) {
            courses.clear();
        }
        if (course != null && course.getData()!= null && course.getData().size() > 0) {
            courses.addAll(course.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // Example: pages 1 and 2 arrive with rows, so page becomes 3. An empty page-3 reply
            // then sets hasMore false and leaves page at 3.
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        if (courses.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }

    }

    /**
     * Evaluation results change nothing in this fragment.
     */
    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean evaluationBean) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets paging and reloads from page 1, so the list is refetched whenever the
        // fragment comes back into view.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent login) {
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logout) {
        // Logout hides the no-data view and clears the rows without a request, leaving a blank
        // list until the next load.
        mNodata.setVisibility(View.GONE);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        courses.clear();
        mBottomWrapper.notifyDataSetChanged();
    }
}
