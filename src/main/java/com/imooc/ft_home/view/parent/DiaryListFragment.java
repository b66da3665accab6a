/*
 * Shows a paged list of diary entries for one circle, with pull-to-refresh and load-more. Each
 * page is requested from DiaryListPresenter through loadData, and the answer comes back in
 * onLoadDiary, which merges the records, advances page and reports the total count to the host
 * activity. The loadingMore and refreshPending flags keep the two kinds of request in order: a
 * refresh asked for while a load-more is in flight waits for that response, which is then dropped,
 * and page 1 is requested. The adapter chain is DiaryAdapter inside BottomWrapper, which provides
 * the load-more trigger, inside HeaderAndFooterWrapper, which adds a fixed bottom view; change
 * notifications go to that outermost wrapper.
 */
package com.imooc.ft_home.view.parent;

import android.content.Context;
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
import com.imooc.ft_home.model.DiaryBean;
import com.imooc.ft_home.view.iview.IDiaryListView;
import com.imooc.ft_home.view.parent.adapter.DiaryAdapter;
import com.imooc.ft_home.view.presenter.DiaryListPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class DiaryListFragment extends BaseFragment implements IDiaryListView {


    /**
     * Read from the "id" argument in onCreate and stays 0 when no arguments were set.
     */
    private long circleId;
    private Context mContext;
    private DiaryAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next page to request; it starts at 1 and advances only when a response actually carries
     * records.
     */
    private int page = 1;
    /**
     * Set by the load-more listener and cleared by every response, so a refresh can tell whether a
     * page request is still open.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh arrives during a load-more; onLoadDiary consumes it and reissues the
     * request for page 1.
     */
    private boolean refreshPending;
    private View mNodata;
    private List<DiaryBean.SubDiaryBean> diarys = new ArrayList<>();
    private DiaryListPresenter mDiaryListPresenter;
    private int diaryCount;
    private AntiShake antiShake;

    /**
     * The circle id travels in the fragment arguments so that onCreate can read it back.
     */
    public static Fragment newInstance(long id) {
        DiaryListFragment mFragment = new DiaryListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity; onLoadDiary later casts it to CircleDetailActivity, so this fragment
        // must be hosted there.
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            circleId = bundle.getLong("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_diary_list, null);
        mDiaryListPresenter = new DiaryListPresenter(DiaryListFragment.this);
        mNodata = mView.findViewById(R.id.nodata);
        mSwipeRefreshLayout = mView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes onLoadDiary clear the old list. Re-enabling hasMore
                // undoes a previous end-of-list. A pending load-more is answered first, and the
                // refresh follows it.
                if (loadingMore) {
                    refreshPending = true;
                    return;
                }
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = mView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new DiaryAdapter(mContext, diarys);
        mAdapter.setDelegate(new DiaryAdapter.Delegate() {
            @Override
            public void onpinglun(int position) {

            }

            @Override
            public void onlike(int position, int zan) {
                if(LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    mDiaryListPresenter.zan(mContext, position, zan);
                }
            }
        });
        // The listener requests the current page, which onLoadDiary has already advanced past the
        // last page it received.
        mBottomWrapper = new BottomWrapper<>(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadingMore = true;
                loadData(page);
            }
        });

        // This outer wrapper is the adapter set on the RecyclerView, so it is the one notified
        // after the list changes.
        mHeaderWrapper = new HeaderAndFooterWrapper<>(mBottomWrapper);
        View mBottom = LayoutInflater.from(mContext).inflate(R.layout.view_bottom, null);
        mHeaderWrapper.addFootView(mBottom);
        mRecyclerView.setAdapter(mHeaderWrapper);
        antiShake = new AntiShake();
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load for page 1 and shows the spinner until onLoadDiary stops it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {
        mDiaryListPresenter.diarys(mContext, circleId, page);

    }

    /**
     * Public reload for the host, with the same steps as a swipe, but it turns the spinner on
     * itself because no gesture did.
     */
    public void refresh(){
        if (loadingMore) {
            refreshPending = true;
            mSwipeRefreshLayout.setRefreshing(true);
            return;
        }
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoadDiary(DiaryBean bean) {
        loadingMore = false;
        // The response to the earlier load-more is dropped and the spinner is left on. The new
        // page-1 response finds refreshPending false and is applied normally.
        if (refreshPending) {
            refreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Example: after two pages, page is 3; a refresh sets it to 1, this response replaces the
        // list, and page becomes 2.
        if (page == 1) {
            diarys.clear();
        }

        if(bean == null){
            diaryCount = 0;
            ((CircleDetailActivity)mContext).onLoadDiaryCount(diaryCount);
        }else{
            diaryCount = bean.getTotal();
            ((CircleDetailActivity)mContext).onLoadDiaryCount(diaryCount);
        }

        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            diarys.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
            page++;
        } else {
            // Empty or missing records end paging: hasMore goes false so the footer stops asking
            // for more, and page is not advanced.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
        }

        // The no-data view follows the list size after the merge, so an empty first page shows it.
        if(diarys.size() == 0){
            mNodata.setVisibility(View.VISIBLE);
        }else{
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLike(int position, int status) {

    }
}
