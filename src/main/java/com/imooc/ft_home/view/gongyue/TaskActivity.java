/*
 * Shows a paged list of plans for one grade, each holding resource items, and opens a chosen item
 * after the presenter checks its status. Startup asks the presenter for the user's grades.
 * onLoadGrade picks the first grade and requests a page, and onLoadTask merges each reply into the
 * shared plans list. Refresh, the grade filter dialog and the load-more footer all reset or
 * advance the page field before calling loadData, so page and gradeTagid are state shared by every
 * path. Items open with or without a result depending on completion, and onActivityResult marks
 * returned items complete in place.
 */
package com.imooc.ft_home.view.gongyue;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.PlanBean;
import com.imooc.ft_home.model.StatusBean;
import com.imooc.ft_home.model.TaskBean;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.gongyue.adapter.PlanAdapter;
import com.imooc.ft_home.view.iview.ITaskView;
import com.imooc.ft_home.view.presenter.TaskPresenter;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the presenter's ITaskView callbacks (onLoadGrade, onLoadTask, onLoadStatus) and
 * refreshes the wrapped adapter after each one.
 */
public class TaskActivity extends BaseActivity implements ITaskView {

    private TaskPresenter mTaskPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView filter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View mNodata;

    private TextView mTip;
    private RecyclerView mRecyclerView;
    private PlanAdapter mAdapter;

    private HeaderAndFooterWrapper mHeaderWrapper;
    private BottomWrapper mBottomWrapper;

    /**
     * Next page to request. When it is 1, the next onLoadTask reply replaces the list instead of
     * appending. It only grows when a reply is non-empty.
     */
    private int page = 1;
    /**
     * The same list object is handed to PlanAdapter and changed in place, and click positions from
     * the adapter index into it.
     */
    private List<PlanBean> plans = new ArrayList<>();

    /**
     * The selected grade code. While it is empty, load-more does nothing and refresh fetches
     * grades again instead of a page.
     */
    private String gradeTagid;

    /**
     * Request codes that let onActivityResult tell whether an article/audio screen or a special
     * screen returned.
     */
    private static final int ARTICLE = 1;
    private static final int VIDEO = 2;
    
    private AntiShake antiShake;
    /**
     * Grade codes from the presenter. The filter dialog lists items in this same order, so a
     * dialog position indexes straight back into this list.
     */
    private List<String> myGrades;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);

        mTaskPresenter = new TaskPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("家长必修课");

        //筛选
        RelativeLayout filterParnet = new RelativeLayout(this);

        // Inflating with a root attaches the layout to that root and returns the root, so
        // mFilterView is filterParnet wrapping the view_task layout, and the cast holds.
        RelativeLayout mFilterView = (RelativeLayout) LayoutInflater
                .from(this)
                .inflate(R.layout.view_task, filterParnet);
        filter = mFilterView.findViewById(R.id.filter);
        
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("filter")) {
                    return;
                }
                // With no grades loaded, or an empty grade list, the filter click does nothing.
                if (myGrades != null && myGrades.size() > 0) {
                    BottomItemDialog bottomItemDialog = new BottomItemDialog(TaskActivity.this);
                    bottomItemDialog.setDelegate(new BottomItemDialog.Delegate() {
                        @Override
                        public void onItemClick(int position) {
                            gradeTagid = myGrades.get(position);
                            // A code without a mapping below leaves the label showing the previous
                            // grade.
                            if ("21".equals(gradeTagid)) {
                                filter.setText("1-2年级");
                            } else if ("22".equals(gradeTagid)) {
                                filter.setText("3-4年级");
                            } else if ("23".equals(gradeTagid)) {
                                filter.setText("5-6年级");
                            } else if ("31".equals(gradeTagid)) {
                                filter.setText("初1-初3");
                            } else if ("41".equals(gradeTagid)) {
                                filter.setText("高1-高3");
                            }

                            // Resetting to page 1 makes onLoadTask clear the old grade's plans.
                            // hasMore is switched back on because an earlier empty reply may have
                            // turned it off.
                            page = 1;
                            mBottomWrapper.setHasMore(true);
                            mBottomWrapper.setLoading(false);
                            loadData(page);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    // Builds labels parallel to myGrades so onItemClick's position maps back to a
                    // code. An unmapped code is shown as its raw text.
                    final List<String> items = new ArrayList<>();
                    for (int i = 0; i < myGrades.size(); i++) {
                        if ("21".equals(myGrades.get(i))) {
                            items.add("1-2年级");
                        } else if ("22".equals(myGrades.get(i))) {
                            items.add("3-4年级");
                        } else if ("23".equals(myGrades.get(i))) {
                            items.add("5-6年级");
                        } else if ("31".equals(myGrades.get(i))) {
                            items.add("初1-初3");
                        } else if ("41".equals(myGrades.get(i))) {
                            items.add("高1-高3");
                        } else {
                            items.add(myGrades.get(i));
                        }
                    }
                    bottomItemDialog.showItems(items);
                }
            }
        });

        //无数据
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);

        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                // If no grade was ever chosen, for example because the first grade reply was
                // empty, refreshing asks for grades again, and onLoadGrade then loads the page.
                if (!TextUtils.isEmpty(gradeTagid)) {
                    loadData(page);
                } else {
                    mTaskPresenter.grade(TaskActivity.this);
                }
            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new PlanAdapter(this, plans);
        mAdapter.setDelegate(new PlanAdapter.Delegate() {
            @Override
            public void onClick(int position, int index) {
                if (antiShake.check("click")) {
                    return;
                }
                // PlanAdapter reports its own index: the header view of mHeaderWrapper is not
                // counted, so position 0 is plans.get(0).
                PlanBean planBean = plans.get(position);
                // index picks the resource inside the plan. The plan's taskId is copied onto it so
                // onLoadStatus can put it on the intent for the opened screen.
                TaskBean taskBean = planBean.getResourceVOList().get(index);
                taskBean.setTaskId(planBean.getTaskId());
                mTaskPresenter.status(TaskActivity.this, planBean.getTaskId(), taskBean);
            }

            @Override
            public void onClickInfo(int position) {
                if (antiShake.check("clickInfo")) {
                    return;
                }
                // Same index as onClick: position 0 is the first plan.
                PlanBean planBean = plans.get(position);
                Intent intent = new Intent(TaskActivity.this, ChildrenActivity.class);
                intent.putExtra("taskId", planBean.getTaskId());
                intent.putExtra("gradeTagid", gradeTagid);

                // isFinish stays true only if every resource has isComplate 1, so a plan with no
                // resources also counts as finished.
                boolean isFinish = true;
                for (int i = 0; i < planBean.getResourceVOList().size(); i++) {
                    if (planBean.getResourceVOList().get(i).getIsComplate() != 1) {
                        isFinish = false;
                        break;
                    }
                }
                if (isFinish) {
                    intent.putExtra("hasFinish", true);
                }

                startActivity(intent);
            }
        });
        // Adapter chain: PlanAdapter, then the header wrapper carrying the filter view, then
        // BottomWrapper for the load-more footer. Data changes are therefore announced on
        // mBottomWrapper.
        mHeaderWrapper = new HeaderAndFooterWrapper(mAdapter);
        mHeaderWrapper.addHeaderView(mFilterView);

        mBottomWrapper = new BottomWrapper(mHeaderWrapper);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more requests the current page value, which onLoadTask has already advanced
                // past the last page received.
                if (!TextUtils.isEmpty(gradeTagid)) {
                    loadData(page);
                }
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // The spinner stays on until onLoadGrade finds no grades or onLoadTask receives a reply.
        mTaskPresenter.grade(this);
        mSwipeRefreshLayout.setRefreshing(true);
        
        antiShake = new AntiShake();
    }

    /**
     * The parameter shadows the field. Every caller passes the field, and onLoadTask later reads
     * the field, not this argument.
     */
    private void loadData(int page) {
        mTaskPresenter.taskList(this, gradeTagid, page);
    }

    @Override
    public void onLoadTask(List<PlanBean> planBeans) {
        mSwipeRefreshLayout.setRefreshing(false);

        // Example: a refresh sets page to 1, a reply of 10 plans clears the list, adds them and
        // sets page to 2, and load-more then asks for page 2. If that reply is empty, hasMore goes
        // off and page stays 2.
        if (page == 1) {
            plans.clear();
        }
        if (planBeans != null && planBeans.size() > 0) {
            plans.addAll(planBeans);
            // hasMore stays on after results arrive, so load-more asks for the next page; an
            // empty reply switches it off until a refresh or a grade change.
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The empty view depends on the whole list, so an empty later page keeps the earlier
        // results visible.
        if (plans.size() != 0) {
            mNodata.setVisibility(View.GONE);
        } else {
            mNodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadStatus(StatusBean statusBean, TaskBean taskBean) {
        // Only a non-null status other than 1 opens the item. A null status or status 1 falls
        // through to the toast.
        if (statusBean != null && statusBean.getStatus() != 1) {
            // Types 1 and 2 open the same screen, with type 2 adding the isAudio flag. Any other
            // type except 3 does nothing.
            if (taskBean.getResourceType() == 1 || taskBean.getResourceType() == 2) {
                Intent intent = new Intent(this, ArticleActivity5.class);
                intent.putExtra("taskId", taskBean.getTaskId());
                if (taskBean.getResourceType() == 2) {
                    intent.putExtra("isAudio", true);
                }
                String resourceId = taskBean.getResourceId();
                try {
                    // A non-numeric resourceId throws here, is caught, and no screen opens.
                    int id = Integer.parseInt(resourceId);
                    intent.putExtra("articleId", id);
                    // A completed item is opened without a result. An incomplete one is opened for
                    // a result so its return can mark it complete.
                    if (taskBean.getIsComplate() == 1) {
                        startActivity(intent);
                    } else {
                        startActivityForResult(intent, ARTICLE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (taskBean.getResourceType() == 3) {
                Intent intent = new Intent(this, SpecialDetailActivity.class);
                intent.putExtra("taskId", taskBean.getTaskId());
                // Unlike articleId, specialId is passed as the raw string, and onActivityResult
                // compares it as a string.
                intent.putExtra("specialId", taskBean.getResourceId());
                if (taskBean.getIsComplate() == 1) {
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, VIDEO);
                }
            }
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), "已下架", Toast.LENGTH_SHORT);
            toast.setText("已下架");
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
        }
    }

    @Override
    public void onLoadGrade(List<String> gradeId) {
        // The list is stored even when it is null or empty, which keeps the filter dialog from
        // opening.
        this.myGrades = gradeId;
        if (gradeId != null && gradeId.size() > 0) {
            gradeTagid = gradeId.get(0);
            if ("21".equals(gradeTagid)) {
                filter.setText("1-2年级");
            } else if ("22".equals(gradeTagid)) {
                filter.setText("3-4年级");
            } else if ("23".equals(gradeTagid)) {
                filter.setText("5-6年级");
            } else if ("31".equals(gradeTagid)) {
                filter.setText("初1-初3");
            } else if ("41".equals(gradeTagid)) {
                filter.setText("高1-高3");
            }
            // This uses whatever page currently holds. On startup and after a refresh that is 1.
            loadData(page);
        } else {
            // With no grades, only the spinner stops. No list request is made and gradeTagid keeps
            // its previous value.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == ARTICLE) {
                // The int extra is turned into a string to compare with the string resourceId. A
                // missing extra gives "0".
                String articleId = "" + data.getIntExtra("articleId", 0);
                for (int i = 0; i < plans.size(); i++) {
                    PlanBean planBean = plans.get(i);
                    for (int j = 0; j < planBean.getResourceVOList().size(); j++) {
                        TaskBean taskBean = planBean.getResourceVOList().get(j);
                        if (articleId.equals(taskBean.getResourceId())) {
                            taskBean.setIsComplate(1);
                            // The break leaves only the inner loop, so each plan marks at most its
                            // first match, but every plan is still searched.
                            break;
                        }
                    }
                }
                // The notification goes through the outermost wrapper so the header and footer
                // offsets stay consistent.
                mBottomWrapper.notifyDataSetChanged();
            } else if (requestCode == VIDEO) {
                // The returned specialId is matched against resourceId in the same
                // one-match-per-plan way as articles.
                String specialId = data.getStringExtra("specialId");
                for (int i = 0; i < plans.size(); i++) {
                    PlanBean planBean = plans.get(i);
                    for (int j = 0; j < planBean.getResourceVOList().size(); j++) {
                        TaskBean taskBean = planBean.getResourceVOList().get(j);
                        if (specialId.equals(taskBean.getResourceId())) {
                            taskBean.setIsComplate(1);
                            break;
                        }
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
            }
        }
    }
}
