/*
 * Shows one parent comment with its paged replies and lets the signed-in user reply to it or like
 * it. The comment, topic, code and type arrive as intent extras, and type chooses which presenter
 * call each query, post or like uses. The presenter reports back through the ITwoCommentView
 * callbacks: onLoadComment fills the list, onComment reloads it after a post, onLike refreshes the
 * rows, and onLoadTutor opens the reply dialog on the tutor path. After a post or a like on the
 * parent, the reply count and parent bean are set as the activity result.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.adapter.TwoCommentAdapter;
import com.imooc.ft_home.view.iview.ITwoCommentView;
import com.imooc.ft_home.view.presenter.TwoCommentPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.util.ArrayList;
import java.util.List;

public class TwoCommentActivity1 extends BaseActivity implements ITwoCommentView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private View mEdit;
    private TwoCommentPresenter mTwoCommentPresenter;
    private TwoCommentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    /**
     * Created only near the end of onCreate, after the listeners that use it are installed; they
     * read it when a click arrives, not when they are set up.
     */
    private AntiShake antiShake;
    private CommentDialog commentDialog;
    /**
     * Set to true after a successful post and passed to the next CommentDialog.show, then reset,
     * so only the first dialog opening after a post gets true.
     */
    private boolean needClear;

    private int reply = 0;
    /**
     * The next page to request. Setting it back to 1 makes onLoadComment rebuild the list from
     * scratch.
     */
    private int page = 1;

    /**
     * Index 0 is always a placeholder bean with show type 1. Fetched replies are appended after
     * it.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    private TopicInfoBean topicInfoBean;
    private String code;
    // 0: course comment, 3: tutor comment, otherwise passed through to the presenter
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_comment1);

        mTwoCommentPresenter = new TwoCommentPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's own title is hidden so that only the title TextView set below is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back"))
                    return;

                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("评论详情");

        // The parent comment whose replies are listed. The topic is read only on the type 0 paths;
        // the other types send code instead.
        final CommentBean.SubCommentBean subCommentBean = (CommentBean.SubCommentBean) getIntent().getSerializableExtra("comment");
        topicInfoBean = (TopicInfoBean) getIntent().getSerializableExtra("topic");
        code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", 0);
        boolean showDialog = getIntent().getBooleanExtra("showDialog", false);

        mRecyclerView = findViewById(R.id.recyclerview);
        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment"))
                    return;
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivity1.this, true))
                    return;

                // For type 3 the presenter is asked for the tutor state first, and the dialog is
                // opened later in onLoadTutor, not here.
                if (type == 3) {
                    mTwoCommentPresenter.tutor(TwoCommentActivity1.this);
                } else {
                    // The dialog is built once and then reused. onLoadTutor checks the same field,
                    // so whichever path runs first creates it and installs its delegate.
                    if (commentDialog == null) {
                        commentDialog = new CommentDialog(TwoCommentActivity1.this);
                        commentDialog.setDelegate(new CommentDialog.Delegate() {
                            @Override
                            public void onComment(String text) {
                                UserBean userBean = LoginImpl.getInstance().getUserBean();
                                // With no cached user, a user fetch is started and this text is
                                // not sent; the user has to submit again.
                                if (userBean == null) {
                                    LoginImpl.getInstance().getUser(TwoCommentActivity1.this);
                                    return;
                                }
                                if (type == 0) {
                                    mTwoCommentPresenter.addTwoComment(TwoCommentActivity1.this, topicInfoBean.getId(), topicInfoBean.getTitle(), text,
                                            userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                                } else if (type == 3) {
                                    mTwoCommentPresenter.addTwoComment2(TwoCommentActivity1.this, code, text,
                                            userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                                } else {
                                    mTwoCommentPresenter.addTwoComment1(TwoCommentActivity1.this, code, type, text,
                                            userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId());
                                }
                            }
                        });
                    }
                    commentDialog.show("", needClear);
                    needClear = false;
                }
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // Header placeholder that keeps index 0 of the list. onLoadComment adds it again whenever
        // page 1 is reloaded.
        CommentBean.SubCommentBean sub = new CommentBean.SubCommentBean();
        sub.setShowType(1);
        comments.add(sub);

        mAdapter = new TwoCommentAdapter(this, comments);
        mAdapter.setSubCommentBean(subCommentBean);
        mAdapter.setOnLikeListener(new TwoCommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int flag) {
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivity1.this, true))
                    return;

                if (type == 0) {
                    mTwoCommentPresenter.like(TwoCommentActivity1.this, id, flag);
                } else if (type == 3) {
                    mTwoCommentPresenter.like2(TwoCommentActivity1.this, id, flag);
                } else {
                    mTwoCommentPresenter.like1(TwoCommentActivity1.this, id, flag);
                }
            }

            // Overload for likes on the parent comment itself; it always sends the id of the
            // intent's comment.
            @Override
            public void onlike(int flag) {
                if (type == 0) {
                    mTwoCommentPresenter.like(TwoCommentActivity1.this, subCommentBean.getId(), flag);
                } else if (type == 3) {
                    mTwoCommentPresenter.like2(TwoCommentActivity1.this, subCommentBean.getId(), flag);
                } else {
                    mTwoCommentPresenter.like1(TwoCommentActivity1.this, subCommentBean.getId(), flag);
                }
            }

            @Override
            public void onComment() {
                // Goes through the edit view's click handler, so the same debounce, login check
                // and type dispatch apply to replies started from a row.
                mEdit.performClick();
            }
        });
        // The wrapper, not mAdapter, is the RecyclerView's adapter, so every refresh in this class
        // calls mBottomWrapper.notifyDataSetChanged.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Uses the page field, which onLoadComment advances only after a page that
                // returned records.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        antiShake = new AntiShake();

        // This must stay after antiShake is created; clicking earlier would make the handler call
        // check on a null field.
        if (showDialog)
            mEdit.performClick();
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // onCreate never calls loadData. Queries start here, after a successful post, or from the
        // wrapper's load-more callback.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
    }

    /**
     * The parameter shadows the page field. The parent id is read from the adapter's bean, which
     * onCreate set from the intent.
     */
    private void loadData(int page) {
        if (type == 0) {
            mTwoCommentPresenter.queryTwoComment(this, mAdapter.getSubCommentBean().getId(), page);
        } else if (type == 3) {
            mTwoCommentPresenter.queryTwoComment2(this, mAdapter.getSubCommentBean().getId(), page);
        } else {
            mTwoCommentPresenter.queryTwoComment1(this, type, mAdapter.getSubCommentBean().getId(), page);
        }
    }

    @Override
    public void onComment() {
        needClear = true;

        // Example: a reply count of 4 becomes 5, and the result intent carries 5 together with the
        // parent bean.
        mAdapter.setReply(mAdapter.getReply() + 1);
        Intent intent = new Intent();
        intent.putExtra("reply", mAdapter.getReply());
        intent.putExtra("comment", mAdapter.getSubCommentBean());
        setResult(RESULT_OK, intent);

        // Reloads from the first page so the new reply shows up. Setting hasMore to true reopens
        // load-more if an earlier empty page had closed it.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
    }

    @Override
    public void onLike(int id, int flag) {
        // TwoCommentAdapter has already counted the like on the row as it was tapped. A like on
        // the parent comment returns the header bean as the activity result, so the previous
        // screen can sync its thumbs.
        if (mAdapter.getSubCommentBean().getId() == id) {
            ResourceUtil.getMipmapId(this, "like");
            ResourceUtil.getMipmapId(this, "like1");

            mBottomWrapper.notifyDataSetChanged();

            Intent intent = new Intent();
            intent.putExtra("reply", mAdapter.getReply());
            intent.putExtra("comment", mAdapter.getSubCommentBean());
            setResult(RESULT_OK, intent);
        } else {
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadComment(CommentBean commentBean) {
        // A page 1 response replaces the whole list but keeps the placeholder first. This stops a
        // reload after a post from duplicating replies.
        if (page == 1) {
            comments.clear();
            CommentBean.SubCommentBean sub = new CommentBean.SubCommentBean();
            sub.setShowType(1);
            comments.add(sub);
        }

        // A null, missing or empty response ends paging. page is not advanced, so the list keeps
        // the rows it already had.
        if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);

            mBottomWrapper.notifyDataSetChanged();
            return;
        }
        comments.addAll(commentBean.getRecords());

        mBottomWrapper.setLoading(false);
        mBottomWrapper.notifyDataSetChanged();
        // Example: page 1 returns 10 records, so the list holds 11 entries and the next load-more
        // asks for page 2. If page 2 is empty, setHasMore(false) stops further requests.
        page++;
    }

    @Override
    public void onLoadTutor(int state) {
        if (commentDialog == null) {
            commentDialog = new CommentDialog(TwoCommentActivity1.this);
            // Unlike the delegate built in onCreate, this one reads the parent id from the adapter
            // rather than the local from the intent.
            commentDialog.setDelegate(new CommentDialog.Delegate() {
                @Override
                public void onComment(String text) {
                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                    if (userBean == null) {
                        LoginImpl.getInstance().getUser(TwoCommentActivity1.this);
                        return;
                    }
                    if (type == 0) {
                        mTwoCommentPresenter.addTwoComment(TwoCommentActivity1.this, topicInfoBean.getId(), topicInfoBean.getTitle(), text,
                                userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId(), 0);
                    } else if (type == 3) {
                        mTwoCommentPresenter.addTwoComment2(TwoCommentActivity1.this, code, text,
                                userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId(), 0);
                    } else {
                        mTwoCommentPresenter.addTwoComment1(TwoCommentActivity1.this, code, type, text,
                                userBean.getAvatarUrl(), userBean.getNickname(), mAdapter.getSubCommentBean().getId());
                    }
                }
            });
        }
        // setWord(800) is applied only when state is 1. Because the dialog is reused and nothing
        // here resets it, the setting stays for later openings.
        if (state == 1) {
            commentDialog.setWord(800);
        }
        commentDialog.show("", needClear);
        needClear = false;
    }

}
