/*
 * Shows the current user's past topics as a paged list with pull-to-refresh and load-more, and
 * opens the topic screen when an item is tapped. Each load goes through loadData to
 * TopicListPresenter.myTopicList, and the result comes back in onLoadTopicList, which appends
 * records and advances page. The fields page, mRequesting and mRefreshPending keep at most one
 * request open: load-more is ignored while a request is open, and a pull-to-refresh made during
 * one is deferred until that response arrives. BottomWrapper wraps the topic adapter to draw the
 * load-more footer and is told through setHasMore and setLoading when more pages may exist.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.view.course.adapter.RoundTableDiscussionAdapter;
import com.imooc.ft_home.view.iview.ITopicListView;
import com.imooc.ft_home.view.presenter.TopicListPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends BaseActivity implements ITopicListView {

    /**
     * 列表控件
     */
    private RecyclerView mRecyclerView;

    /**
     * 适配器
     */
    private RoundTableDiscussionAdapter mAdapter;

    private BottomWrapper mBottomWrapper;

    private TopicListPresenter mTopicListPresenter;

    /**
     * 当前页
     */
    private int page = 1;

    /**
     * 是否有请求未返回
     */
    private boolean mRequesting;

    /**
     * 请求未返回时下拉刷新，等其返回后再从第1页加载
     */
    private boolean mRefreshPending;

    /**
     * 数据源
     */
    private List<TopicBean.SubTopicBean> topics = new ArrayList<>();

    private Toolbar mToolbar;

    private TextView mTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AntiShake antiShake;

    private View mNodata;

    private TextView mTip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        mTopicListPresenter = new TopicListPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // A true result from antiShake.check with this key ends the handler early, so the screen
        // is not closed.
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("历史话题");

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mTip.setText("您还没有参与过讨论，\n快去圆桌讨论看看其他家长在说什么吧");

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh cannot start while a page request is open, because its reply would be
                // merged into the reset list; it is recorded and carried out in onLoadTopicList
                // instead.
                if (mRequesting) {
                    mRefreshPending = true;
                    return;
                }
                // Resetting hasMore is needed because an earlier empty page may have turned
                // load-more off for good.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new RoundTableDiscussionAdapter(this, topics);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("topic")) {
                    return;
                }
                TopicBean.SubTopicBean subTopicBean = topics.get(position);
                Intent intent = new Intent(TopicListActivity.this, TopicActivity5.class);
                intent.putExtra("topicId", subTopicBean.getId());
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
                // Without this check a second scroll to the bottom would request the same page
                // again, since page only advances when a response arrives.
                if (mRequesting) {
                    return;
                }
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // The first page is requested here with page still 1.
        loadData(page);

        // The spinner is turned on by hand because this first load did not come from a swipe;
        // onLoadTopicList turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The click and refresh listeners only read antiShake on user events, which come after
        // onCreate returns, so creating it last still sets it before first use.
        antiShake = new AntiShake();
    }

    /**
     * mRequesting stays true until onLoadTopicList runs, which is what the refresh and load-more
     * guards test.
     */
    private void loadData(int page) {
        mRequesting = true;
        mTopicListPresenter.myTopicList(this, page);
    }

    @Override
    public void onLoadTopicList(TopicBean topicBean) {
        mRequesting = false;
        // Example: page 3 is loading when the user swipes; that page-3 reply is dropped here, page
        // becomes 1, and a fresh request starts while the spinner stays on until that request
        // answers.
        if (mRefreshPending) {
            mRefreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Old items are cleared only once page 1 answers, so the list stays on screen during a
        // refresh.
        if (page == 1) {
            topics.clear();
        }
        // Example: 10 records on page 1 fill the list and set page to 2 for the next load-more; an
        // empty or null reply turns load-more off instead.
        if (topicBean != null && topicBean.getRecords() != null && topicBean.getRecords().size() > 0) {
            topics.addAll(topicBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            //无更多数据
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The empty-state view also shows when page 1 comes back null, since the list was just
        // cleared.
        if (topics.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
