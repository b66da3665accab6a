/*
 * Shows the paged member list of one circle, whose id comes from the arguments, with
 * pull-to-refresh and load-more. Requests go out through CircleMemberPresenter.member, and
 * onLoadMember replaces or extends the shared members list. It also reports the total member count
 * to the hosting CircleDetailActivity and switches the empty view. The loadingMore and
 * refreshPending flags stop a refresh and an outstanding load-more from both landing: a refresh
 * asked for during a load-more waits until that load-more answers.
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
import com.imooc.ft_home.model.MemberBean;
import com.imooc.ft_home.view.iview.ICircleMemberView;
import com.imooc.ft_home.view.parent.adapter.MemberAdapter;
import com.imooc.ft_home.view.presenter.CircleMemberPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberFragment extends BaseFragment implements ICircleMemberView {

    /**
     * The circle id is carried in the arguments and read back in onCreate into id_2.
     */
    public static Fragment newInstance(long id) {
        CircleMemberFragment fragment = new CircleMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }


    private View mNodata;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MemberAdapter mAdapter;
    private Context mContext;
    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;
    private CircleMemberPresenter mCircleMemberPresenter;
    private int page = 1;
    /**
     * True from a load-more request until onLoadMember handles its reply. Replies that arrive
     * while it is false are treated as refresh replies.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh is asked for while a load-more is still out. The page-1 request is then
     * sent only after that load-more's reply comes back.
     */
    private boolean refreshPending;
    private List<MemberBean.SubMemberBean> members = new ArrayList<>();

    private long id_2;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.id_2 = bundle.getLong("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle_member, null);

        mCircleMemberPresenter = new CircleMemberPresenter(this);

        mNodata = view.findViewById(R.id.nodata);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;

                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);

                // page is already reset to 1 here. If a load-more is in flight, sending now would
                // put two replies in a race, so the request waits.
                if (loadingMore) {
                    refreshPending = true;
                } else {
                    loadData(page);
                }
            }
        });


        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        mAdapter = new MemberAdapter(mContext, members);

        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Once a refresh is waiting, more load-more requests are dropped, because page is
                // already 1 and would fetch the wrong page.
                if (refreshPending) {
                    return;
                }
                loadingMore = true;
                loadData(page);
            }
        });

        mHeaderWrapper = new HeaderAndFooterWrapper(mBottomWrapper);
        View bottomView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom, null);
        mHeaderWrapper.addFootView(bottomView);
        mRecyclerView.setAdapter(mHeaderWrapper);

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first request goes out with loadingMore false, so its reply is handled as a refresh.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {
        mCircleMemberPresenter.member(mContext, id_2, page);
    }

    public void refresh() {
        page = 1;

        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);

        if (loadingMore) {
            refreshPending = true;
        } else {
            loadData(page);
        }

        mSwipeRefreshLayout.setRefreshing(true);
    }

    private AntiShake antiShake;
    private int memberCount;

    @Override
    public void onLoadMember(MemberBean bean) {
        // Example: a load-more for page 3 is in flight when the user refreshes, so page becomes 1
        // and refreshPending is set. The page-3 reply then clears both flags, sends the page-1
        // request and is discarded. The next reply clears the list and fills it.
        if (loadingMore) {
            loadingMore = false;
            if (refreshPending) {
                // This answers the load-more sent before the refresh; drop it and request page 1.
                refreshPending = false;
                loadData(page);
                return;
            }
        }
        mSwipeRefreshLayout.setRefreshing(false);

        if (page == 1) {
            members.clear();
        }

        // The hosting activity must be a CircleDetailActivity or this cast throws. A null reply
        // reports a count of 0.
        if (bean == null) {
            memberCount = 0;
            ((CircleDetailActivity) mContext).onLoadMemberCount(memberCount);
        } else {
            memberCount = bean.getTotal();
            ((CircleDetailActivity) mContext).onLoadMemberCount(memberCount);
        }

        // An empty or missing page ends paging. page is not advanced, so a later load-more asks
        // for the same page again.
        if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
        } else {
            members.addAll(bean.getRecords());
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();

            page++;
        }


        // The empty view follows the list size after the merge, so a load-more that adds nothing
        // to a filled list leaves it hidden.
        if (members.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
