/*
 * Shows one category's courses in a paged list with pull-to-refresh. The category arrives through
 * newInstance, is kept in the fragment arguments and restored in onCreate, and loadData asks the
 * presenter for one page of that category's id. onLoadCourse handles the answer: page 1 replaces
 * the list, later pages append, and page advances after each non-empty result, while the bottom
 * wrapper's has-more and loading flags govern further load-more requests. Pull-to-refresh and a
 * TagEvent from EventBus both reset paging to 1 and reload.
 */
package com.imooc.ft_home.v3.coursetask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.coursetask.adapter.CourseListAdapterV3;
import com.imooc.ft_home.v3.iview.ICourseListViewV3;
import com.imooc.ft_home.v3.presenter.CourseListPresenterV3;
import com.imooc.lib_base.ft_login.model.TagEvent;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseListFragmentV3 extends BaseFragment implements ICourseListViewV3 {

    private Context mContext;
    private CourseListPresenterV3 mCourseListPresenterV3;
    /**
     * The next page number to request. It starts at 1 and is advanced only by onLoadCourse after a
     * non-empty page.
     */
    private int page = 1;

    private CategoryBean.SubCategoryBean subCategoryBean;

    public void setSubCategoryBean(CategoryBean.SubCategoryBean subCategoryBean) {
        this.subCategoryBean = subCategoryBean;
    }

    public CategoryBean.SubCategoryBean getSubCategoryBean() {
        return subCategoryBean;
    }

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CourseListAdapterV3 mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list passed to the adapter when it is built, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();
    private AntiShake antiShake;
    private View mNodata;
    private TextView mTip;
    private ImageView img;
    private BottomWrapper mBottomWrapper;

    public static Fragment newInstance(CategoryBean.SubCategoryBean subCategoryBean) {
        Fragment fragment = new CourseListFragmentV3();
        Bundle bundle = new Bundle();
        // Serialized into the arguments so the category survives recreation. The direct setter
        // also makes it available before onCreate runs, since CourseFragment reads it when
        // matching category ids.
        bundle.putSerializable("category", subCategoryBean);
        fragment.setArguments(bundle);
        ((CourseListFragmentV3) fragment).setSubCategoryBean(subCategoryBean);
        return fragment;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Registered for the fragment's lifetime, with the matching unregister in onDestroy.
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            subCategoryBean = (CategoryBean.SubCategoryBean)bundle.getSerializable("category");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_list, null);
        mCourseListPresenterV3 = new CourseListPresenterV3(this);

        mNodata = view.findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        mTip.setText("小编正在录入中...");
        img = mNodata.findViewById(R.id.img);
        img.setImageResource(ResourceUtil.getMipmapId(mContext, "nodata"));

        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts paging at 1 and reopens the wrapper's has-more flag, which an
                // earlier final page may have closed.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);


            }
        });

        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        // Cleared because the fragment instance can outlive its view when it is reused, and the
        // new adapter should start empty.
        courses.clear();
        mAdapter = new CourseListAdapterV3(mContext, courses);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // position indexes courses directly, so it relies on the bottom wrapper placing
                // its footer after the course items.
                CourseBean.SubCourseBean bean = courses.get(position);

                Intent intent = new Intent(mContext, CourseDetailActivityV3.class);
                intent.putExtra("courseId", bean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mBottomWrapper = new BottomWrapper<>(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page already points past the last loaded page, so this fetches the next one.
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
        page = 1;
        loadData(page);
        // The spinner is shown for the first load and turned off in onLoadCourse.
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {

        // Without a category, nothing is requested.
        if(subCategoryBean == null) return;

        mCourseListPresenterV3.courseList(mContext, subCategoryBean.getCategoryId(), page);
    }


    @Override
    public void onLoadCourse(CourseBean courseBean) {
        mSwipeRefreshLayout.setRefreshing(false);

        // The first page replaces the list, so a refresh or a tag event does not duplicate items.
        if (page == 1) {
            courses.clear();
        }

        if (courseBean != null && courseBean.getData() != null && courseBean.getData().size() > 0) {
            // pages hold 10 items each
            if(page * 10 >= courseBean.getTotal()){
                // Example: on page 3 with a total of 25, 30 >= 25, so loading more stops; on page
                // 2, 20 < 25 keeps it open.
                mBottomWrapper.setHasMore(false);
            }
            courses.addAll(courseBean.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;

        } else {
            // A null or empty response ends paging.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }


        // The empty-state view shows whenever the list ends up empty, including after an empty
        // first page.
        if (courses.size() == 0) {

            mNodata.setVisibility(View.VISIBLE);

        } else {

            mNodata.setVisibility(View.GONE);

        }

    }


    public String getTitle() {
        // Returns an empty string when there is no category, so tab labels and events get ""
        // rather than null in that case.
        if(subCategoryBean == null) return "";

        return subCategoryBean.getLabel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagEvent(TagEvent event) {
        // A tag change reloads from page 1 with paging reopened, the same as pull-to-refresh.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
    }
}
