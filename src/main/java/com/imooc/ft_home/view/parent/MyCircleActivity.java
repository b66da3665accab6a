/*
 * Lists the circles the user has joined, fetched page by page from MyCirclePresenter with
 * pull-to-refresh and load-more, and opens a detail or diary screen for an item. Those screens
 * report back through onActivityResult, which asks the presenter for one circle's info. The answer
 * arrives in onLoadInfo, which patches the matching item in place instead of reloading the list.
 * An ItemTouchHelper drives swipe actions delegated to MyCircleAdapter, and each tap handler first
 * closes any open item and stops if one was closed. Each list change is announced through
 * BottomWrapper, the adapter set on the RecyclerView.
 */
package com.imooc.ft_home.view.parent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.IMyCircleView;
import com.imooc.ft_home.view.parent.adapter.MyCircleAdapter;
import com.imooc.ft_home.view.presenter.MyCirclePresenter;
import com.imooc.lib_commin_ui.ItemTouchHelperCallback;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCircleActivity extends BaseActivity implements IMyCircleView {
    /**
     * Sent to the presenter as a string with every page request; nothing here changes it from 1.
     */
    private int type = 1;
    private Toolbar mToolbar;
    private TextView mTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BottomWrapper mBottomWrapper;
    private MyCircleAdapter mAdapter;

    /**
     * Next page to request; it starts at 1 and advances only when a response carries records.
     */
    private int page = 1;
    private View mNodata;
    private TextView mTip;
    private List<CircleBean.SubCircleBean> circles = new ArrayList<>();
    /**
     * Request codes that tell onActivityResult which screen returned: DIARY for the diary screen,
     * JOIN for the circle detail screen.
     */
    private static final int DIARY = 0x1;
    private static final int JOIN = 0x2;
    /**
     * Assigned at the end of onCreate; the listeners that read it run only after onCreate has
     * returned.
     */
    private AntiShake antiShake;

    private MyCirclePresenter mMyCirclePresenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
        mMyCirclePresenter = new MyCirclePresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        View mBack = mToolbar.findViewById(R.id.back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When check returns true for this key, the repeated tap is dropped.
                if (antiShake.check("back")) return;
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mTitle.setText("我参与的活动");

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new MyCircleAdapter(this, circles);
        mAdapter.setCanDel(false);
        mAdapter.setDelegate(new MyCircleAdapter.Delegate() {
            @Override
            public void ondel(long id) {
                if (antiShake.check("del")) return;
                // Any open swipe is closed before the removal request; the list is updated later
                // in onRemove.
                mAdapter.close();
                mMyCirclePresenter.removePlan(MyCircleActivity.this, id);
            }

            @Override
            public void onClick(int position) {
                if(antiShake.check("detail"))return;
                // A tap that only closed an open swipe does not also navigate.
                if(mAdapter.close()){
                    return;
                }
                CircleBean.SubCircleBean bean = circles.get(position);
                // Items with status 1 do not open the detail screen.
                if (bean.getStatus() == 1) return;
                Intent intent = new Intent(MyCircleActivity.this, CircleDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivityForResult(intent, JOIN);
            }

            @Override
            public void ongoto(int position) {
                if(antiShake.check("detail"))return;
                if(mAdapter.close()){
                    return;
                }
                CircleBean.SubCircleBean bean = circles.get(position);
                // Only items with task status 2 open the diary screen, and isJoin is passed there
                // as "sumDay".
                if (bean.getTaskStatus() == 2) {
                    Intent intent = new Intent(MyCircleActivity.this, DiaryActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("sumDay", bean.getIsJoin());
                    startActivityForResult(intent, DIARY);
                }
            }
        });
        mBottomWrapper = new BottomWrapper<>(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page, which onLoadCircle has already advanced past the last
                // page it received.
                loadData(page);
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // The callback hands swipe handling to the adapter, which is why the adapter's close() is
        // called on taps and scrolls.
        ItemTouchHelperCallback mCallback = new ItemTouchHelperCallback();
        mCallback.setDelegate(mAdapter);
        ItemTouchHelper mTouchHelper = new ItemTouchHelper(mCallback);
        mTouchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change of scroll state closes an open swipe.
                mAdapter.close();
            }
        });
        // Initial load of page 1, with the spinner on until onLoadCircle stops it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake = new AntiShake();
        UmengUtil.onEventObject(this, "v3_circle", null);
    }

    private void loadData(int page) {
        mMyCirclePresenter.plan(this, "" + type, page);
    }


    @Override
    public void onLoadCircle(CircleBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);
        // A response for page 1 replaces the list instead of appending to it.
        if (page == 1) {
            circles.clear();
        }

        // Empty or missing records end paging: hasMore goes false and page stays put, so the
        // footer stops requesting more.
        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            circles.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        if(circles.size() == 0){
            mNodata.setVisibility(View.VISIBLE);
        }else{
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRemove(long id) {
        // Only the first item with a matching id is removed; when none matches, the list is left
        // as it is but still refreshed.
        for (int i = 0; i < circles.size(); i++) {
            if (circles.get(i).getId() == id) {
                circles.remove(i);
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadInfo(CircleInfoBean bean, boolean isDiary) {
        // A null answer leaves the list untouched.
        if (bean == null) return;

        for (int i = 0; i < circles.size(); i++) {
            CircleBean.SubCircleBean subCircleBean = circles.get(i);
            if (bean.getId() == subCircleBean.getId()) {
                subCircleBean.setTaskStatus(bean.getTaskStatus());
                if (isDiary) {
                    // A return from the diary screen counts one more entry, for example isJoin 3
                    // becomes 4, and ongoto then passes it as "sumDay".
                    subCircleBean.setIsJoin(subCircleBean.getIsJoin() + 1);
                }
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK, data is expected to be non-null, and a missing "id" reads as 0.
        if (resultCode == RESULT_OK) {
            // A return from the diary screen always counts as a diary, while the detail screen
            // says so through its "diary" extra.
            if (requestCode == DIARY) {
                long id = data.getLongExtra("id", 0);
                mMyCirclePresenter.planInfo(this, id, true);
            } else if (requestCode == JOIN) {
                long id = data.getLongExtra("id", 0);
                boolean isDiary = data.getBooleanExtra("diary", false);
                mMyCirclePresenter.planInfo(this, id, isDiary);
            }
        }
    }
}
