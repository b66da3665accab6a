/*
 * Shows a paged, pull-to-refresh list of circles whose query is picked by an integer type, and
 * lets the user open a circle, join it, or write a diary entry for it. The fragment builds a
 * CircleListPresenter, asks it for pages through loadData, and takes results in the
 * ICircleListView callbacks onLoadCircle, onJoin and onLoadInfo. Those callbacks edit the shared
 * circles list and notify the outermost adapter wrapper. Paging state is split between page and
 * the BottomWrapper's hasMore and loading flags; each reload path resets all three before asking
 * for page 1. Login and logout EventBus events, subscribed in onCreate and released in onDestroy,
 * reload or clear the list.
 */
package com.imooc.ft_home.view.parent;

import android.app.Activity;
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
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.ICircleListView;
import com.imooc.ft_home.view.parent.adapter.CircleAdapter;
import com.imooc.ft_home.view.parent.adapter.CircleAdapter1;
import com.imooc.ft_home.view.presenter.CircleListPresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleListFragment extends BaseFragment implements ICircleListView {

    /**
     * Request codes passed to startActivityForResult, so onActivityResult can tell a diary screen
     * result from a circle detail result.
     */
    private static final int DIARY = 1;
    private static final int JOIN = 2;

    /**
     * The type goes into the arguments as well as the field because onCreate reads it back from
     * the arguments, which the framework keeps when it recreates the fragment.
     */
    public static Fragment newInstance(int type) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);

        fragment.setType(type);
        return fragment;
    }


    private View mNodata;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private CircleAdapter mAdapter;
    private CircleAdapter1 mAdapter1;
    private Context mContext;
    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;
    /**
     * Sent to the presenter as the list kind. The value 1 makes loadData require a login, and on
     * logout only the value 0 reloads instead of clearing.
     */
    private int type;
    private CircleListPresenter mCircleListPresenter;
    /**
     * Next page to request. It starts at 1 and only goes up after a non-empty page arrives, so an
     * empty reply asks for the same page again next time.
     */
    private int page = 1;
    /**
     * Backs the adapters, and the click delegates index it by adapter position, so it must only
     * change on the main thread followed by a notify.
     */
    private List<CircleBean.SubCircleBean> circles = new ArrayList<>();


    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("type");
        }
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_list, null);

        mCircleListPresenter = new CircleListPresenter(this);

        mNodata = view.findViewById(R.id.nodata);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);

        // A pull-to-refresh goes back to page 1. The footer is re-armed because an earlier empty
        // page may have set hasMore to false.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);

                loadData(page);
            }
        });


        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mAdapter = new CircleAdapter(mContext, circles);
        mAdapter.setDelegate(new CircleAdapter.Delegate() {
            @Override
            public void onClick(int position) {
                // The same "detail" key guards every click handler, so taps that land on two
                // different handlers in quick succession are still throttled together.
                if (antiShake.check("detail")) {
                    return;
                }

                CircleBean.SubCircleBean bean = circles.get(position);

                // Items with status 1 ignore both the row click and the action button.
                if (bean.getStatus() == 1) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivityForResult(intent, JOIN);
            }

            @Override
            public void ongoto(int position) {
                if (antiShake.check("detail")) {
                    return;
                }

                CircleBean.SubCircleBean bean = circles.get(position);
                if (bean.getStatus() == 1) {
                    return;
                }
                // Joining or writing a diary needs a logged-in user; hsaLogin is called with true
                // here and with false in loadData.
                if (!LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    return;
                }
                // Task status 1 sends a join request, whose result comes back through onJoin.
                // Status 2 opens the diary screen with the current isJoin value as sumDay. Any
                // other status does nothing.
                if (bean.getTaskStatus() == 1) { // 未参加
                    // 加入计划
                    mCircleListPresenter.joinPlan(mContext, bean.getId());
                } else if (bean.getTaskStatus() == 2) { // 已参加
                    // 记录日记
                    Intent intent = new Intent(mContext, DiaryActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("sumDay", bean.getIsJoin());
                    startActivityForResult(intent, DIARY);
                }
            }
        });

        mAdapter1 = new CircleAdapter1(mContext, circles);
        mAdapter1.setDelegate(new CircleAdapter1.Delegate() {
            @Override
            public void onClick(int position) {
                if (antiShake.check("detail")) {
                    return;
                }

                CircleBean.SubCircleBean bean = circles.get(position);

                Intent intent = new Intent(mContext, CircleDetailActivity.class);
                intent.putExtra("id", bean.getId());
                startActivityForResult(intent, JOIN);
            }

            @Override
            public void ongoto(int position) {
                if (antiShake.check("detail")) {
                    return;
                }

                if (!LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    return;
                }

                CircleBean.SubCircleBean bean = circles.get(position);

                if (bean.getTaskStatus() == 1) { // 未参加


                    // 加入计划
                    mCircleListPresenter.joinPlan(mContext, bean.getId());
                } else if (bean.getTaskStatus() == 2) { // 已参加


                    // 记录日记
                    Intent intent = new Intent(mContext, DiaryActivity.class);
                    intent.putExtra("id", bean.getId());
                    intent.putExtra("sumDay", bean.getIsJoin());
                    startActivityForResult(intent, DIARY);
                }
            }
        });

        // Every list type other than 1 switches the adapter into its alternate item type 1.
        if (type != 1) {
            mAdapter.setType(1);
        }

        // The adapters are nested: CircleAdapter inside BottomWrapper, which adds load-more,
        // inside HeaderAndFooterWrapper, which adds a footer view. Data changes are reported on
        // the outer mHeaderWrapper, which is the one attached to the RecyclerView.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(page);
            }
        });

        mHeaderWrapper = new HeaderAndFooterWrapper(mBottomWrapper);
        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom, null);
        mHeaderWrapper.addFootView(bottomView);
        mRecyclerView.setAdapter(mHeaderWrapper);

        // The delegates above read this field only when a click arrives, so assigning it after
        // they are built still sets it before any click.
        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First load happens once the view exists, because loadData and the callbacks touch the
        // views set up in onCreateView.
        mSwipeRefreshLayout.setRefreshing(true);
        loadData(page);
    }

    private void loadData(int page) {
        // For list type 1 without a login, no request is sent. The spinner is stopped and the
        // current list is left as it is.
        if (type == 1 && !LoginImpl.getInstance().hsaLogin(mContext, false)) {
            // 我的计划
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }

        mCircleListPresenter.plan(mContext, type + "", page);
    }

    /**
     * Public entry for callers outside the fragment. It does the same reset as a swipe, and also
     * shows the spinner.
     */
    public void refresh() {
        page = 1;

        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);

        loadData(page);

        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onShow() {
        super.onShow();

        // onShow can run before onCreateView has built the views and presenter, so nothing is
        // reloaded until both exist.
        if (mSwipeRefreshLayout != null && mCircleListPresenter != null) {
            page = 1;

            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);

            mSwipeRefreshLayout.setRefreshing(true);

            loadData(page);
        }
    }

    @Override
    public void onLoadCircle(CircleBean bean) {
        mSwipeRefreshLayout.setRefreshing(false);

        // A page-1 reply replaces the list. For example, after pages 1 and 2 page is 3; a refresh
        // sets it back to 1, so the next reply clears the old rows first.
        if (page == 1) {
            circles.clear();
        }

        // A null or empty reply marks the end of the data. hasMore is set to false, and page is
        // not advanced.
        if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
        } else {
            circles.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();

            page++;
        }


        if (circles.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    private AntiShake antiShake;

    /**
     * The first circle with the joined id is marked as joined (task status 2) and its member total
     * goes up by one before the detail screen opens. Opening it with JOIN brings its result back
     * through onActivityResult.
     */
    @Override
    public void onJoin(long id) {
        // 加入计划成功

        // 修改列表数据
        for (int i = 0; i < circles.size(); i++) {
            CircleBean.SubCircleBean bean = circles.get(i);
            if (bean.getId() == id) {

                // 设置为已参与
                bean.setTaskStatus(2);
                bean.setGeneralSum(bean.getGeneralSum() + 1);
                if (type == 0) {
                    // 所有计划
                    bean.setIsJoin(0);
                } else {
                    bean.setIsJoin(0);
                }
                break;
            }
        }

        mHeaderWrapper.notifyDataSetChanged();

        // 跳转到圈子详情界面
        Intent intent = new Intent(mContext, CircleDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, JOIN);
    }

    @Override
    public void onLoadInfo(CircleInfoBean bean, boolean diary) {
        // Merges fresh details for one circle into its row: it copies the task status and member
        // total, and may bump the diary count. A circle id not in the list changes nothing apart
        // from the notify.
        for (int i = 0; i < circles.size(); i++) {
            CircleBean.SubCircleBean circle = circles.get(i);
            if (bean.getId() == circle.getId()) {

                // A negative diary count is clamped first. For example, -1 with diary true becomes
                // 0 and then 1, not 0.
                if (circle.getIsJoin() < 0) {
                    circle.setIsJoin(0);
                }

                circle.setTaskStatus(bean.getTaskStatus());
                if (diary) {
                    circle.setIsJoin(circle.getIsJoin() + 1);
                }

                circle.setGeneralSum(bean.getGeneralSum());
                break;
            }
        }

        mHeaderWrapper.notifyDataSetChanged();
    }

    /**
     * Any login reloads from page 1, so a type-1 list that was skipped while logged out gets
     * filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        page = 1;

        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);

        loadData(page);

        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        // The type-0 list reloads. Every other type empties at once without a request, and its
        // empty view is hidden rather than shown.
        if (type == 0) {
            // 所有圈子
            page = 1;

            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);

            loadData(page);

            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            // 我的圈子页面
            mNodata.setVisibility(View.GONE);

            page = 1;

            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);

            circles.clear();
            mHeaderWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed screens leave the list untouched. Only RESULT_OK results are read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == DIARY) {
            // A result without an id extra yields 0, which is still sent to planInfo.
            long id = data.getLongExtra("id", 0);
            // 加载计划详情信息，并更新到列表
            mCircleListPresenter.planInfo(mContext, id, true);
        } else if (requestCode == JOIN) {
            long id = data.getLongExtra("id", 0);
            // The detail screen reports whether a diary entry was written, so onLoadInfo knows
            // whether to bump the diary count.
            boolean diary = data.getBooleanExtra("diary", false);

            // 加载计划详情信息，并更新到列表
            mCircleListPresenter.planInfo(mContext, id, diary);
        }
    }
}
