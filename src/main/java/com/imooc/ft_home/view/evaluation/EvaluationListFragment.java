/*
 * Shows a paged list of evaluations of one type, with pull-to-refresh, load-more at the bottom and
 * an empty-state view. Every load goes through loadData to the presenter, and the reply comes back
 * in onLoadEvaluation. That callback fills the shared evaluations list, advances page and updates
 * the BottomWrapper that the RecyclerView displays. The loadingMore and refreshPending flags keep
 * a refresh and a load-more from overlapping: a refresh asked for during a load-more waits for
 * that reply. Login and logout events arrive through EventBus and trigger refresh; the fragment is
 * registered from onCreate until onDestroy.
 */
package com.imooc.ft_home.view.evaluation;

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
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.TipBean;
import com.imooc.ft_home.v3.evaluation.adapter.EvaluationListAdapterV3;
import com.imooc.ft_home.view.evaluation.adapter.EvaluationListAdapter;
import com.imooc.ft_home.view.iview.IEvaluationListView;
import com.imooc.ft_home.view.presenter.EvaluationListPresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvaluationListFragment extends BaseFragment implements IEvaluationListView {

    /**
     * Empty-state view, shown whenever the whole list is empty after a reply.
     */
    private View mNodata;

    /**
     * Evaluation category sent with every request and mapped to a label by getTitle.
     */
    private int type;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private EvaluationListAdapter mAdapter;
    private EvaluationListAdapterV3 mAdapter1;
    private BottomWrapper mBottomWrapper;
    /**
     * Next page to request: starts at 1, goes up after each non-empty reply and goes back to 1 on
     * refresh.
     */
    private int page = 1;
    /**
     * True from a load-more request until the next onLoadEvaluation, whatever that reply holds.
     */
    private boolean loadingMore;
    /**
     * Records a refresh asked for during a load-more, so onLoadEvaluation can start it once that
     * reply arrives.
     */
    private boolean refreshPending;
    /**
     * One list instance handed to both adapters and changed in place, so notifyDataSetChanged
     * shows the changes and click positions index into it.
     */
    private List<EvaluationBean.SubEvaluationBean> evaluations = new ArrayList<>();

    /**
     * The type is stored in the arguments so onCreate can restore it after recreation, and it is
     * also set directly on the new instance.
     */
    public static Fragment newInstance(int type) {
        EvaluationListFragment fragment = new EvaluationListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        fragment.setType(type);
        return fragment;
    }

    public void setType(int type) {
        this.type = type;
    }

    private Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Must come before any event can reach the @Subscribe methods; it is paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

        // The arguments override the field, so a fragment recreated by the system, whose field
        // starts at 0, gets its type back.
        Bundle bundle = getArguments();
        if (bundle!=null){
            type = bundle.getInt("type");
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evaluation_list, null);
        mEvaluationListPresenter = new EvaluationListPresenter(this);

        mNodata = view.findViewById(R.id.nodata);

        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes onLoadEvaluation clear the list before adding, and
                // re-enables load-more after an earlier end of list. A pending load-more is
                // answered first, and the refresh follows it.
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

        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        mAdapter = new EvaluationListAdapter(mContext, evaluations);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A true result from check drops the click, so rapid taps cannot open the detail
                // screen twice.
                if (antiShake.check("detail")) {
                    return;
                }

                EvaluationBean.SubEvaluationBean subEvaluationBean = evaluations.get(position);
                Intent intent1 = new Intent(mContext, EvaluationDetailActivity.class);
                // The id is sent as a string, and onActivityResult matches it with the same "" +
                // id conversion.
                intent1.putExtra("examId", "" + subEvaluationBean.getId());
                startActivityForResult(intent1, DETAIL);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Built over the same evaluations list; this is the adapter that the wrapper below shows.
        mAdapter1 = new EvaluationListAdapterV3(mContext, evaluations);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }

                EvaluationBean.SubEvaluationBean subEvaluationBean = evaluations.get(position);
                Intent intent1 = new Intent(mContext, EvaluationDetailActivity.class);
                intent1.putExtra("examId", "" + subEvaluationBean.getId());
                startActivityForResult(intent1, DETAIL);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // Every notify call in this class goes to the wrapper, because it is the adapter set on
        // the RecyclerView.
        mBottomWrapper = new BottomWrapper<>(mAdapter1);

        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is set before the request, so a refresh that comes in meanwhile is
                // deferred. page already points past the last page loaded.
                loadingMore = true;
                loadData(page);
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // Created after the click listeners, which read it only when a click happens.
        antiShake = new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load asks for page 1 and turns the spinner on by hand, because no swipe
        // gesture started it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * The parameter shadows the field. The reply is handled in onLoadEvaluation, which decides
     * between clearing and appending by looking at the field page.
     */
    private void loadData(int page) {
        mEvaluationListPresenter.evaluationList(mContext, type, page);
    }

    /**
     * Public reload used by the login and logout handlers. Unlike the swipe path, it sets the
     * spinner itself, and when deferred it keeps the spinner on until the pending reload finishes.
     */
    public void refresh() {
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
    public void onLoadTip(TipBean tipBean) {

    }

    @Override
    public void onLoadEvaluation(EvaluationBean evaluationBean) {
        // Any reply ends a load-more in flight, so the flag is cleared before anything else.
        loadingMore = false;
        // The data in this reply is dropped and page 1 is requested instead, with the spinner left
        // on. Example: a page-3 load-more is in flight when a login happens; the page-3 reply is
        // ignored and page 1 reloads.
        if (refreshPending) {
            refreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // A page-1 reply replaces the list instead of appending to it.
        if (page == 1) {
            evaluations.clear();
        }

        // A null bean, null records and empty records are all treated as the end of the list.
        if (evaluationBean != null && evaluationBean.getRecords() != null && evaluationBean.getRecords().size() > 0) {

            evaluations.addAll(evaluationBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();

            // Example: after page 1 returns 10 records, page becomes 2, and the next load-more
            // asks for page 2.
            page++;

        } else {
            // Turns load-more off until a refresh calls setHasMore(true) again.
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }

        // The check looks at the whole list, so an empty later page leaves earlier items visible
        // and the empty view hidden.
        if (evaluations.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }

    }

    /**
     * Maps types 1, 2 and 3 to their labels; any other type gives an empty string.
     */
    public String getTitle() {
        if (type == 1) {
            return "学生自评";
        }

        if (type == 2) {
            return "家长自评";
        }

        if (type == 3) {
            return "互评";
        }
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK carries updated state; other result codes leave the list untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == DETAIL) {
            // Sync the test state returned by the detail screen into the list item
            String examId = data.getStringExtra("examId");
            // Both values default to 0 when the detail screen leaves the extra out.
            int isTested = data.getIntExtra("isTested", 0);
            int answerNum = data.getIntExtra("answerNum", 0);
            // Linear scan that updates only the first item whose id string matches.
            for (int i = 0; i < evaluations.size(); i++) {
                EvaluationBean.SubEvaluationBean subEvaluationBean = evaluations.get(i);
                if (("" + subEvaluationBean.getId()).equals(examId)) {
                    subEvaluationBean.setIsTested(isTested);
                    subEvaluationBean.setAnswerNum(answerNum);
                    break;
                }
            }
            // Redraws through the wrapper even when no item matched.
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    private EvaluationListPresenter mEvaluationListPresenter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request code that routes detail-screen results into onActivityResult.
     */
    private static final int DETAIL = 256;
    private AntiShake antiShake;

    @Override
    public void onLoadChildren(List<ChildBean> childBeans) {

    }

    /**
     * Delivered on the main thread so refresh can touch views; login and logout both reload from
     * page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent event) {
        refresh();
    }
}
