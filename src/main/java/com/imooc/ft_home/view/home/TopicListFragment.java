/*
 * Shows a paged list of topics of one kind (type 1 or 2, read from the fragment arguments) in a
 * pull-to-refresh RecyclerView, and opens TopicActivity5 for a tapped row. Requests go through
 * RoundTableDiscussionPresenter.topicListV2, and the reply comes back in onLoadTopic. page holds
 * the next page to ask for and grows by one after each non-empty reply. mRequesting keeps one
 * request out at a time: a load-more made meanwhile is dropped, and a refresh made meanwhile is
 * saved in mRefreshPending and replayed when the reply arrives, with that reply discarded.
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
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.view.course.TopicActivity5;
import com.imooc.ft_home.view.course.adapter.RoundTableDiscussionAdapter;
import com.imooc.ft_home.view.iview.IRoundTableDiscussionView;
import com.imooc.ft_home.view.presenter.RoundTableDiscussionPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆桌分页
 */
public class TopicListFragment extends BaseFragment implements IRoundTableDiscussionView {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RoundTableDiscussionAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private RoundTableDiscussionPresenter mRoundTableDiscussionPresenter;
    /**
     * Next page to request, starting at 1; reset to 1 on refresh and advanced in onLoadTopic only
     * when a reply brings records.
     */
    private int page = 1;
    /**
     * True while a request is out. A refresh pulled meanwhile sets mRefreshPending and waits for
     * its reply.
     */
    private boolean mRequesting;
    private boolean mRefreshPending;
    /**
     * List handed to mAdapter; cleared when page 1 arrives, appended to on each non-empty reply,
     * and indexed by position on item click.
     */
    private List<TopicBean.SubTopicBean> topics = new ArrayList<>();
    private AntiShake antiShake;
    private int type;//1：热门，2：最新
    private View mNodata;

    /**
     * Puts type both into the arguments bundle, which onCreate reads back so it survives fragment
     * recreation, and directly through setType.
     */
    public static Fragment newInstance(int type) {
        TopicListFragment topicListFragment = new TopicListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        topicListFragment.setArguments(args);
        topicListFragment.setType(type);
        return topicListFragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            type = args.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_topic_list, null);
        mRoundTableDiscussionPresenter = new RoundTableDiscussionPresenter(this);
        mNodata = mRootView.findViewById(R.id.nodata);
        mSwipeRefreshLayout = mRootView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A request is in flight, so the refresh is deferred rather than sent alongside
                // it; onLoadTopic starts it once the current reply arrives.
                if (mRequesting) {
                    mRefreshPending = true;
                    return;
                }
                page = 1;
                // Reopens the footer for loading, since an earlier empty page may have set hasMore
                // to false.
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = mRootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new RoundTableDiscussionAdapter(mContext, topics);
        // The latest list (type 2) switches the adapter to its style 1; the hot list keeps the
        // adapter's default.
        if (type == 2) {//最新
            mAdapter.setType(1);
        }
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returns early when antiShake.check reports a repeat for the "topic" key, so
                // rapid taps open one screen.
                if (antiShake.check("topic")) return;
                TopicBean.SubTopicBean item = topics.get(position);
                Intent intent = new Intent(mContext, TopicActivity5.class);
                intent.putExtra("topicId", item.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // The wrapper, not mAdapter, is set on the RecyclerView, so list changes are signalled
        // through mBottomWrapper.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Drops the load-more while a request is out; page only advances when that pending
                // reply lands.
                if (mRequesting) {
                    return;
                }
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        antiShake = new AntiShake();
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load for page 1; the spinner is switched on by hand because setRefreshing(true)
        // does not fire onRefresh.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {
        // Marks the fragment busy before the request goes out; only onLoadTopic clears it.
        mRequesting = true;
        mRoundTableDiscussionPresenter.topicListV2(mContext, type, page);
    }

    @Override
    public void onLoadTopic(TopicBean topicBean) {
        mRequesting = false;
        // A refresh came in during this request: this reply is thrown away and page 1 is requested
        // again, leaving the spinner on while the new request runs.
        if (mRefreshPending) {
            mRefreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // page is 1 only for a first load or a refresh, so old rows are dropped before this reply
        // is added.
        if (page == 1) {
            topics.clear();
        }
        // Records present: append them and advance page; for example, after page 1 returns rows,
        // page becomes 2 for the next load-more.
        if (topicBean != null && topicBean.getRecords() != null && topicBean.getRecords().size() > 0) {
            topics.addAll(topicBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            // No records (null bean, null list or empty list): further load-more requests stop
            // until a refresh resets hasMore.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The empty view depends on the whole list, so an empty later page keeps the existing rows
        // visible.
        if (topics.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Tab title for the two known types; any other type gives an empty string.
     */
    public String getTitle() {
        if (type == 1) return "热门话题";
        if (type == 2) return "最新话题";
        return "";
    }
}
