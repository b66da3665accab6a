/*
 * Shows the replies under one comment, lets the user like them and post new replies, and hands the
 * updated reply count and comment back to the caller. The parent comment, topic, code and type
 * arrive as intent extras. type picks which presenter method family is used throughout: 0, 3, or
 * any other value. The list starts with a placeholder row and is filled page by page: the
 * BottomWrapper's load-more callback calls loadData, and onLoadComment appends the results.
 * Posting goes through one shared CommentDialog; for type 3 the presenter's tutor call comes
 * first, and onLoadTutor opens the dialog.
 */
package com.imooc.ft_home.v3.coursetask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.v3.iview.ITwoCommentViewV3;
import com.imooc.ft_home.v3.presenter.TwoCommentPresenterV3;
import com.imooc.ft_home.view.course.adapter.TwoCommentAdapter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class TwoCommentActivityV3 extends BaseActivity implements ITwoCommentViewV3 {
    private View close;
    private RecyclerView mRecyclerView;
    private TwoCommentAdapter mAdapter;
    /**
     * Next page to request; set back to 1 before any reload and advanced only when a page returns
     * records.
     */
    private int page = 1;
    /**
     * Position 0 holds a placeholder with showType 1; loaded replies are appended after it.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    private BottomWrapper mBottomWrapper;
    private CommentDialog commentDialog;
    private View edit;
    private AntiShake antiShake;
    /**
     * Passed to the next CommentDialog.show call and reset to false right after; set to true when
     * a post completes.
     */
    private boolean needClear;
    private CommentBean.SubCommentBean subCommentBean;
    private TopicInfoBean topicInfoBean;
    private String code;
    private int type;
    private TwoCommentPresenterV3 mTwoCommentPresenterV3;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_two_comment_v3);
        mTwoCommentPresenterV3 = new TwoCommentPresenterV3(this);
        this.close = this.findViewById(R.id.close);
        this.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwoCommentActivityV3.this.antiShake.check("back")) {
                    return;
                }
                TwoCommentActivityV3.this.finish();
            }
        });

        // The parent comment is needed here: the adapter, the parent-like path and the dialog all
        // read its id.
        subCommentBean = (CommentBean.SubCommentBean) this.getIntent().getSerializableExtra("comment");
        topicInfoBean = (TopicInfoBean) this.getIntent().getSerializableExtra("topic");
        code = this.getIntent().getStringExtra("code");
        type = this.getIntent().getIntExtra("type", 0);
        boolean showDialog = this.getIntent().getBooleanExtra("showDialog", false);

        this.mRecyclerView = this.findViewById(R.id.recyclerview);

        this.edit = this.findViewById(R.id.edit);
        this.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TwoCommentActivityV3.this.antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivityV3.this,true)) {
                    return;
                }

                // Type 3 does not open the dialog here; the tutor call's reply arrives in
                // onLoadTutor, which opens it and may set a word limit.
                if (type == 3){
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.tutor(TwoCommentActivityV3.this);
                }else {
                    // Built once and reused; the delegate reads type, code and the current user
                    // only when text is sent.
                    if (TwoCommentActivityV3.this.commentDialog == null) {
                        TwoCommentActivityV3.this.commentDialog = new CommentDialog(TwoCommentActivityV3.this);
                        TwoCommentActivityV3.this.commentDialog.setDelegate(new CommentDialog.Delegate() {
                            @Override
                            public void onComment(String content) {
                                UserBean userBean = LoginImpl.getInstance().getUserBean();
                                // Without a cached user the text is dropped and a user fetch is
                                // started, so the user has to send again.
                                if (userBean == null) {
                                    LoginImpl.getInstance().getUser(TwoCommentActivityV3.this);
                                    return;
                                }
                                // Type 0 replies carry the topic's id and title. Type 3 and all
                                // other types use code instead, and the other types also pass type
                                // itself.
                                if (type == 0){
                                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.addTwoComment(TwoCommentActivityV3.this, topicInfoBean.getId(), topicInfoBean.getTitle(), content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                                }else if (type == 3){
                                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.addTwoComment2(TwoCommentActivityV3.this, code, content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                                }else {
                                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.addTwoComment1(TwoCommentActivityV3.this, code, type, content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId());
                                }
                            }
                        });
                    }
                    TwoCommentActivityV3.this.commentDialog.show("", TwoCommentActivityV3.this.needClear);
                    TwoCommentActivityV3.this.needClear = false;
                }
            }
        });


        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        this.mRecyclerView.setLayoutManager(mLinearLayoutManager);

        // The placeholder goes in before the adapter is built, so position 0 is taken even before
        // any page loads.
        CommentBean.SubCommentBean commentBean = new CommentBean.SubCommentBean();
        commentBean.setShowType(1);
        this.comments.add(commentBean);
        this.mAdapter = new TwoCommentAdapter(this, this.comments);
        // The adapter keeps the parent comment; later id lookups and the result extras read it
        // back from the adapter.
        this.mAdapter.setSubCommentBean(subCommentBean);
        this.mAdapter.setOnLikeListener(new TwoCommentAdapter.OnLikeListener() {


            @Override
            public void onlike(int id, int pos) {
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivityV3.this,true)) {
                    return;
                }
                if (type == 0){
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like(TwoCommentActivityV3.this, id, pos);
                }else if (type == 3){
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like2(TwoCommentActivityV3.this, id, pos);
                }else {
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like1(TwoCommentActivityV3.this, id, pos);
                }
            }

            @Override
            public void onlike(int pos) {
                if (type == 0){
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like(TwoCommentActivityV3.this, subCommentBean.getId(), pos);
                }else if (type == 3){
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like2(TwoCommentActivityV3.this, subCommentBean.getId(), pos);
                }else {
                    TwoCommentActivityV3.this.mTwoCommentPresenterV3.like1(TwoCommentActivityV3.this, subCommentBean.getId(), pos);
                }
                Intent intent = new Intent();
                intent.putExtra("reply", TwoCommentActivityV3.this.mAdapter.getReply());
                intent.putExtra("comment", TwoCommentActivityV3.this.mAdapter.getSubCommentBean());
                TwoCommentActivityV3.this.setResult(RESULT_OK, intent);
            }

            @Override
            public void onComment() {
                // Reuses the edit button's click handler, so the anti-shake, login check and type
                // 3 routing stay in one place.
                TwoCommentActivityV3.this.edit.performClick();
            }
        });
        // The wrapper adds the bottom row, and its load-more callback requests each page using the
        // current page value.
        this.mBottomWrapper = new BottomWrapper(this.mAdapter);
        this.mBottomWrapper.setShowBottom(true);
        this.mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                TwoCommentActivityV3.this.loadData(TwoCommentActivityV3.this.page);
            }
        });
        this.mRecyclerView.setAdapter(this.mBottomWrapper);
        // Must be assigned before the performClick below, because the edit handler reads it at
        // once.
        this.antiShake = new AntiShake();

        if (showDialog) {
            this.edit.performClick();
        }

    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // Resetting hasMore and loading lets load-more run again even if the end of the list had
        // been reached before login.
        this.page = 1;
        this.mBottomWrapper.setHasMore(true);
        this.mBottomWrapper.setLoading(false);
        this.loadData(this.page);
    }

    /**
     * Only the page changes between calls; the parent id is read from the adapter and the type
     * picks the query method.
     */
    private void loadData(int page) {
        if (type == 0) {
            this.mTwoCommentPresenterV3.queryTwoComment(this, mAdapter.getSubCommentBean().getId(), page);
        } else if (type == 3){
            this.mTwoCommentPresenterV3.queryTwoComment2(this, mAdapter.getSubCommentBean().getId(), page);
        }else {
            this.mTwoCommentPresenterV3.queryTwoComment1(this, this.type, mAdapter.getSubCommentBean().getId(), page);
        }
    }

    @Override
    public void onComment() {
        // Runs after a post: the count goes up by one (for example 4 becomes 5), and the result is
        // updated at once so the caller sees it even if the user leaves now. Paging then resets
        // and the list reloads from page 1.
        this.needClear = true;
        this.mAdapter.setReply(this.mAdapter.getReply() + 1);
        Intent intent = new Intent();
        intent.putExtra("reply", this.mAdapter.getReply());
        intent.putExtra("comment", this.mAdapter.getSubCommentBean());
        this.setResult(RESULT_OK, intent);
        this.page = 1;
        this.mBottomWrapper.setHasMore(true);
        this.mBottomWrapper.setLoading(false);
        this.loadData(this.page);
    }

    @Override
    public void onLoadComment(CommentBean commentBean) {
        // Page 1 rebuilds the list with a fresh placeholder, so a reload replaces the old rows
        // instead of appending to them.
        if (this.page == 1) {
            this.comments.clear();
            CommentBean.SubCommentBean commentBean1 = new CommentBean.SubCommentBean();
            commentBean1.setShowType(1);
            this.comments.add(commentBean1);
        }
        // Null, missing or empty records end paging: hasMore becomes false and page is not
        // advanced.
        if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
            this.comments.addAll(commentBean.getRecords());
            // Clearing loading lets the wrapper request the next page.
            this.mBottomWrapper.setLoading(false);

            this.mBottomWrapper.notifyDataSetChanged();
            this.page++;
        } else {
            this.mBottomWrapper.setHasMore(false);
            this.mBottomWrapper.setLoading(false);
            this.mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLike(int id, int pos) {

    }

    @Override
    public void onLoadTutor(int limitType) {
        // Shares the dialog with the edit handler; whichever path runs first builds it and sets
        // its delegate.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setDelegate(new CommentDialog.Delegate() {
                @Override
                public void onComment(String content) {
                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                    if (userBean == null) {
                        LoginImpl.getInstance().getUser(TwoCommentActivityV3.this);
                        return;
                    }
                    if (type == 0){
                        mTwoCommentPresenterV3.addTwoComment(TwoCommentActivityV3.this, topicInfoBean.getId(), topicInfoBean.getTitle(), content, userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId(), 0);
                    }else if (type == 3){
                        mTwoCommentPresenterV3.addTwoComment2(TwoCommentActivityV3.this, code, content, userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId(), 0);
                    }else {
                        mTwoCommentPresenterV3.addTwoComment1(TwoCommentActivityV3.this, code, type, content, userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId());
                    }
                }
            });
        }
        // Only limitType 1 sets the 800 word limit; since the dialog is reused, any other value
        // leaves whatever limit it already has.
        if (limitType == 1) {
            commentDialog.setWord(800);
        }
        commentDialog.show("", needClear);
        TwoCommentActivityV3.this.needClear = false;
    }
}
