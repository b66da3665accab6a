/*
 * Shows a paged, pull-to-refresh list of questions. With type 3 it lists the signed-in user's own
 * questions with edit and delete actions and reports their total to its MyQaActivity host; any
 * other type loads a list by that type and adds a fixed footer view. Pages are requested through
 * QaListPresenter and answered in onLoadQa, which appends records and advances the page; the
 * loadingMore and refreshPending flags keep a refresh from overlapping a load-more. Edits and
 * deletions arrive through onActivityResult and onDelete, which change the shared qas list in
 * place.
 */
package com.imooc.ft_home.view.qa;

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
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.view.iview.IQaListView;
import com.imooc.ft_home.view.presenter.QaListPresenter;
import com.imooc.ft_home.view.qa.adapter.MyQaAdapter;
import com.imooc.ft_home.view.qa.adapter.QaAdapter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class QaListFragment extends BaseFragment implements IQaListView {

    private Context mContext;
    private int type;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private QaAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;
    private QaListPresenter mQaListPresenter;
    /**
     * The next page to request, starting at 1; it advances only when a response brings records.
     */
    private int page = 1;
    /**
     * True while a load-more request is outstanding; onLoadQa clears it first thing.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh is asked for during a load-more; onLoadQa then discards that reply and
     * reloads page 1.
     */
    private boolean refreshPending;
    /**
     * The backing list shared by both adapters. Every load, edit and delete changes it and then
     * notifies the wrapper.
     */
    private List<QaBean.SubQaBean> qas = new ArrayList<>();
    private View mNodata;
    private MyQaAdapter mAdapter1;
    /**
     * The question total shown in the host's tab. It is set from each response and decremented on
     * each delete.
     */
    private int qaCount;
    private AntiShake antiShake;

    /**
     * Request code for the AskActivity edit screen, matched in onActivityResult.
     */
    private static final int EDIT = 1;

    /**
     * The type is stored both in the arguments and in the field. onCreate reads it back from the
     * arguments, which also covers a fragment the system recreates without this factory.
     */
    public static Fragment newInstance(int type) {
        QaListFragment qaFragment = new QaListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        qaFragment.setArguments(args);
        qaFragment.setType(type);
        return qaFragment;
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
            type = bundle.getInt("type");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa_list, null);
        mQaListPresenter = new QaListPresenter(this);

        mNodata = view.findViewById(R.id.nodata);
        mSwipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and re-enables load-more, which an earlier empty
                // page may have switched off. A pending load-more is answered first, and the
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
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new QaAdapter(mContext, qas);
        if (type == 2) {
            mAdapter.setType(1);
        }
        // Both item listeners open QuestionActivity1 with the tapped question's id, and a true
        // antiShake.check drops repeated taps.
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("detail")){
                    return;
                }
                QaBean.SubQaBean bean = qas.get(position);
                Intent intent = new Intent(mContext, QuestionActivity1.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter1 = new MyQaAdapter(mContext, qas);
        mAdapter1.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("detail")){
                    return;
                }
                QaBean.SubQaBean bean = qas.get(position);
                Intent intent = new Intent(mContext, QuestionActivity1.class);
                intent.putExtra("id", bean.getId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Edit and delete are offered only through MyQaAdapter, which is attached only for type 3,
        // so the cast to MyQaActivity in onDelete matches its host.
        mAdapter1.setDelegate(new MyQaAdapter.Delegate() {
            @Override
            public void onEdit(int position) {
                if(antiShake.check("edit")){
                    return;
                }
                QaBean.SubQaBean bean = qas.get(position);
                Intent intent = new Intent(mContext, AskActivity.class);
                intent.putExtra("isEdit", true);
                intent.putExtra("qa", bean);
                // The edit screen is started for a result so onActivityResult can patch the edited
                // question into the list.
                startActivityForResult(intent, EDIT);
            }

            @Override
            public void onDelete(int position) {
                if(antiShake.check("delete")){
                    return;
                }
                QaBean.SubQaBean bean = qas.get(position);
                // Only the request is sent here; the list and count change in onDelete.
                mQaListPresenter.question1(mContext, bean.getId());
            }
        });
        // Type 3 attaches the load-more wrapper alone, while other types put a header/footer
        // wrapper around it. That is why the later notifications choose the outermost wrapper by
        // type.
        if (type == 3) {
            mBottomWrapper = new BottomWrapper(mAdapter1);
        } else {
            mBottomWrapper = new BottomWrapper(mAdapter);
        }
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The flag is set before the request so a refresh arriving in the meantime is
                // deferred instead of overlapping it. page already points at the next page to
                // fetch.
                loadingMore = true;
                loadData(page);
            }
        });
        if (type == 3) {
            mRecyclerView.setAdapter(mBottomWrapper);
        } else {
            mHeaderWrapper = new HeaderAndFooterWrapper(mBottomWrapper);
            View bottomView = LayoutInflater.from(mContext).inflate(R.layout.view_bottom, null);
            mHeaderWrapper.addFootView(bottomView);
            mRecyclerView.setAdapter(mHeaderWrapper);
        }
        antiShake=new AntiShake();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loads page 1 first; the spinner stays on until onLoadQa turns it off.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    /**
     * Type 3 queries by the signed-in user's id; other types pass type itself to the presenter.
     */
    private void loadData(int page) {
        if (type == 3) {
            LoginImpl loginImpl=LoginImpl.getInstance();
            long userId=loginImpl.getUser_id(mContext);
            mQaListPresenter.findQa1(mContext, userId, page);
        } else {
            mQaListPresenter.findQa(mContext, type, page);
        }
    }

    /**
     * The same reset as a swipe refresh, callable from code, which also turns the spinner on. When
     * deferred, the spinner stays on until the queued reload is answered.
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
    public void onLoadQa(QaBean qaBean) {
        loadingMore = false;
        // Handles a refresh requested during a load-more. This reply is discarded and page 1 is
        // requested while the spinner stays on. That reply then arrives with refreshPending false
        // and replaces the list.
        if (refreshPending) {
            refreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // Page 1 replaces the list rather than appending, so each refresh starts clean.
        if (page == 1) {
            qas.clear();
        }
        // A missing response counts as zero questions, and only type 3 reports the count to its
        // host.
        if (qaBean == null) {
            qaCount = 0;
            if (type == 3) {
                ((MyQaActivity) mContext).onLoadQaCount(qaCount);
            }

        } else {
            if (type == 3) {
                qaCount= qaBean.getTotal();
                ((MyQaActivity) mContext).onLoadQaCount(qaCount);
            }
        }
        // For example, if page 1 brings 10 records, qas holds 10 and page becomes 2. If page 2
        // then comes back empty, hasMore is switched off and page stays 2 until a refresh resets
        // it.
        if (qaBean != null && qaBean.getRecords()!= null && qaBean.getRecords().size() > 0) {
            qas.addAll(qaBean.getRecords());
            mBottomWrapper.setLoading(false);
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }
        // Notifies the outermost adapter actually attached to the RecyclerView.
        if (type == 3) {
            mBottomWrapper.notifyDataSetChanged();
        } else {
            mHeaderWrapper.notifyDataSetChanged();
        }

        // After every load, the empty view follows the list size.
        if (qas.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDelete(String qaId) {
        // The count drops once per call, before the list is searched. Only the first question with
        // a matching id is removed.
        qaCount--;
        ((MyQaActivity) mContext).onLoadQaCount(qaCount);
        for (int i = 0; i < qas.size(); i++) {
            QaBean.SubQaBean qa = qas.get(i);
            if (qaId.equals(qa.getId())) {
                qas.remove(qa);
                break;
            }
        }
        // mBottomWrapper is the attached adapter for type 3, the only type whose list offers
        // delete.
        mBottomWrapper.notifyDataSetChanged();
        if (qas.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit leaves the list untouched.
        if(resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case EDIT:
                // Only the title and content of the question with the same id are copied into the
                // listed object, so its other fields keep their list values.
                QaBean.SubQaBean qaBean = (QaBean.SubQaBean) data.getSerializableExtra("qa");
                for (int i = 0; i < qas.size(); i++) {
                    QaBean.SubQaBean q = qas.get(i);
                    if (qaBean.getId().equals(q.getId())) {
                        q.setTitle(qaBean.getTitle());
                        q.setContent(qaBean.getContent());
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
                break;
        }
    }
}
