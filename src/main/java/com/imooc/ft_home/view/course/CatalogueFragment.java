/*
 * Shows the article catalogue of one course with pull-to-refresh and paging, and opens the article
 * reader when an entry is tapped. The courseId comes from the fragment arguments and is sent to
 * CataloguePresenter on each load. onLoadCatalogue takes the response, fills the shared catalogues
 * list and advances page. The RecyclerView's adapter chain is HeaderAndFooterWrapper around
 * BottomWrapper around CatalogueAdapter1, so redraws are notified on the outer wrapper.
 * mRequesting and mPendingRefresh keep at most one request in flight. A reload asked for during a
 * request is turned into a fresh load once the current response arrives.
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
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.view.course.adapter.CatalogueAdapter;
import com.imooc.ft_home.view.course.adapter.CatalogueAdapter1;
import com.imooc.ft_home.view.iview.ICatalogueView;
import com.imooc.ft_home.view.presenter.CataloguePresenter;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class CatalogueFragment extends BaseFragment implements ICatalogueView {

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mNodata;
    private CataloguePresenter mCataloguePresenter;

    //防抖
    private AntiShake antiShake;

    public void setCourseInfoBean(CourseInfoBean courseInfoBean) {
        this.courseInfoBean = courseInfoBean;
    }

    private CourseInfoBean courseInfoBean;
    private String courseId;

    /**
     * Only the course id is passed, through the arguments, so onCreate can read it back after the
     * fragment is recreated.
     */
    public static Fragment newInstance(String courseId) {
        CatalogueFragment networkTableDiscussionFragment = new CatalogueFragment();
        Bundle bundle = new Bundle();
        bundle.putString("courseId", courseId);
        networkTableDiscussionFragment.setArguments(bundle);
        return networkTableDiscussionFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            courseId = arguments.getString("courseId");
        }

    }

    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;

    //page
    private int page = 1;
    // One catalogue request is in flight at a time, so each response belongs to the current page.
    private boolean mRequesting;
    // A reload from page 1 asked for while another request was in flight.
    private boolean mPendingRefresh;
    private CatalogueAdapter mAdapter;
    private CatalogueAdapter1 mAdapter1;
    /**
     * Passed by reference to both catalogue adapters, which read the rows as this list is changed
     * in place.
     */
    private List<CatalogueBean.SubCatalogueBean> catalogues = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalogue, null);
        mCataloguePresenter = new CataloguePresenter(this);
        mNodata = view.findViewById(R.id.nodata);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets paging before the load. If a request is still in flight, loadData records
                // this as a pending reload instead of sending a second request.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        //创建adapter
        mAdapter = new CatalogueAdapter(mContext, catalogues);
        //点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("article")) {
                    return;
                }
                CatalogueBean.SubCatalogueBean subCatalogueBean = catalogues.get(position);
                // Marks the entry as read in the model, then redraws through the outermost wrapper
                // so the change reaches the displayed rows.
                subCatalogueBean.setIfRead(1);
                mHeaderWrapper.notifyDataSetChanged();
                //跳转文章阅读器页面
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", subCatalogueBean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        //创建adapter
        mAdapter1 = new CatalogueAdapter1(mContext, catalogues);
        //点击事件
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("article")) {
                    return;
                }
                CatalogueBean.SubCatalogueBean subCatalogueBean = catalogues.get(position);
                subCatalogueBean.setIfRead(1);
                mHeaderWrapper.notifyDataSetChanged();
                //跳转文章阅读器页面
                Intent intent = new Intent(mContext, ArticleActivity5.class);
                intent.putExtra("articleId", subCatalogueBean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // BottomWrapper wraps CatalogueAdapter1, and the header wrapper built below wraps
        // BottomWrapper in turn.
        mBottomWrapper = new BottomWrapper(mAdapter1);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // A load-more that arrives during a request is dropped outright, unlike a refresh,
                // which is queued through mPendingRefresh.
                if (mRequesting) {
                    return;
                }
                loadData(page);
            }
        });


        mHeaderWrapper = new HeaderAndFooterWrapper(mBottomWrapper);
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom, null);
        // The footer from view_bottom is attached to the outermost wrapper, which is the adapter
        // the RecyclerView gets.
        mHeaderWrapper.addFootView(footerView);
        mRecyclerView.setAdapter(mHeaderWrapper);
        antiShake = new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The first load uses whatever page holds, which is 1 on a new fragment.
        loadData(page);
        // 加载中
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The parameter shadows the page field. The flag is set before the presenter call, so any
     * loadData made before onLoadCatalogue runs is queued as a pending reload.
     */
    private void loadData(int page) {
        if (mRequesting) {
            mPendingRefresh = true;
            return;
        }
        mRequesting = true;
        mCataloguePresenter.catalogueList(mContext, courseId, page);
    }

    /**
     * Public way to reload from the first page: the same steps as pull-to-refresh, plus turning
     * the spinner on.
     */
    public void refresh() {
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        // 加载中
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onLoadCatalogue(CatalogueBean catalogueBean) {
        // Cleared first so that the reissued loadData below can actually send its request.
        mRequesting = false;
        if (mPendingRefresh) {
            // This response is for a request made before the reload; drop it and load page 1.
            mPendingRefresh = false;
            // The swipe and refresh() both set page to 1 before calling loadData, so this requests
            // the first page. The spinner keeps running until that answer arrives.
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (page == 1) {//第一页就清空
            catalogues.clear();
        }
        // Paging stops only when a page comes back empty. Pages 1 and 2 with rows move page to 3,
        // and an empty page 3 turns load-more off.
        if (catalogueBean != null && catalogueBean.getData() != null && catalogueBean.getData().size() > 0) {
            //请求到数据
            catalogues.addAll(catalogueBean.getData());
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
            // page now names the next page for load-more to request.
            page++;
        } else {
            //设置加载更多隐藏
            mBottomWrapper.setHasMore(false);
            // A null or empty response ends paging but keeps any rows loaded earlier, except after
            // a page-1 clear.
            mBottomWrapper.setLoading(false);
            mHeaderWrapper.notifyDataSetChanged();
        }
        // Checked after merging, so the empty view follows the whole list rather than the last
        // response.
        if (catalogues.size() == 0) {
            //没有数据显示nodata
            mNodata.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            mNodata.setVisibility(View.GONE);
        }
    }
}
