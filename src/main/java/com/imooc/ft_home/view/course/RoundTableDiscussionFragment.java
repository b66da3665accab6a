/*
 * Shows a paged, pull-to-refresh list of one course's discussion topics and opens a topic screen
 * when an item is tapped. The course id comes from the fragment arguments, and loadData asks the
 * presenter for one page. The result comes back through onLoadTopic, which fills the shared topics
 * list and moves the page counter forward. The list adapter is wrapped by a BottomWrapper that
 * asks for more pages, and that is wrapped by a HeaderAndFooterWrapper. Only this outer wrapper is
 * set on the RecyclerView, so change notifications go to it.
 */
package com.imooc.ft_home.view.course;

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
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.view.course.adapter.RoundTableDiscussionAdapter;
import com.imooc.ft_home.view.iview.IRoundTableDiscussionView;
import com.imooc.ft_home.view.presenter.RoundTableDiscussionPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class RoundTableDiscussionFragment extends BaseFragment implements IRoundTableDiscussionView{
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private RoundTableDiscussionAdapter mAdapter;
    private Context mContext;
    private RoundTableDiscussionPresenter mRoundTableDiscussionPresenter;
    private CourseInfoBean courseInfoBean;
    private String courseId;
    /**
     * Next page to request, starting at 1; it only advances after a non-empty result, so a null or
     * empty load leaves it unchanged.
     */
    private int page = 1;
    /**
     * Given to the adapter when it is built and only changed in place (cleared or appended), never
     * replaced.
     */
    private List<TopicBean.SubTopicBean> topics = new ArrayList<>();
    private View mNodata;
    private HeaderAndFooterWrapper mHeaderWrapper;
    private BottomWrapper mBottomWrapper;
    private AntiShake antiShake;

    public void setCourseInfoBean(CourseInfoBean courseInfoBean){
        this.courseInfoBean = courseInfoBean;
    }

    /**
     * Puts the course id in the arguments so onCreate can read it back, including when the system
     * recreates the fragment.
     */
    public static Fragment newInstance(String courseId){
        RoundTableDiscussionFragment roundTableDiscussionFragment = new RoundTableDiscussionFragment();
        Bundle args = new Bundle();
        args.putString("courseId",courseId);
        roundTableDiscussionFragment.setArguments(args);
        return roundTableDiscussionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=getActivity();
        if (getArguments()!=null){
            courseId = getArguments().getString("courseId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_round_table_discussion,null);
        mRoundTableDiscussionPresenter = new RoundTableDiscussionPresenter(this);
        mNodata = view.findViewById(R.id.nodata);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts over at page 1 and turns load-more back on, because an earlier
                // empty page may have set hasMore to false.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL,false));
        mAdapter = new RoundTableDiscussionAdapter(mContext,topics);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // When the check returns true for the "topic" key, the tap is dropped. The
                // AntiShake instance is created at the end of onCreateView, before any tap can
                // arrive.
                if(antiShake.check("topic")){
                    return;
                }
                TopicBean.SubTopicBean bean = topics.get(position);
                Intent intent = new Intent(mContext,TopicActivity5.class);
                intent.putExtra("topicId",bean.getId());
                startActivity(intent);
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
                // Requests the current page value. After a successful first page, page is already
                // 2, so this fetches the following page.
                loadData(page);
            }
        });
        mHeaderWrapper = new HeaderAndFooterWrapper(mBottomWrapper);

        // The footer view sits outside the BottomWrapper, so it comes after both the topics and
        // the load-more row.
        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom,null);
        mHeaderWrapper.addFootView(bottomView);
        mRecyclerView.setAdapter(mHeaderWrapper);
        antiShake = new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load asks for page 1 and shows the refresh spinner until onLoadTopic hides it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page){
        mRoundTableDiscussionPresenter.topicList(mContext,courseId,page);
    }

    @Override
    public void onLoadTopic(TopicBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // When page is 1, the old items are cleared first, so a refresh replaces the list instead
        // of adding to it. For example, a refresh sets page to 1, this clears the list, the new
        // data is added, and page becomes 2.
        if (page == 1){
            topics.clear();
        }
        // A null or empty response turns off further load-more requests but keeps the items
        // already loaded.
        if (bean==null || bean.getData()==null || bean.getData().size()<=0){
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
        }else {
            topics.addAll(bean.getData());
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
            page++;
        }
        // The no-data view depends on the total number of items, so an empty later page still
        // leaves earlier topics visible.
        if (topics.size()==0){
            mNodata.setVisibility(View.VISIBLE);
        }else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
