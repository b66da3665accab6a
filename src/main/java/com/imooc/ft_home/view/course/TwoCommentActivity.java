/*
 * Shows one comment taken from the launching Intent at the top of the screen, pages its replies
 * below it, and lets the user like the comment or a reply and post a new reply. The int extra
 * type, default 0, picks one family of presenter calls throughout: 0 uses the like,
 * queryTwoComment and addTwoComment methods together with the topic extra, 3 uses the methods
 * ending in 2 with the code extra, and any other value uses the methods ending in 1 and passes
 * type along. Presenter results come back through onLoadComment, onComment, onLike and
 * onLoadTutor. When a reply is posted or the top comment's like changes, the activity result is
 * set with the updated comment and the number of replies posted here.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.ft_home.view.iview.ITwoCommentView;
import com.imooc.ft_home.view.presenter.TwoCommentPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class TwoCommentActivity extends BaseActivity implements ITwoCommentView {

    /**
     * 列表控件
     */
    private RecyclerView mRecyclerView;

    private CommentAdapter mAdapter;

    private BottomWrapper mBottomWrapper;

    private CommentBean.SubCommentBean subCommentBean;

    /**
     * Counts replies posted on this screen; it is added to the comment's own reply count for the
     * header and returned to the caller under "reply".
     */
    private int reply = 0;

    private int page = 1;

    /**
     * 数据源
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();

    private CommentDialog commentDialog;

    /**
     * Set after a reply is posted so the next time the dialog opens its previous text is cleared;
     * it is reset right after each show.
     */
    private boolean needClear;

    private TopicInfoBean topicInfoBean;

    private TwoCommentPresenter mTwoCommentPresenter;

    private int type;

    private String code;

    private Toolbar mToolbar;

    private TextView mTitle;

    private AntiShake antiShake;

    private ImageView mImg;

    private TextView mName;

    private TextView mContent;

    private ImageView mLike;

    private TextView mLikeNum;

    private TextView mTime;

    private TextView mReply;

    private View mPinglun;

    private View mEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_comment);
        mTwoCommentPresenter = new TwoCommentPresenter(this);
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
        mTitle.setText("评论详情");

        // The header setup and every load, like and reply read this comment, so the Intent must
        // carry it under "comment".
        subCommentBean = (CommentBean.SubCommentBean) getIntent().getSerializableExtra("comment");
        topicInfoBean = (TopicInfoBean) getIntent().getSerializableExtra("topic");
        code = getIntent().getStringExtra("code");
        type = getIntent().getIntExtra("type", 0);
        boolean showDialog = getIntent().getBooleanExtra("showDialog", false);
        mImg = findViewById(R.id.img);
        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
        mPinglun = findViewById(R.id.pinglun);
        mPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("pinglun")) {
                    return;
                }
                // mEdit is assigned later in onCreate, but this runs only on a tap, after onCreate
                // has finished.
                mEdit.performClick();
            }
        });
        mLike = findViewById(R.id.like);
        mLikeNum = findViewById(R.id.like_num);
        mTime = findViewById(R.id.time);
        mReply = findViewById(R.id.reply);
        mRecyclerView = findViewById(R.id.recyclerview);

        //设置状态
        ImageLoaderManager.getInstance().displayImageForCircle(mImg, subCommentBean.getUserImg());
        mName.setText(subCommentBean.getNickname());
        mContent.setText(subCommentBean.getContent());
        int like = ResourceUtil.getMipmapId(this, "like");
        int like1 = ResourceUtil.getMipmapId(this, "like1");
        // A thumbFlag of 0 means not yet liked and shows the "like1" icon; any other value shows
        // "like".
        mLike.setImageResource(subCommentBean.getThumbFlag() == 0 ? like1 : like);
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivity.this, true)) {
                    return;
                }
                // Action 1 likes a comment that is not yet liked and action 2 removes an existing
                // like; onLike applies the matching count change when the presenter answers.
                if (subCommentBean.getThumbFlag() == 0) {
                    if (type == 0) {
                        mTwoCommentPresenter.like(TwoCommentActivity.this, subCommentBean.getId(), 1);
                    } else if (type == 3) {
                        mTwoCommentPresenter.like2(TwoCommentActivity.this, subCommentBean.getId(), 1);
                    } else {
                        mTwoCommentPresenter.like1(TwoCommentActivity.this, subCommentBean.getId(), 1);
                    }
                } else {
                    if (type == 0) {
                        mTwoCommentPresenter.like(TwoCommentActivity.this, subCommentBean.getId(), 2);
                    } else if (type == 3) {
                        mTwoCommentPresenter.like2(TwoCommentActivity.this, subCommentBean.getId(), 2);
                    } else {
                        mTwoCommentPresenter.like1(TwoCommentActivity.this, subCommentBean.getId(), 2);
                    }
                }
            }
        });
        mLikeNum.setText("" + subCommentBean.getThumbs());
        mTime.setText(subCommentBean.getCreateTimeStr());
        mReply.setText("全部回复（" + subCommentBean.getComments() + "）");

        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivity.this, true)) {
                    return;
                }
                // For type 3 the dialog is not opened here: tutor is requested first and
                // onLoadTutor opens it.
                if (type == 3) {
                    mTwoCommentPresenter.tutor(TwoCommentActivity.this);
                } else {
                    // The dialog and its delegate are built once and reused; the delegate reads
                    // type, code and the topic when a reply is sent.
                    if (commentDialog == null) {
                        commentDialog = new CommentDialog(TwoCommentActivity.this);
                        commentDialog.setDelegate(new CommentDialog.Delegate() {
                            @Override
                            public void onComment(String content) {
                                UserBean userBean = LoginImpl.getInstance().getUserBean();
                                if (userBean == null) {
                                    LoginImpl.getInstance().getUser(TwoCommentActivity.this);
                                    return;
                                }
                                if (type == 0) {
                                    // Type 0 replies need topicInfoBean from the "topic" extra for
                                    // the topic id and title.
                                    mTwoCommentPresenter.addTwoComment(TwoCommentActivity.this, topicInfoBean.getId(), topicInfoBean.getTitle()
                                            , content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                                } else if (type == 3) {
                                    mTwoCommentPresenter.addTwoComment2(TwoCommentActivity.this, code, content, userBean.getAvatarUrl()
                                            , userBean.getNickname(), subCommentBean.getId(), 0);
                                } else {
                                    mTwoCommentPresenter.addTwoComment1(TwoCommentActivity.this, code, type, content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId());
                                }
                            }
                        });
                    }
                    commentDialog.show("", needClear);
                    needClear = false;
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new CommentAdapter(this, comments);
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int thumbFlag) {
                if (!LoginImpl.getInstance().hsaLogin(TwoCommentActivity.this, true)) {
                    return;
                }
                if (type == 0) {
                    mTwoCommentPresenter.like(TwoCommentActivity.this, commentId, thumbFlag);
                } else if (type == 3) {
                    mTwoCommentPresenter.like2(TwoCommentActivity.this, commentId, thumbFlag);
                } else {
                    mTwoCommentPresenter.like1(TwoCommentActivity.this, commentId, thumbFlag);
                }
            }
        });
        mBottomWrapper = new BottomWrapper(mAdapter);
        // The footer is shown from the start, unlike the topic list which leaves this setting
        // alone.
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Every load goes through loadData with the current page, which onLoadComment
                // advances after each non-empty reply.
                loadData(page);
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        loadData(page);

        // antiShake must exist before the performClick below, because the edit handler checks it.
        antiShake = new AntiShake();

        // With the "showDialog" extra the reply flow starts at once, through the same login check
        // and type branches as a tap on the edit view.
        if (showDialog) {
            mEdit.performClick();
        }
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // After a login the replies are reloaded from page 1, with load-more turned back on.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
    }

    private void loadData(int page) {
        if (type == 0) {
            mTwoCommentPresenter.queryTwoComment(this, subCommentBean.getId(), page);
        } else if (type == 3) {
            mTwoCommentPresenter.queryTwoComment2(this, subCommentBean.getId(), page);
        } else {
            // Types other than 0 and 3 are passed to the presenter so it can tell them apart.
            mTwoCommentPresenter.queryTwoComment1(this, type, subCommentBean.getId(), page);
        }
    }

    @Override
    public void onComment() {
        needClear = true;
        // Example: the comment arrived with 5 replies and two replies are posted here; reply
        // becomes 2, the header shows 7, and the caller receives "reply" = 2.
        reply++;
        Intent data = new Intent();
        data.putExtra("reply", reply);
        data.putExtra("comment", subCommentBean);
        setResult(RESULT_OK, data);
        // The list reloads from page 1 so the new reply appears; onLoadComment clears the old
        // items when that page answers.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mReply.setText("全部回复（" + (subCommentBean.getComments() + reply) + "）");
    }

    @Override
    public void onLike(int commentId, int thumbFlag) {
        // 点赞的是页面顶部的主评论
        if (subCommentBean.getId() == commentId) {
            if (thumbFlag == 1) {
                subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                subCommentBean.setThumbFlag(1);
            } else {
                subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                subCommentBean.setThumbFlag(0);
            }

            int like = ResourceUtil.getMipmapId(this, "like");
            int like1 = ResourceUtil.getMipmapId(this, "like1");
            mLike.setImageResource(subCommentBean.getThumbFlag() == 0 ? like1 : like);
            mLikeNum.setText("" + subCommentBean.getThumbs());
            // The result is set again so the caller receives the new like count and flag along
            // with the replies posted so far.
            Intent data = new Intent();
            data.putExtra("reply", reply);
            data.putExtra("comment", subCommentBean);
            setResult(RESULT_OK, data);
        } else {
            // A reply's like was already counted by CommentAdapter as it was tapped; the list is
            // redrawn through the wrapper.
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadComment(CommentBean commentBean) {
        // Same paging as the topic list: page 1 replaces the list, later pages append, and an
        // empty or null page turns load-more off.
        if (page == 1) {
            comments.clear();
        }
        if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
            comments.addAll(commentBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
            page++;
        } else {
            //无更多数据
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadTutor(int mode) {
        // The dialog is built here if the edit tap has not built it yet; its delegate sends
        // replies the same way as the one made in onCreate.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setDelegate(new CommentDialog.Delegate() {
                @Override
                public void onComment(String content) {
                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                    if (userBean == null) {
                        LoginImpl.getInstance().getUser(TwoCommentActivity.this);
                        return;
                    }
                    if (type == 0) {
                        mTwoCommentPresenter.addTwoComment(TwoCommentActivity.this, topicInfoBean.getId(), topicInfoBean.getTitle()
                                , content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId(), 0);
                    } else if (type == 3) {
                        mTwoCommentPresenter.addTwoComment2(TwoCommentActivity.this, code, content, userBean.getAvatarUrl()
                                , userBean.getNickname(), subCommentBean.getId(), 0);
                    } else {
                        mTwoCommentPresenter.addTwoComment1(TwoCommentActivity.this, code, type, content, userBean.getAvatarUrl(), userBean.getNickname(), subCommentBean.getId());
                    }
                }
            });
        }
        // Only mode 1 calls setWord with 800; since the dialog is reused, that setting stays for
        // later opens in any mode.
        if (mode == 1) {
            commentDialog.setWord(800);
        }
        commentDialog.show("", needClear);
        needClear = false;
    }
}
