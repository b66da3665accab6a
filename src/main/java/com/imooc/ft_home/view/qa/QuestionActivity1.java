/*
 * Shows one question-and-answer item with its comments in a RecyclerView, and lets the user post,
 * like and open comments. Requests go out through QuestionInfoPresenter, and results come back
 * through the IQuestionInfoView callbacks, which update the adapter and the comment lists.
 * Comments of type 1 and type 2 are cached in separate lists, each with its own page counter. The
 * visible list is rebuilt from whichever cache matches the adapter's current type, behind a
 * placeholder item at index 0. Opening a comment starts TwoCommentActivity1 for a result, and the
 * returned reply count and like state are merged back into both caches.
 */
package com.imooc.ft_home.view.qa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QaInfoBean;
import com.imooc.ft_home.view.course.TwoCommentActivity1;
import com.imooc.ft_home.view.iview.IQuestionInfoView;
import com.imooc.ft_home.view.presenter.QuestionInfoPresenter;
import com.imooc.ft_home.view.qa.adapter.QuestionAdapter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答详情
 */
public class QuestionActivity1 extends BaseActivity implements IQuestionInfoView {

    private View mEdit;
    private CommentDialog commentDialog;
    private QuestionInfoPresenter mQuestionInfoPresenter;
    private RecyclerView mRecyclerView;
    private QuestionAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private View mNodata;
    private TextView mTip;
    private AntiShake antiShake;
    private Toolbar mToolbar;
    private TextView mTitle;
    private String qaId;
    /**
     * Request code for TwoCommentActivity1; onActivityResult uses it to tell those results apart.
     */
    private static final int TWO_COMMENT = 1;

    /**
     * Next page to request for type 1 comments. It starts at 1 and rises by one only after a
     * non-empty response; page2 does the same for type 2.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * Set after a comment is posted and handed to the next CommentDialog.show call, which then
     * resets it, so the flag affects only one showing.
     */
    private boolean needClear;

    /**
     * Index 0 always holds the placeholder added in onCreate. Every rebuild clears only from index
     * 1 onward, so the placeholder stays first.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();//显示集合
    /**
     * Cache of type 1 comments accumulated across pages; comments2 is the same for type 2. Both
     * outlive type switches, so switching back can redraw without refetching.
     */
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question1);

        mQuestionInfoPresenter = new QuestionInfoPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("");

        // The question id is sent with every presenter request and passed to TwoCommentActivity1
        // as "code".
        qaId = getIntent().getStringExtra("id");

        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) return;
                // If hsaLogin returns false, the tap stops here. Otherwise tutor's answer arrives
                // in onLoadTutor, which opens the comment dialog.
                if (!LoginImpl.getInstance().hsaLogin(QuestionActivity1.this, true)) return;

                mQuestionInfoPresenter.tutor(QuestionActivity1.this);
            }
        });

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);

        // Placeholder item with show type 1 that sits at position 0 of the adapter's list ahead of
        // the real comments.
        CommentBean.SubCommentBean temp = new CommentBean.SubCommentBean();
        temp.setShowType(1);
        comments.add(temp);
        mAdapter = new QuestionAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("twocomment")) return;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter.setOnCommentListener(new QuestionAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                // The position is used directly as an index into comments, placeholder included.
                CommentBean.SubCommentBean comment = comments.get(position);
                Intent intent = new Intent(QuestionActivity1.this, TwoCommentActivity1.class);
                intent.putExtra("comment", comment);
                intent.putExtra("code", qaId);
                intent.putExtra("type", 3);
                startActivityForResult(intent, TWO_COMMENT);
            }

            @Override
            public void onComment1(int position) {
                CommentBean.SubCommentBean comment = comments.get(position);
                Intent intent = new Intent(QuestionActivity1.this, TwoCommentActivity1.class);
                intent.putExtra("comment", comment);
                intent.putExtra("code", qaId);
                intent.putExtra("type", 3);
                // Identical to onComment except for the extra showDialog flag set to true.
                intent.putExtra("showDialog", true);
                startActivityForResult(intent, TWO_COMMENT);
            }
        });

        mAdapter.setOnLikeListener(new QuestionAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int like) {
                if (!LoginImpl.getInstance().hsaLogin(QuestionActivity1.this, true)) return;

                // The presenter's answer comes back through onLike, which adjusts the cached
                // counts.
                mQuestionInfoPresenter.like2(QuestionActivity1.this, id, like);
            }
        });

        mAdapter.setOnSelectTypeListener(new QuestionAdapter.OnSelectTypeListener() {
            @Override
            public void onSelectType(int position) {
                // Only positions 1 and 2 reset paging. loadData sends mAdapter.getType() rather
                // than position, so the request follows the type the adapter holds at this moment.
                // The comment total is refreshed for any position.
                if (position == 1) {
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    page1 = 1;
                    loadData(page1);
                } else if (position == 2) {
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    page2 = 1;
                    loadData(page2);
                }
                mQuestionInfoPresenter.commentTotal(QuestionActivity1.this, qaId);
            }
        });

        // The RecyclerView displays this wrapper rather than mAdapter, so every data change in
        // this class is announced through mBottomWrapper.notifyDataSetChanged.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Continues paging with the counter of the current type. Any other type value
                // requests nothing.
                if (mAdapter.getType() == 1) {
                    loadData(page1);
                } else if (mAdapter.getType() == 2) {
                    loadData(page2);
                }
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // Initial requests; their results arrive in onLoadQuestion and onLoadCount.
        mQuestionInfoPresenter.question(this, qaId);
        mQuestionInfoPresenter.commentTotal(this, qaId);

        // The click listeners above read antiShake only when a click arrives, which is after
        // onCreate has returned.
        antiShake = new AntiShake();

    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // Both counters go back to 1 so that either type reloads from its first page. Only the
        // current type is requested now.
        page1 = 1;
        page2 = 1;

        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);

        if (mAdapter.getType() == 1) {
            loadData(page1);
        } else if (mAdapter.getType() == 2) {
            loadData(page2);
        }

        mQuestionInfoPresenter.commentTotal(this, qaId);
    }

    private void loadData(int page) {
        // The comment type comes from the adapter and the page from the caller, so callers must
        // pass the counter that matches the current type.
        mQuestionInfoPresenter.queryOneComment2(this, qaId, mAdapter.getType(), page);
    }

    @Override
    public void onLoadQuestion(QaInfoBean bean) {
        // A null bean shows the no-data view with a message and leaves the adapter untouched.
        if (bean == null) {
            mNodata.setVisibility(View.VISIBLE);
            mTip.setText("该问答不存在");
            return;
        }

        mAdapter.setQaInfoBean(bean);
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onComment() {
        // The count is raised locally so the header changes at once; the commentTotal request then
        // overwrites it through onLoadCount. The list then switches to type 2 and reloads from
        // page 1.
        needClear = true;
        mAdapter.setCommentCount(mAdapter.getCommentCount() + 1);
        mQuestionInfoPresenter.commentTotal(this, qaId);

        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        // loadData asks for the adapter's type, so the newest type is set first.
        mAdapter.setType(2);
        loadData(page2);
    }

    @Override
    public void onLike(int id, int like) {
        // The same comment can appear in both caches, so both are searched, and each loop stops at
        // its first match. For example, thumbs 5 with like 1 becomes 6 with flag 1, and any other
        // like value gives 4 with flag 0.
        for (int i = 0; i < comments1.size(); i++) {
            CommentBean.SubCommentBean item = comments1.get(i);
            if (item.getId() == id) {
                if (like == 1) {
                    item.setThumbs(item.getThumbs() + 1);
                    item.setThumbFlag(1);
                } else {
                    item.setThumbs(item.getThumbs() - 1);
                    item.setThumbFlag(0);
                }
                break;
            }
        }

        for (int i = 0; i < comments2.size(); i++) {
            CommentBean.SubCommentBean item = comments2.get(i);
            if (item.getId() == id) {
                if (like == 1) {
                    item.setThumbs(item.getThumbs() + 1);
                    item.setThumbFlag(1);
                } else {
                    item.setThumbs(item.getThumbs() - 1);
                    item.setThumbFlag(0);
                }
                break;
            }
        }

        // Rebuilds the visible list from the cache of the current type, keeping the placeholder at
        // index 0.
        if (mAdapter.getType() == 1) {
            if (comments.size() > 1) {
                comments.subList(1, comments.size()).clear();
            }
            comments.addAll(comments1);
            mBottomWrapper.notifyDataSetChanged();
        } else if (mAdapter.getType() == 2) {
            if (comments.size() > 1) {
                comments.subList(1, comments.size()).clear();
            }
            comments.addAll(comments2);
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadComment(CommentBean bean, int type) {
        // Here type is the type of the response, while the rebuild below uses the adapter's
        // current type. A late response for the other type updates only its cache and leaves the
        // screen as it is.
        if (type == 1) {
            // The counter is tested before it is incremented, so only a first-page response clears
            // stale entries. With page1 at 1 and ten records, comments1 is emptied, refilled with
            // ten, and page1 becomes 2.
            if (page1 == 1) {
                comments1.clear();
            }
            // A null or empty response stops the load-more footer and leaves the counter
            // unchanged, so a later request asks for the same page again.
            if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments1.addAll(bean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page1++;
            }
        } else if (type == 2) {
            if (page2 == 1) {
                comments2.clear();
            }
            if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments2.addAll(bean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page2++;
            }
        }

        if (mAdapter.getType() == 1) {
            if (comments.size() > 1) {
                comments.subList(1, comments.size()).clear();
            }
            comments.addAll(comments1);
            mBottomWrapper.notifyDataSetChanged();
        } else if (mAdapter.getType() == 2) {
            if (comments.size() > 1) {
                comments.subList(1, comments.size()).clear();
            }
            comments.addAll(comments2);
            mBottomWrapper.notifyDataSetChanged();
        }

    }

    @Override
    public void onLoadCount(int count) {
        // Replaces any locally adjusted count with the value reported by the presenter.
        mAdapter.setCommentCount(count);
    }


    @Override
    public void onLoadTutor(int type) {

        // The dialog and its delegate are created once and reused for every later showing.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setDelegate(new CommentDialog.Delegate() {
                @Override
                public void onComment(String comment) {
                    QaInfoBean bean = mAdapter.getQaInfoBean();
                    // Without loaded question info nothing is sent. Without a user bean, getUser
                    // is called instead and this comment is not posted.
                    if (bean != null) {
                        UserBean userBean = LoginImpl.getInstance().getUserBean();
                        if (userBean != null) {
                            mQuestionInfoPresenter.addOneComment2(QuestionActivity1.this, qaId, comment, userBean.getAvatarUrl(), userBean.getNickname(), 0, 0);
                        } else {
                            LoginImpl.getInstance().getUser(QuestionActivity1.this);
                        }
                    }
                }
            });
        }

        // setWord is called only for type 1. Because the dialog is reused, a value set earlier
        // stays in effect for later showings.
        if (type == 1) {
            commentDialog.setWord(800);
        }

        // needClear is consumed here, so only the first showing after a posted comment receives
        // true.
        commentDialog.show("", needClear);
        needClear = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                // A missing extra counts as 0 replies. For example, a total of 10 with 2 replies
                // becomes 12.
                int reply = data.getIntExtra("reply", 0);
                mAdapter.setCommentCount(mAdapter.getCommentCount() + reply);

                // The matching item in each cache takes its thumbs and thumb flag from the
                // returned comment and adds the reply count to its own comment count.
                CommentBean.SubCommentBean comment = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
                for (int i = 0; i < comments1.size(); i++) {
                    CommentBean.SubCommentBean item = comments1.get(i);
                    if (item.getId() == comment.getId()) {
                        item.setThumbs(comment.getThumbs());
                        item.setThumbFlag(comment.getThumbFlag());
                        item.setComments(item.getComments() + reply);
                        break;
                    }
                }

                for (int i = 0; i < comments2.size(); i++) {
                    CommentBean.SubCommentBean item = comments2.get(i);
                    if (item.getId() == comment.getId()) {
                        item.setThumbs(comment.getThumbs());
                        item.setThumbFlag(comment.getThumbFlag());
                        item.setComments(item.getComments() + reply);
                        break;
                    }
                }

                // Redraws from the updated cache of the current type, as onLike and onLoadComment
                // do.
                if (mAdapter.getType() == 1) {
                    if (comments.size() > 1) {
                        comments.subList(1, comments.size()).clear();
                    }
                    comments.addAll(comments1);
                    mBottomWrapper.notifyDataSetChanged();
                } else if (mAdapter.getType() == 2) {
                    if (comments.size() > 1) {
                        comments.subList(1, comments.size()).clear();
                    }
                    comments.addAll(comments2);
                    mBottomWrapper.notifyDataSetChanged();
                }
            }
        }
    }
}
