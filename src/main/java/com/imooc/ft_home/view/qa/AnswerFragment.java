/*
 * Shows the current user's answers as a paged list, with pull-to-refresh, load-more at the bottom,
 * and per-item open, edit and delete actions. loadData asks AnswerPresenter.findComment for one
 * page and sets loading. onLoadAnswer clears that flag, appends the records, advances page and
 * updates the answer count on the host, which must be a MyQaActivity because of the casts. A
 * refresh asked for mid-request is queued in refreshQueued and replayed when the pending reply
 * arrives, so that reply is not shown after page was reset. Edits come back through
 * onActivityResult and deletes through onDeleteComment, and both patch the in-memory list.
 */
package com.imooc.ft_home.view.qa;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.imooc.ft_home.model.AnswerBean;
import com.imooc.ft_home.view.iview.IAnswerView;
import com.imooc.ft_home.view.presenter.AnswerPresenter;
import com.imooc.ft_home.view.qa.adapter.AnswerAdapter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class AnswerFragment extends BaseFragment implements IAnswerView {
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private BottomWrapper mBottomWrapper;
    private AnswerAdapter mAdapter;
    private AntiShake antiShake;

    /**
     * Next page to request; starts at 1 and only moves forward when a reply brings records.
     */
    private int page = 1;
    /**
     * Backing list shared with AnswerAdapter by reference, so changes here appear after
     * notifyDataSetChanged on the wrapper.
     */
    private List<AnswerBean.SubAnswerBean> answers = new ArrayList<>();
    private AnswerPresenter mAnswerPresenter;
    private View mNodata;
    /**
     * Total reported by the server, then lowered locally by one for each delete.
     */
    private int answerCount;
    // True while a findComment request has not yet answered.
    private boolean loading;
    // Set when a refresh is asked for while another page is still on its way.
    private boolean refreshQueued;

    private static final int EDIT = 1;

    public static Fragment newInstance() {
        AnswerFragment fragment = new AnswerFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_answer, null);
        mAnswerPresenter = new AnswerPresenter(this);
        mNodata = root.findViewById(R.id.nodata);
        mSwipeRefreshLayout = root.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loading) {
                    // The pending reply belongs to an earlier page; the refresh starts once it arrives.
                    refreshQueued = true;
                    ((MyQaActivity) mContext).read();
                    return;
                }
                // Resetting the wrapper's flags turns load-more back on after an earlier empty
                // page switched it off.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);
                ((MyQaActivity) mContext).read();
            }
        });
        mRecyclerView = root.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new AnswerAdapter(mContext, answers);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // A click is dropped whenever AntiShake.check returns true for its key.
                if (antiShake.check("detail")) {
                    return;
                }
                AnswerBean.SubAnswerBean answerBean = answers.get(position);
                Intent intent = new Intent(mContext, QuestionActivity1.class);
                intent.putExtra("id", answerBean.getAnswerId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setDelegate(new AnswerAdapter.Delegate() {
            @Override
            public void onEdit(int position) {
                if (antiShake.check("edit")) {
                    return;
                }
                AnswerBean.SubAnswerBean answerBean = answers.get(position);
                Intent intent = new Intent(mContext, EditAnswerActivity.class);
                intent.putExtra("answer", answerBean);
                // The EDIT request code routes the edited answer back to onActivityResult.
                startActivityForResult(intent, EDIT);
            }

            @Override
            public void onDelete(int position) {
                if (antiShake.check("edit")) {
                    return;
                }
                AnswerBean.SubAnswerBean answerBean = answers.get(position);
                // The list itself changes only when onDeleteComment is called back, not here.
                mAnswerPresenter.deleteComment(mContext, answerBean.getId());
            }
        });
        // The wrapper is the adapter the RecyclerView uses, so every refresh goes through
        // mBottomWrapper.notifyDataSetChanged.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the field page, which already points at the next page not yet loaded.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // Created after the listeners are set, but before any click can reach them.
        antiShake = new AntiShake();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load uses page 1 and shows the refresh spinner until onLoadAnswer stops it.
        loadData(page);
        mSwipeRefreshLayout.setRefreshing(true);
    }

    private void loadData(int page) {
        // The parameter shadows the field; every caller passes the field.
        loading = true;
        long userId = LoginImpl.getInstance().getUser_id(mContext);
        mAnswerPresenter.findComment(mContext, userId, page);
    }

    @Override
    public void onLoadAnswer(AnswerBean answerBean) {
        loading = false;
        // The reply is discarded and the spinner is left running, since a fresh page 1 request
        // goes out at once.
        if (refreshQueued) {
            refreshQueued = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        // page still holds the number that was requested, so page 1 means the new records replace
        // the old list.
        if (page == 1) {
            answers.clear();
        }
        if (answerBean == null) {
            answerCount = 0;
            ((MyQaActivity) mContext).onLoadAnswerCount(answerCount);
        } else {
            answerCount = answerBean.getTotal();
            ((MyQaActivity) mContext).onLoadAnswerCount(answerCount);
        }
        // Example: page 1 returns records, which are appended, and page becomes 2. If page 2 then
        // returns an empty or null list, load-more is switched off and page stays 2. A null bean
        // also counts as no records.
        if (answerBean != null && answerBean.getRecords() != null && answerBean.getRecords().size() > 0) {
            answers.addAll(answerBean.getRecords());
            mBottomWrapper.setLoading(false);
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }
        mBottomWrapper.notifyDataSetChanged();
        if (answers.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteComment(int id) {
        // The count drops even if the id is not found in the loaded list.
        answerCount--;
        ((MyQaActivity) mContext).onLoadAnswerCount(answerCount);
        for (int i = 0; i < answers.size(); i++) {
            AnswerBean.SubAnswerBean answerBean = answers.get(i);
            if (id == answerBean.getId()) {
                // Breaks after the first match, so at most one row is removed.
                answers.remove(answerBean);
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
        if (answers.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);
        } else {
            mNodata.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == EDIT) {
            // With RESULT_OK and EDIT, the returned intent must carry the edited answer under
            // "answer".
            AnswerBean.SubAnswerBean answer = (AnswerBean.SubAnswerBean) data.getSerializableExtra("answer");
            for (int i = 0; i < answers.size(); i++) {
                AnswerBean.SubAnswerBean answerBean = answers.get(i);
                if (answer.getId() == answerBean.getId()) {
                    // Whichever content field the loaded item already uses gets updated: a
                    // non-empty getTowContent takes the new TowContent, otherwise OneContent is
                    // replaced.
                    if (!TextUtils.isEmpty(answerBean.getTowContent())) {
                        answerBean.setTowContent(answer.getTowContent());
                    } else {
                        answerBean.setOneContent(answer.getOneContent());
                    }
                    break;
                }
            }
            mBottomWrapper.notifyDataSetChanged();
        }
    }
}
