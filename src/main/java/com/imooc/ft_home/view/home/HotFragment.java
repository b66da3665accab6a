/*
 * Shows a paged list of course and evaluation items, with pull-to-refresh at the top and load-more
 * at the bottom. HotPresenter fetches a page and calls back onLoadCourseEvaluation, which adds the
 * records, advances page and toggles the empty view. mLoadingMore and mRefreshPending keep the two
 * triggers apart: a refresh pulled while a load-more is in flight waits for that response, then
 * restarts from page 1. Tapping an item opens course or evaluation details, depending on its type.
 */
package com.imooc.ft_home.view.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.adpater.CourseEvaluationAdapter;
import com.imooc.ft_home.view.iview.IHotView;
import com.imooc.ft_home.view.presenter.HotPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseFragment implements IHotView {
    public static Fragment newInstance() {
        return new HotFragment();
    }

    private Context mContext;

    /**
     * Next page to request; it starts at 1 and advances only after a response that has records.
     */
    private int page = 1;

    /**
     * True while a load-more request is waiting for its response.
     */
    private boolean mLoadingMore;

    /**
     * True while a refresh waits for the pending load-more response.
     */
    private boolean mRefreshPending;

    private List<CourseEvaluationBean.SubCourseEvaluationBean> courseEvaluations = new ArrayList<>();
    private CourseEvaluationAdapter mAdapter;
    private HotPresenter mHotPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BottomWrapper mBottomWrapper;
    private View mNodata;
    private AntiShake antiShake;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hot, null);

        mHotPresenter = new HotPresenter(HotFragment.this);

        mNodata = view.findViewById(R.id.nodata);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Deferred instead of started so two responses never compete over page and the
                // list; onLoadCourseEvaluation replays the refresh.
                if (mLoadingMore) {
                    mRefreshPending = true;
                    return;
                }
                // Resetting the footer lets load-more fire again after an earlier empty page set
                // hasMore to false.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new CourseEvaluationAdapter(mContext, courseEvaluations);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }

                // position indexes courseEvaluations directly. Type 1 opens the course by
                // courseId, type 2 opens the evaluation by questionId as a string, and other types
                // open nothing.
                CourseEvaluationBean.SubCourseEvaluationBean courseEvaluationBean = courseEvaluations.get(position);
                if (courseEvaluationBean.getType() == 1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                    intent.putExtra("courseId", courseEvaluationBean.getCourseId());
                    startActivity(intent);
                } else if (courseEvaluationBean.getType() == 2) {
                    Intent intent = new Intent(mContext, EvaluationDetailActivity.class);
                    intent.putExtra("examId", courseEvaluationBean.getQuestionId() + "");
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ignored during a refresh, so a page-1 reload and a next-page fetch never run
                // together.
                if (mSwipeRefreshLayout.isRefreshing()) {
                    return;
                }
                mLoadingMore = true;
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load requests page 1 and shows the spinner; the response turns it off.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {
        mHotPresenter.hotList(mContext, page);
    }

    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean bean) {
        // A deferred refresh discards this response: the spinner stays on and page 1 is requested
        // instead.
        mLoadingMore = false;
        if (mRefreshPending) {
            mRefreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // page is still 1 only on the first load or a refresh, so the old list is cleared before
        // adding. Example: page 1 returns 10 records, the list holds 10 and page becomes 2; a
        // later empty page sets hasMore to false and page stays at 2.
        if (page == 1) {
            courseEvaluations.clear();
        }
        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            List<CourseEvaluationBean.SubCourseEvaluationBean> mList = bean.getRecords();
            courseEvaluations.addAll(mList);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The empty view follows the whole list, so an empty later page keeps the earlier items
        // visible.
        if (courseEvaluations.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
