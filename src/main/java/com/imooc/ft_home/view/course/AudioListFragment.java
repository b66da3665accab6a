/*
 * Shows a paged, pull-to-refresh list of courses for one sub category and opens a course detail
 * screen when a row is tapped. The category comes from the fragment arguments. onViewCreated reads
 * the user's grade and requests page 1. Pull-to-refresh and the bottom wrapper's load-more both
 * call loadData with the shared page counter. AudioListPresenter answers through onLoadCourse,
 * which fills the courses list that RecommendAdapter renders and then advances page.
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
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.view.course.adapter.RecommendAdapter;
import com.imooc.ft_home.view.iview.IAudioListView;
import com.imooc.ft_home.view.presenter.AudioListPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class AudioListFragment extends BaseFragment implements IAudioListView {

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mNodata;
    private AudioListPresenter mAudioListPresenter;

    //防抖
    private AntiShake antiShake;

    //所选等级
    private int chooseGrade;

    /**
     * Set directly by newInstance and read again from the "category" argument in onCreate, so the
     * value comes back when the fragment is recreated from its arguments.
     */
    private CategoryBean.SubCategoryBean subCategoryBean;

    public static Fragment newInstance(CategoryBean.SubCategoryBean subCategoryBean) {
        AudioListFragment networkTableDiscussionFragment = new AudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("category", subCategoryBean);
        networkTableDiscussionFragment.setArguments(bundle);
        networkTableDiscussionFragment.setSubCategoryBean(subCategoryBean);
        return networkTableDiscussionFragment;
    }

    public void setSubCategoryBean(CategoryBean.SubCategoryBean subCategoryBean) {
        this.subCategoryBean = subCategoryBean;
    }

    public CategoryBean.SubCategoryBean getSubCategoryBean() {
        return subCategoryBean;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle arguments = getArguments();
        if (arguments != null) {
            subCategoryBean = (CategoryBean.SubCategoryBean) arguments.getSerializable("category");
        }
    }

    /**
     * Created only while still null, so a later onCreateView reuses the existing wrapper; its
     * load-more listener is reassigned on every call.
     */
    private BottomWrapper mBottomWrapper;

    //page
    private int page = 1;
    private RecommendAdapter mAdapter;
    /**
     * Shared by reference with RecommendAdapter; it is cleared and appended in place so the
     * adapter keeps reading the same list.
     */
    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_list, null);
        mAudioListPresenter = new AudioListPresenter(this);
        mNodata = view.findViewById(R.id.nodata);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts from page 1 and reopens load-more, so onLoadCourse clears the old rows
                // when the first page comes back.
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
        mAdapter = new RecommendAdapter(mContext, courses);
        //点击事件
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A true result from AntiShake for the "detail" key drops this tap.
                if (antiShake.check("detail")) {
                    return;
                }
                // The click position is used directly as an index into courses.
                CourseBean.SubCourseBean subCourseBean = courses.get(position);
                Intent intent = new Intent(mContext, CourseDetailActivity2.class);
                intent.putExtra("courseId", subCourseBean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        if (mBottomWrapper == null) {
            mBottomWrapper = new BottomWrapper(mAdapter);
        }
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadData(page);
            }
        });


        // The RecyclerView is given the wrapper rather than RecommendAdapter, so every later
        // change is announced through mBottomWrapper.notifyDataSetChanged.
        mRecyclerView.setAdapter(mBottomWrapper);
        // Created after the listeners are attached; they read it only when a tap arrives.
        antiShake = new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //获取所选等级
        chooseGrade = LoginImpl.getInstance().getGrade(mContext);
        // The grade is read once per view, and the paging state is reset so that a recreated view
        // starts again from the first page.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        //加载数据
        loadData(page);
        // 加载中
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Returns without a request when no category is set. A grade of 0 requests the list without a
     * grade; any other grade is passed as an extra argument. The parameter shadows the page field.
     */
    private void loadData(int page) {
        if (subCategoryBean == null) {
            return;
        }
        if (chooseGrade == 0) {
            mAudioListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), page);
        } else {
            mAudioListPresenter.courseList(mContext, subCategoryBean.getCategoryId(), page, chooseGrade);
        }
    }

    @Override
    public void onLoadCourse(CourseBean courseBean) {
        // Stops the spinner for both first-page and load-more responses.
        mSwipeRefreshLayout.setRefreshing(false);
        if (page == 1) {//第一页就清空
            courses.clear();
        }
        // The check below counts 10 items per page. With a total of 25, pages 1 and 2 keep
        // load-more open (10 and 20 are below 25), and page 3 closes it (30 >= 25).
        if (courseBean != null && courseBean.getData() != null && courseBean.getData().size() > 0) {
            //请求到数据
            if (page * 10 >= courseBean.getTotal()) {
                //不在可加载更多
                mBottomWrapper.setHasMore(false);
            }
            courses.addAll(courseBean.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // After this step, page names the next page to request, so load-more asks for the page
            // after the last one appended.
            page++;
        } else {
            //设置加载更多隐藏
            mBottomWrapper.setHasMore(false);
            // A null or empty response ends paging; after the page-1 clear above, it also leaves
            // the list empty.
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
        // Checked after merging, so an empty load-more keeps the rows already shown and the empty
        // view stays hidden.
        if (courses.size() == 0) {
            //没有数据显示nodata
            mNodata.setVisibility(View.VISIBLE);
        } else {
            //隐藏
            mNodata.setVisibility(View.GONE);
        }
    }

    /**
     * Returns an empty string when no category is set.
     */
    public String getTitle() {
        return subCategoryBean == null ? "" : subCategoryBean.getLabel();
    }
}
