/*
 * Shows a paged, pull-to-refresh list of specials for one category, with load-more at the bottom
 * and an empty-state view. The page counter, the specials list and the BottomWrapper flags are
 * shared by the refresh listener, the load-more listener and onLoadSpecial. Requests go out
 * through loadData to SpecialListPresenter, and each response comes back to onLoadSpecial. That
 * method clears the list for page one, appends otherwise, and advances the page only when rows
 * arrived. Tapping a row opens SpecialDetailActivity for that row's id.
 */
package com.imooc.ft_home.view.special;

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
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.view.iview.ISpecialListView;
import com.imooc.ft_home.view.presenter.SpecialListPresenter;
import com.imooc.ft_home.view.special.adapter.SpecialAdapter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class SpecialListFragment extends BaseFragment implements ISpecialListView {

    /**
     * Next page to request, counted from 1; it is incremented only after a response with rows, so
     * an empty or failed response makes the next load-more ask for the same page.
     */
    private int page = 1;
    private String categoryId;
    private SpecialListPresenter mSpecialListPresenter;
    private RecyclerView mRecyclerView;
    private SpecialAdapter mAdapter;
    /**
     * Shared by reference with mAdapter, which BottomWrapper wraps; changes must be followed by
     * notifying mBottomWrapper.
     */
    private List<SpecialBean.SubSpecialBean> specials = new ArrayList<>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BottomWrapper mBottomWrapper;
    private Context mContext;
    private View mNodata;
    private TextView mTip;
    /**
     * onCreate overwrites this with the "type" argument, which falls back to 0 when the fragment
     * was built by the category factory.
     */
    private int type;
    private AntiShake antiShake;

    public static Fragment newInstance(String categoryId) {
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", categoryId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike the category factory, this leaves categoryId unset, so requests from this instance
     * pass a null categoryId.
     */
    public static Fragment newInstance(int type) {
        SpecialListFragment fragment = new SpecialListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.setType(type);
        return fragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString("categoryId");
            type = bundle.getInt("type", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_special_list, null);
        mSpecialListPresenter = new SpecialListPresenter(this);
        mNodata = rootView.findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mSwipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page one and reopens load-more; the old rows stay visible
                // until onLoadSpecial clears them when the page-one response arrives.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = rootView.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new SpecialAdapter(mContext, specials);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A true result from the AntiShake check for the "special" key drops the tap;
                // unlike the info screen, the current activity stays open.
                if (antiShake.check("special")){
                    return;
                }
                SpecialBean.SubSpecialBean subSpecial = specials.get(position);
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("specialId", subSpecial.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int i) {
                return false;
            }
        });
        // Wraps the adapter to add the bottom load-more row; the RecyclerView uses the wrapper, so
        // the wrapper is the one that must be notified.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the stored page, which onLoadSpecial has already moved past the last
                // page that returned rows.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        antiShake = new AntiShake();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load of page 1 and shows the spinner by hand; setRefreshing does not
        // fire the refresh listener, so no second request starts.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }


    /**
     * The parameter shadows the field; every caller passes the field's current value.
     */
    private void loadData(int page) {
        mSpecialListPresenter.specialList(mContext, categoryId, page);
    }


    @Override
    public void onLoadSpecial(SpecialBean bean) {
        // Stops the refresh spinner on every response, including load-more responses.
        mSwipeRefreshLayout.setRefreshing(false);
        // Clearing here rather than at refresh time makes page one replace the list; for example,
        // a refresh over 10 old rows that returns 8 new rows leaves 8.
        if (page == 1) {
            specials.clear();
        }
        // A null or empty page ends paging: hasMore is switched off and page stays as it was.
        // Otherwise rows are appended and page advances; for example, if page 1 returns 20 rows,
        // the list holds 20 and the next load-more asks for page 2.
        if (bean == null || bean.getData() == null || bean.getData().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        } else {
            specials.addAll(bean.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        }
        // The empty-state view shows only when no rows remain after this response, such as an
        // empty first page.
        if (specials.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
