/*
 * Shows one paged, pull-to-refresh list chosen by the int extra "type": subscribed or studied
 * courses for 0 and 1, a mixed list of courses and evaluations for 2, and audio courses for 3.
 * onCreate builds three adapters but wraps only the one that matches type in a BottomWrapper,
 * which asks for further pages. loadData sends a page number to CourseListPresenter, which is
 * given this activity as its ICourseListView. The results come back through onLoadCourse or
 * onLoadCourseEvaluation, which append to the backing list, advance page and tell the wrapper
 * whether more pages exist. loadingMore and refreshPending make a refresh pulled during a
 * load-more wait for that reply, which is then dropped.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.course.adapter.CourseListAdapter;
import com.imooc.ft_home.view.course.adapter.RecommendAdapter;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.home.adpater.CourseEvaluationAdapter;
import com.imooc.ft_home.view.iview.ICourseListView;
import com.imooc.ft_home.view.presenter.CourseListPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程列表
 * 0.我订阅的课程 1.我学过的课程 2.热门课程 3.音频电台
 */
public class CourseListActivity extends BaseActivity implements ICourseListView {
    private Toolbar mToolbar;

    private TextView mTitle;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private View mNodata;

    private TextView mTip;


    private BottomWrapper mBottomWrapper;
    private CourseListAdapter mAdapter;

    private CourseEvaluationAdapter mAdapter1;

    private RecommendAdapter mAdapter2;

    private CourseListPresenter mCourseListPresenter;

    /**
     * Next page to request, starting at 1. Each non-empty reply increments it, so after two filled
     * pages it is 3, and an empty reply leaves it unchanged.
     */
    private int page = 1;

    /**
     * Read from the intent extra "type", default 0. It chooses the title, the wrapped adapter and
     * the presenter call.
     */
    private int type;

    /**
     * Backs both mAdapter and mAdapter2. It is cleared on a page-1 reply and appended to
     * otherwise.
     */
    private List<CourseBean.SubCourseBean> courses = new ArrayList<>();

    private AntiShake antiShake;

    /**
     * Backs mAdapter1 and is filled only by onLoadCourseEvaluation.
     */
    private List<CourseEvaluationBean.SubCourseEvaluationBean> courseEvaluations = new ArrayList<>();

    /**
     * Grade read from LoginImpl at creation; 0 sends the audio request without a grade argument.
     */
    private int chooseGrade;

    /**
     * True while a load-more request is out. A refresh pulled meanwhile waits for its reply.
     */
    private boolean loadingMore;

    /**
     * Set by onRefresh while loadingMore is true, and consumed by dropStaleLoadMore, which then
     * starts the deferred refresh.
     */
    private boolean refreshPending;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        mCourseListPresenter = new CourseListPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        type = getIntent().getIntExtra("type", 0);

        // Tip text is set only for types 0 and 1; for types 2 and 3 mTip is left untouched.
        if (type == 0) {
            mTitle.setText("我订阅的课程");
            mTip.setText("未订阅课程，建议前往热门看看");
        } else if (type == 1) {
            mTitle.setText("我学过的课程");
            mTip.setText("还没有学完的课程");
        }else if (type == 2) {
            mTitle.setText("热门课程");
        }else if (type == 3) {
            mTitle.setText("音频电台");
        }

        chooseGrade = LoginImpl.getInstance().getGrade(this);

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a load-more reply outstanding, only mark the refresh. Resetting page now
                // would let that reply be stored into the fresh list. The spinner stays on until
                // dropStaleLoadMore reloads page 1.
                if (loadingMore) {
                    refreshPending = true;
                    return;
                }
                // Reset paging: hasMore true re-enables load-more after an earlier empty page, and
                // loading false clears the wrapper's in-progress state.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        mAdapter = new CourseListAdapter(this, courses);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // Every click clears ifUpdate and redraws, but only items with publish 1 open
                // CourseDetailActivity2.
                CourseBean.SubCourseBean courseBean = courses.get(position);
                courseBean.setIfUpdate(0);
                mBottomWrapper.notifyDataSetChanged();
                if (courseBean.getPublish() == 1) {
                    Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity2.class);
                    intent.putExtra("courseId", courseBean.getCourseId());
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter1 = new CourseEvaluationAdapter(this, courseEvaluations);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                CourseEvaluationBean.SubCourseEvaluationBean evaObj = courseEvaluations.get(position);
                // Item type 1 opens the course detail by courseId. Type 2 opens
                // EvaluationDetailActivity with questionId passed as the string extra "examId".
                // Any other item type does nothing.
                if (evaObj.getType() == 1) {
                    Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity2.class);
                    intent.putExtra("courseId", evaObj.getCourseId());
                    startActivity(intent);
                } else if (evaObj.getType() == 2) {
                    Intent intent = new Intent(CourseListActivity.this, EvaluationDetailActivity.class);
                    intent.putExtra("examId", evaObj.getQuestionId() + "");
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter2 = new RecommendAdapter(this, courses);
        mAdapter2.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // Unlike mAdapter's handler, this one opens the detail without checking publish.
                CourseBean.SubCourseBean courseBean = courses.get(position);
                Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity2.class);
                intent.putExtra("courseId", courseBean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Only the wrapped adapter is attached, so type 2 shows courseEvaluations and every other
        // type shows courses.
        if (type == 3) {
            mBottomWrapper = new BottomWrapper<CourseBean.SubCourseBean>(mAdapter2);
        }else if (type == 2) {
            mBottomWrapper = new BottomWrapper<CourseEvaluationBean.SubCourseEvaluationBean>(mAdapter1);
        }else {
            mBottomWrapper = new BottomWrapper<CourseBean.SubCourseBean>(mAdapter);
        }

        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marked before the request so that a refresh pulled before the reply is deferred.
                loadingMore = true;
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // First load for page 1, with the spinner shown until a reply handler turns it off.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
        antiShake = new AntiShake();
    }


    /**
     * Clears the load-more mark. If a refresh waited on this reply, the reply is dropped and the
     * refresh starts from page 1.
     */
    private boolean dropStaleLoadMore() {
        loadingMore = false;
        if (!refreshPending) {
            return false;
        }
        refreshPending = false;
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        return true;
    }

    /**
     * Uses its page parameter, which shadows the field. Types 0 and 1 pass the type itself to
     * interestFinishList.
     */
    private void loadData(int page) {
        if (type == 3) { // 音频电台
            if (chooseGrade == 0) { // 没有年级时不带年级参数
                mCourseListPresenter.audioList(this, page);
            } else {
                mCourseListPresenter.audioList(this, page, chooseGrade);
            }
        } else if (type == 2) { // 热门课程
            mCourseListPresenter.hotCourse(this, page);
        } else {
            mCourseListPresenter.interestFinishList(this, type, page);
        }
    }

    @Override
    public void onLoadCourse(CourseBean course) {
        // Example: a load-more for page 3 is out and the user pulls refresh. When the page-3 reply
        // arrives here, dropStaleLoadMore reloads page 1 and returns true, so those rows are never
        // added.
        if (dropStaleLoadMore()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // A page-1 reply replaces the list instead of adding to it, which is how a refresh
        // discards old rows.
        if (page == 1) {
            courses.clear();
        }
        if (course != null && course.getData()!= null && course.getData().size() > 0) {
            // Every audio item is marked published before it is stored.
            if (type == 3) { // 音频电台 ，让进去
                for (int i = 0; i < course.getData().size(); i++) {
                    course.getData().get(i).setPublish(1);
                }
            }
            courses.addAll(course.getData());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            // Advances only after a non-empty page, so the next load-more asks for the following
            // page.
            page++;
        } else {
            // An empty or missing page stops paging until a refresh calls setHasMore(true) again.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The empty view checks the whole list, so an empty later page still keeps the earlier
        // rows visible.
        if (courses.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoadCourseEvaluation(CourseEvaluationBean evaluationBean) {
        // Applies the same stale-reply check and paging rules as onLoadCourse, but to
        // courseEvaluations.
        if (dropStaleLoadMore()) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        if (page == 1) {
            courseEvaluations.clear();
        }
        if (evaluationBean != null && evaluationBean.getRecords()!= null && evaluationBean.getRecords().size() > 0) {
            courseEvaluations.addAll(evaluationBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        if (courseEvaluations.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }
}
