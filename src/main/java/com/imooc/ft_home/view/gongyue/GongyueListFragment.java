/*
 * Shows one paged list of gongyue items for a given type, with pull-to-refresh and load-more.
 * Requests go through loadData to GongyueListPresenter.myGongyue, and responses arrive at
 * onLoadGongyue, which fills the gongyues list shared with MyGongyueAdapter and shown through the
 * wrapping BottomWrapper. page holds the next page to ask for, while mLoadingMore and
 * mRefreshPending keep a refresh from starting while a load-more is outstanding. Tapping an item
 * opens GongyueDetailActivity, whose result updates the matching item in place.
 */
package com.imooc.ft_home.view.gongyue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.gongyue.adapter.MyGongyueAdapter;
import com.imooc.ft_home.view.iview.IGongyueListView;
import com.imooc.ft_home.view.presenter.GongyueListPresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class GongyueListFragment extends BaseFragment implements IGongyueListView {

    /**
     * Request code for GongyueDetailActivity, matched in onActivityResult.
     */
    private static final int DETAIL = 1;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyGongyueAdapter mAdapter;
    private GongyueListPresenter mGongyueListPresenter;
    /**
     * Next page to request; it rises by one after each non-empty response and goes back to 1 on
     * refresh.
     */
    private int page = 1;
    private int type;
    /**
     * Backing list for the adapter; it is only mutated in place, so the adapter keeps seeing the
     * same instance.
     */
    private List<GongyueBean.SubGongyueBean> gongyues = new ArrayList<>();
    private BottomWrapper mBottomWrapper;
    private AntiShake antiShake;
    private View mNodata;
    private TextView mTip;
    /**
     * True from a load-more request until its response arrives; a refresh in that window sets
     * mRefreshPending instead of requesting.
     */
    private boolean mLoadingMore;
    private boolean mRefreshPending;

    /**
     * The type goes both into arguments and into the field; onCreate rereads it from arguments, so
     * it survives the framework recreating the fragment.
     */
    public static Fragment newInstance(int position) {
        GongyueListFragment gongyueListFragment = new GongyueListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", position);
        gongyueListFragment.setArguments(bundle);
        gongyueListFragment.setType(position);
        return gongyueListFragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getInt("type",0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gongyue_list,null);
        mGongyueListPresenter = new GongyueListPresenter(this);
        mNodata = view.findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Restarting at page 1 makes onLoadGongyue clear the list when the response
                // arrives. The old items stay visible until then. A pending load-more is
                // answered first, and the restart follows it.
                if (mLoadingMore){
                    mRefreshPending = true;
                    return;
                }
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new MyGongyueAdapter(mContext,gongyues);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")){
                    return;
                }
                GongyueBean.SubGongyueBean bean = gongyues.get(position);
                Intent intent = new Intent(mContext,GongyueDetailActivity.class);
                intent.putExtra("id",bean.getId());
                intent.putExtra("audiId",bean.getAudiId());
                startActivityForResult(intent,DETAIL);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });
        // The wrapper adds the bottom loading row and is the adapter actually attached, so
        // notifications go through it.
        mBottomWrapper = new BottomWrapper<>(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more asks for the current page value, which already points past the last
                // loaded page.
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
        (this).loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page){
        mGongyueListPresenter.myGongyue(mContext,type,page);
    }



    @Override
    public void onLoadGongyue(GongyueBean gongyueBean) {
        // A response that arrives while a refresh is pending is discarded: page resets to 1 and a
        // new request starts, with the spinner left on. For example, with page 3 loading and a
        // pull in between, the page 3 records never reach the list and page 1 is requested.
        mLoadingMore = false;
        if (mRefreshPending){
            mRefreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Clearing happens only here, when the response arrives, so a refresh keeps old rows
        // visible until new ones replace them.
        if (page == 1){
            gongyues.clear();
        }
        // A null or empty response ends paging by turning hasMore off, and page is not advanced.
        if (gongyueBean == null || gongyueBean.getRecords() == null || gongyueBean.getRecords().size() <= 0){
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        } else {
            gongyues.addAll(gongyueBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // After page 1 succeeds page becomes 2, the page the next load-more asks for.
            page ++;
        }
        // The empty view depends on the whole list, so an empty later page keeps earlier rows and
        // hides the empty view.
        if (gongyues.size() == 0){
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == DETAIL){
               // The detail screen returns the task id; a result without "weibo" finds the item
               // but changes nothing and only redraws.
               long id = data.getLongExtra("id",0);
               boolean refresh = data.getBooleanExtra("weibo",false);
                for (int i = 0; i < gongyues.size(); i++) {
                    GongyueBean.SubGongyueBean bean = gongyues.get(i);
                    if (id == bean.getId()){
                        // Set when the diary screen returned OK, resetting the item's audit status
                        // to 0.
                        if (refresh){
                            bean.setAuditStatus(0);
                        }
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
            }
        }
    }
}
