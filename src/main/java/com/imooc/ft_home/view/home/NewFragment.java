/*
 * Shows a paged, mixed list of courses and evaluations, with pull-to-refresh and load-more at the
 * bottom. Loading starts at page 1 in onViewCreated. Every request goes through loadData to
 * NewPresenter.newList, and every response comes back in onLoadCourseEvaluation. There, page 1
 * replaces the list, each non-empty page appends and advances page, and an empty page turns off
 * load-more. The mLoadingMore and mRefreshPending flags keep one request at a time: a refresh made
 * during load-more waits for that response, then starts again from page 1.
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
import com.imooc.ft_home.view.iview.INewView;
import com.imooc.ft_home.view.presenter.NewPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class NewFragment extends BaseFragment implements INewView {
    private NewPresenter mNewPresenter;
    private Context mContext;
    /**
     * The next page to request. Page 1 means the response replaces the list instead of extending
     * it.
     */
    private int page=1;
    /**
     * True from a load-more request until its response arrives, so onRefresh knows to defer.
     */
    private boolean mLoadingMore;
    /**
     * Set when a refresh is made during load-more. The next response is then discarded and
     * replaced by a page-1 request.
     */
    private boolean mRefreshPending;
    private AntiShake antiShake;
    private RecyclerView mRecyclerView;
    private CourseEvaluationAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private View mNodata;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public static Fragment newInstance() {
        return new NewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_new,null);

        mNewPresenter=new NewPresenter(this);

        mNodata=view.findViewById(R.id.nodata);

        mSwipeRefreshLayout=view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging and footer state so the page 1 response replaces the list and
                // load-more is enabled again. A pending load-more is answered first, and the
                // refresh follows it.
                if (mLoadingMore) {
                    mRefreshPending=true;
                    return;
                }
                page=1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView=view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false));
        mAdapter=new CourseEvaluationAdapter(mContext,courseEvaluations);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) return;
                CourseEvaluationBean.SubCourseEvaluationBean bean=courseEvaluations.get(position);
                // Type 1 opens the course detail and type 2 opens the evaluation detail. Any other
                // type ignores the tap.
                if (bean.getType()==1) {
                    Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                    intent.putExtra("courseId", bean.getCourseId());
                    startActivity(intent);
                }else if (bean.getType()==2){
                    Intent intent=new Intent(mContext,EvaluationDetailActivity.class);
                    // The question id is sent as a String, for example 17 becomes "17".
                    intent.putExtra("examId",bean.getQuestionId()+"");
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper adds the bottom load-more row around the adapter. List changes are therefore
        // signalled through the wrapper, not mAdapter.
        mBottomWrapper=new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more request is ignored while the refresh spinner is active, so it cannot
                // race a page-1 request for page.
                if (mSwipeRefreshLayout.isRefreshing()) return;
                mLoadingMore=true;
                loadData(page);
            }
        });
        // The RecyclerView holds the wrapper, not the inner adapter.
        mRecyclerView.setAdapter(mBottomWrapper);

        antiShake=new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load of page 1. The spinner is shown by hand because setRefreshing does not call
        // onRefresh.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private List<CourseEvaluationBean.SubCourseEvaluationBean> courseEvaluations=new ArrayList<>();
    /**
     * The parameter hides the page field, so callers choose the page explicitly.
     */
    private void loadData(int page){
        mNewPresenter.newList(mContext,page);
    }

    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean bean) {
        mLoadingMore=false;
        // The deferred refresh resets paging and requests page 1, ignoring this response. The
        // spinner stays on until that page arrives.
        if (mRefreshPending) {
            mRefreshPending=false;
            page=1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // For example, during a refresh page is 1, so the old list is cleared before the new
        // records are added.
        if (page==1) courseEvaluations.clear();
        if (bean!=null&&bean.getRecords()!=null&&bean.getRecords().size()>0){
            courseEvaluations.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // Only a non-empty page advances page. For example, 10 records on page 1 make the next
            // request page 2.
            page++;
        }else{
            // An empty or null result turns off load-more, and page keeps its value. A later
            // refresh turns load-more back on.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The no-data view follows the list size, so it appears when page 1 comes back empty.
        if (courseEvaluations.size()==0){
            mNodata.setVisibility(View.VISIBLE);
        }else{
            mNodata.setVisibility(View.GONE);
        }
    }

}
