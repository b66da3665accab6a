/*
 * Shows a paged, pull-to-refresh list of SubGongyueBean items fetched through GongyuePresenter,
 * with each response arriving in onLoadGongyue. page holds the next page to request: refresh
 * resets it to 1, which also makes the next response replace the list, and each non-empty response
 * increments it. mLoadingMore and mRefreshPending queue a refresh behind an in-flight load-more so
 * their responses cannot mix. Tapping an item opens GiftActivity or GongyueDetailActivity, and the
 * detail screen's result updates the matching item in place. The root background fades with the
 * scroll offset of the first row.
 */
package com.imooc.ft_home.view.gongyue;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.gongyue.adapter.GongyueAdapter;
import com.imooc.ft_home.view.iview.IGongyueView;
import com.imooc.ft_home.view.presenter.GongyuePresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class GongyueActivity extends BaseActivity implements IGongyueView {
    /**
     * Request code for GongyueDetailActivity; onActivityResult only acts on results carrying it.
     */
    private final static int DETAIL = 1;
    private Toolbar mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private GongyueAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private int page = 1;
    private List<GongyueBean.SubGongyueBean> gongyues = new ArrayList<>();
    private GongyuePresenter mGongyuePresenter;
    private BottomWrapper mBottomWrapper;
    private AntiShake antiShake;
    private View root;
    private View mNodata;
    private TextView mTip;
    /**
     * True from a load-more request until its response; only the BottomWrapper listener sets it.
     */
    private boolean mLoadingMore;
    /**
     * Set when the user pulls to refresh while a load-more is in flight; that response is then
     * discarded and page 1 is requested instead.
     */
    private boolean mRefreshPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyue);
        mGongyuePresenter = new GongyuePresenter(this);
        root = findViewById(R.id.root);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("\u5bb6\u957f\u516c\u7ea6");
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before the in-flight check so that a deferred refresh also requests page
                // 1.
                page = 1;
                if (mLoadingMore) {
                    // A load-more request is still in flight; the refresh starts once it returns.
                    mRefreshPending = true;
                    return;
                }
                // Turns load-more back on, since an earlier empty page may have switched it off.
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The colour follows the first row's offset only while that row is visible; once
                // it scrolls out, the background is plain white.
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                if (firstPosition == 0) {
                    View thisView = layoutManager.findViewByPosition(0);
                    float top = thisView.getTop();

                    // fade the header colour over the first 200dp of scrolling
                    float d = 200;
                    // Worked example: if 200dp is 600px and the first row's top is -150, then 150
                    // < 600, p = 450, percent = 0.75 and alpha = (int) 191.25 = 191 = "bf", giving
                    // #bfffc240; at top 0 the colour is fully opaque #ffffc240.
                    if (0 - top < StatusBarUtil.dip2px(GongyueActivity.this, d)) {
                        float p = top + StatusBarUtil.dip2px(GongyueActivity.this, d);
                        float percent = p / StatusBarUtil.dip2px(GongyueActivity.this, d);
                        String perStr = String.format("%02x", (int) (255 * percent));
                        root.setBackgroundColor(Color.parseColor("#" + perStr + "ffc240"));
                    } else {
                        root.setBackgroundColor(Color.parseColor("#ffffffff"));
                    }
                } else {
                    root.setBackgroundColor(Color.parseColor("#ffffffff"));
                }
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new GongyueAdapter(this, gongyues);
        mAdapter.setDelegate(new GongyueAdapter.Delegate() {
            @Override
            public void onClick(int position) {
                if (antiShake.check("click")) return;
                final GongyueBean.SubGongyueBean subGongyueBean = gongyues.get(position);
                // A completed item still flagged as first opens the gift screen once; isFirst is
                // cleared locally before that, so the next tap goes to the detail screen.
                if (subGongyueBean.getIsComplete() == 1 && subGongyueBean.getIsFirst() == 1) {
                    subGongyueBean.setIsFirst(0);
                    mBottomWrapper.notifyDataSetChanged();
                    Intent intent = new Intent(GongyueActivity.this, GiftActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("gongyue", subGongyueBean);
                    GongyueActivity.this.startActivity(intent);
                } else {
                    Intent intent = new Intent(GongyueActivity.this, GongyueDetailActivity.class);
                    intent.putExtra("id", subGongyueBean.getId());
                    intent.putExtra("audiId", subGongyueBean.getAudiId());
                    // Started for a result so that onActivityResult can update the item without
                    // reloading the list.
                    GongyueActivity.this.startActivityForResult(intent, DETAIL);
                }
            }
        });
        // The wrapper, not mAdapter, is attached to the RecyclerView, so every list change is
        // announced through mBottomWrapper.notifyDataSetChanged.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mLoadingMore = true;
                // page already points one past the last page loaded, so it is requested as it
                // stands.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // The first load asks for page 1, and the spinner turned on next keeps running until
        // onLoadGongyue stops it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake = new AntiShake();
    }

    private void loadData(int p) {
        mGongyuePresenter.gongyue(this, p);
    }

    @Override
    public void onLoadGongyue(GongyueBean gongyueBean) {
        // If a refresh was queued behind this load-more, the response is dropped without touching
        // the list, page 1 (already set by onRefresh) is requested, and the spinner keeps running
        // until that reply arrives.
        if (mLoadingMore) {
            mLoadingMore = false;
            if (mRefreshPending) {
                mRefreshPending = false;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
                return;
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // A page-1 response replaces the whole list; later pages append to it.
        if (page == 1) {
            gongyues.clear();
        }
        // A null bean, or missing or empty records, means there are no more pages: load-more is
        // switched off and page stays as it is.
        if (gongyueBean != null && gongyueBean.getRecords() != null && gongyueBean.getRecords().size() > 0) {
            gongyues.addAll(gongyueBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // The empty view appears only when nothing at all is loaded, not when only the latest page
        // came back empty.
        if (gongyues.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
            root.setBackgroundColor(Color.parseColor("#ffffffff"));
        } else {
            mNodata.setVisibility(View.GONE);
            if (page == 1) {
                root.setBackgroundColor(Color.parseColor("#ffffc240"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail screen returns the item id and a "weibo" flag; when the flag is false, the
        // matching item is marked complete and not first, so tapping it no longer opens the gift
        // screen. If no item matches, nothing changes, though the list is still redrawn.
        if (resultCode == RESULT_OK) {
            if (requestCode == DETAIL) {
                long id = data.getLongExtra("id", 0);
                boolean weibo = data.getBooleanExtra("weibo", false);
                for (int i = 0; i < gongyues.size(); i++) {
                    GongyueBean.SubGongyueBean subGongyueBean = gongyues.get(i);
                    if (id == subGongyueBean.getId()) {
                        if (!weibo) {
                            subGongyueBean.setIsComplete(1);
                            subGongyueBean.setIsFirst(0);
                        }
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
            }
        }
    }
}
