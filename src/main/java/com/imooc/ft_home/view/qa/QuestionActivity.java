/*
 * Shows one question-and-answer post with its paged list of answers, which can be sorted as hot or
 * newest, and lets the user add answers, like them and open reply threads. Each request goes
 * through the presenter, and its result comes back through the view callbacks (onLoadQuestion,
 * onLoadComment, onLoadCount, onLoadTutor, onLike, onComment), which update the screen. Hot and
 * newest answers are cached in separate lists with their own page counters. The list bound to the
 * adapter is rebuilt from whichever cache matches the selected tab. Any change to a cached answer
 * is therefore applied to both caches before the visible list is refreshed.
 */
package com.imooc.ft_home.view.qa;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QaInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.view.course.TwoCommentActivity1;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.ft_home.view.iview.IQuestionInfoView;
import com.imooc.ft_home.view.presenter.QuestionInfoPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.util.ArrayList;
import java.util.List;

public class QuestionActivity extends BaseActivity implements IQuestionInfoView {
    private QuestionInfoPresenter mQuestionInfoPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TextView mHead;
    private ImageView mAvatar;
    private ImageView error;
    private TextView mName;
    private TextView mTime;
    private TextView mContent;
    private TextView mComment;
    private RadioButton mHot;
    private RadioButton mNewest;
    private RadioGroup mRadioGroup;
    private View mEdit;
    private View mNodata;
    private TextView mTip;
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private AntiShake antiShake;
    private String qaId;
    /**
     * Selects both which sort order is requested and which cache is displayed.
     */
    private int type = 1;//热评 1，最新 2
    /**
     * Next page to request for the hot tab; it moves forward only when a non-empty page arrives,
     * so while it is 1 the next response replaces the hot cache.
     */
    private int page1 = 1;
    /**
     * Next page to request for the newest tab, following the same rules as page1.
     */
    private int page2 = 1;
    /**
     * The list the adapter renders; it holds no data of its own and is refilled from comments1 or
     * comments2 after every change.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private QaInfoBean qaInfoBean;
    private CommentDialog commentDialog;
    /**
     * Set after a successful post so that the next time the answer dialog is shown, its previous
     * text is cleared.
     */
    private boolean needClear;
    /**
     * Local copy of the answer total, so the heading can be bumped right away before the server
     * total arrives.
     */
    private int commentCount;
    private static final int TWO_COMMENT = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_question);

        mQuestionInfoPresenter = new QuestionInfoPresenter(this);

        mToolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The back click reads antiShake only when clicked, which is after onCreate has finished,
        // so antiShake being created at the end of onCreate is still in time.
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }

                QuestionActivity.this.finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("");

        // The question id is sent with every presenter request below, so it must be read before
        // the first loadData call.
        qaId = this.getIntent().getStringExtra("id");

        mHead = findViewById(R.id.head);
        error = findViewById(R.id.error);
        mAvatar = findViewById(R.id.avatar);
        mName = findViewById(R.id.name);
        mTime = findViewById(R.id.time);
        mContent = findViewById(R.id.content);
        mComment = findViewById(R.id.comment);

        mHot = findViewById(R.id.hot);
        mNewest = findViewById(R.id.newest);

        mRadioGroup = findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedld) {
                if (checkedld == R.id.hot) {
                    type = 1;
                    comments.clear();
                    // The footer is re-armed, because an earlier empty page may have set hasMore
                    // to false.
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    page1 = 1;
                    loadData(page1);
                } else if (checkedld == R.id.newest) {
                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    page2 = 1;
                    loadData(page2);
                }
                // The total is refreshed on every tab change, not just the list.
                mQuestionInfoPresenter.commentTotal(QuestionActivity.this, qaId);
            }
        });

        mEdit = findViewById(R.id.edit);
        mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                // When not logged in, hsaLogin returns false and the tap is dropped; the true
                // argument is passed on to the login service.
                if (!LoginImpl.getInstance().hsaLogin(QuestionActivity.this, true)) {
                    return;
                }

                // Only asks the presenter; the answer dialog itself opens later in onLoadTutor.
                mQuestionInfoPresenter.tutor(QuestionActivity.this);
            }
        });

        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);


        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new CommentAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("twocomment")) {
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int pos) {
                // pos indexes the visible list, so the answer belongs to the tab currently shown;
                // the result comes back in onActivityResult under TWO_COMMENT.
                CommentBean.SubCommentBean subCommentBean = comments.get(pos);
                Intent intent = new Intent(QuestionActivity.this, TwoCommentActivity1.class);
                intent.putExtra("comment", subCommentBean);
                intent.putExtra("code", qaId);
                intent.putExtra("type", 3);
                QuestionActivity.this.startActivityForResult(intent, TWO_COMMENT);
            }

            @Override
            public void onComment1(int pos) {
                CommentBean.SubCommentBean subCommentBean = comments.get(pos);
                Intent intent = new Intent(QuestionActivity.this, TwoCommentActivity1.class);
                intent.putExtra("comment", subCommentBean);
                intent.putExtra("code", qaId);
                intent.putExtra("type", 3);
                // Same as onComment, plus the showDialog flag passed to the reply screen.
                intent.putExtra("showDialog", true);
                QuestionActivity.this.startActivityForResult(intent, TWO_COMMENT);
            }
        });

        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int thumbFlag) {
                if (!LoginImpl.getInstance().hsaLogin(QuestionActivity.this, true)) {
                    return;
                }

                // The like is not applied locally here; the counts change only when the presenter
                // calls back onLike.
                mQuestionInfoPresenter.like2(QuestionActivity.this, id, thumbFlag);
            }
        });

        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads the next page of the active tab; its counter was already moved past the
                // last page received.
                if (type == 1) {
                    loadData(page1);
                } else if (type == 2) {
                    loadData(page2);
                }
            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // The first load uses the hot tab, matching the initial value of type.
        loadData(page1);

        mQuestionInfoPresenter.question(this, qaId);
        mQuestionInfoPresenter.commentTotal(this, qaId);

        antiShake = new AntiShake();
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // After login both counters go back to 1, but only the active tab reloads; the other tab's
        // cache is replaced on its next page-1 response.
        page1 = 1;
        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        if (type == 1) {
            loadData(page1);
        } else if (type == 2) {
            loadData(page2);
        }

        mQuestionInfoPresenter.commentTotal(this, qaId);
    }

    private void loadData(int page) {
        // Sends the current field type, so the sort order is fixed when the request is made.
        mQuestionInfoPresenter.queryOneComment2(this, qaId, type, page);
    }

    @Override
    public void onLoadQuestion(QaInfoBean qaInfoBean) {
        this.qaInfoBean = qaInfoBean;
        // A null result shows the no-data view with a "question does not exist" tip and leaves the
        // other fields as they were.
        if (qaInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            mTip.setText("该问答不存在");

            return;
        }

        mHead.setText(qaInfoBean.getTitle());

        if (qaInfoBean.getIsAnonymous() == 1) {
            mAvatar.setImageResource(ResourceUtil.getMipmapId(this, "avatar_default1"));
            mName.setText("匿名");
        } else {
            ImageLoaderManager.getInstance().displayImageForCircle(mAvatar, qaInfoBean.getUserImg());
            mName.setText(qaInfoBean.getNickname());
        }

        // This second anonymity check runs after the first and overrides it: an anonymous post
        // clears the avatar bitmap and shows avatar_default1 in the error view, otherwise the
        // error view gets avatar_default and the avatar image is loaded.
        if (qaInfoBean.getIsAnonymous() == 1) {
            error.setImageResource(ResourceUtil.getMipmapId(this, "avatar_default1"));
            mAvatar.setImageBitmap(null);
            mName.setText("匿名");
        } else {
            error.setImageResource(ResourceUtil.getMipmapId(this, "avatar_default"));
            ImageLoaderManager.getInstance().displayImageForCircle(mAvatar, qaInfoBean.getUserImg());
            mName.setText(qaInfoBean.getNickname());
        }


        String time = qaInfoBean.getCreateTime();
        if (!TextUtils.isEmpty(time)) {
            // Keeps only the text before the first space, for example "a b" becomes "a"; an empty
            // or null time is shown unchanged.
            time = time.split(" ")[0];
        }

        mTime.setText(time);

        mContent.setText(qaInfoBean.getContent());
    }

    @Override
    public void onComment() {
        // Called after an answer is posted; the count is bumped locally, for example 10 becomes
        // 11, and then fetched again from the server.
        needClear = true;
        mComment.setText("回答（" + Utils.getCount(++commentCount) + "）");
        mQuestionInfoPresenter.commentTotal(this, qaId);

        // If newest is already checked, setChecked(true) would not fire the RadioGroup change
        // listener, so the reset and reload are done here by hand; otherwise checking newest
        // triggers them through the listener.
        if (mNewest.isChecked()) {
            page2 = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page2);
        } else {
            mNewest.setChecked(true);
        }
    }

    @Override
    public void onLike(int id, int thumbFlag) {
        // The same answer can be cached for both tabs, so each cache is searched and the first
        // match in each is updated; for example 5 thumbs with thumbFlag 1 becomes 6 and flagged,
        // and thumbFlag 0 gives 4 and unflagged.
        for (int i = 0; i < comments1.size(); i++) {
            CommentBean.SubCommentBean bean = comments1.get(i);
            if (bean.getId() == id) {
                if (thumbFlag == 1) {
                    bean.setThumbs(bean.getThumbs() + 1);
                    bean.setThumbFlag(1);
                } else {
                    bean.setThumbs(bean.getThumbs() - 1);
                    bean.setThumbFlag(0);
                }
                break;
            }
        }

        for (int i = 0; i < comments2.size(); i++) {
            CommentBean.SubCommentBean bean = comments2.get(i);
            if (bean.getId() == id) {
                if (thumbFlag == 1) {
                    bean.setThumbs(bean.getThumbs() + 1);
                    bean.setThumbFlag(1);
                } else {
                    bean.setThumbs(bean.getThumbs() - 1);
                    bean.setThumbFlag(0);
                }
                break;
            }
        }

        // The visible list is rebuilt from the cache of the active tab, so the new counts show up
        // on screen.
        if (type == 1) {
            comments.clear();
            comments.addAll(comments1);;
            mBottomWrapper.notifyDataSetChanged();
        } else if (type == 2) {
            comments.clear();
            comments.addAll(comments2);
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadComment(CommentBean commentBean, int type) {
        if (type == 1) {
            // page1 is still 1 only before the first non-empty page has arrived, so this is a
            // fresh load, and the old entries are dropped.
            if (page1 == 1) {
                comments1.clear();
            }

            if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
                comments1.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                // An empty or null page leaves the counter unchanged and turns off hasMore, which
                // stops further load-more requests until a reset re-arms it.
                page1++;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        } else if (type == 2) {
            if (page2 == 1) {
                comments2.clear();
            }

            if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
                comments2.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page2++;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        }

        // The visible list is rebuilt even when the response was for the other tab, which keeps it
        // in step with the shown cache.
        if (this.type == 1) {
            comments.clear();
            comments.addAll(comments1);
            mBottomWrapper.notifyDataSetChanged();
        } else if (this.type == 2) {
            comments.clear();
            comments.addAll(comments2);
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadCount(int count) {
        commentCount = count;
        // Overwrites any local increment with the server's total.
        mComment.setText("回答（" + Utils.getCount(commentCount) + "）");
    }

    @Override
    public void onLoadTutor(int type) {
        // The dialog and its delegate are created once and reused, so its text can persist between
        // openings unless needClear is set.
        if (commentDialog == null) {
            commentDialog = new CommentDialog(this);
            commentDialog.setDelegate(new CommentDialog.Delegate() {
                @Override
                public void onComment(String msg) {
                    // Nothing is posted until the question has loaded; without a cached user the
                    // user info is fetched instead, and the message is not sent.
                    if (qaInfoBean != null) {
                        UserBean userBean = LoginImpl.getInstance().getUserBean();
                        if (userBean != null) {
                            mQuestionInfoPresenter.addOneComment2(QuestionActivity.this,
                                    qaId, msg, userBean.getAvatarUrl(), userBean.getNickname(), 0, 0);
                        } else {
                            LoginImpl.getInstance().getUser(QuestionActivity.this);
                        }
                    }
                }
            });
        }

        // A type of 1 sets the dialog's word limit to 800; otherwise the dialog keeps whatever
        // limit it already had.
        if (type == 1) {
            commentDialog.setWord(800);
        }
        // needClear is used once and then reset, so only the first opening after a post clears the
        // text.
        commentDialog.show("", needClear);
        needClear = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the reply screen is handled, and it is expected to carry
        // the reply count and the updated answer.
        if (resultCode == RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                int commentNum = data.getIntExtra("reply", 0);
                // The replies added in the thread raise the total, for example 10 + 2 gives 12.
                commentCount += commentNum;
                mComment.setText("回答（" + Utils.getCount(commentCount) + "）");
                CommentBean.SubCommentBean commentBean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");

                // Thumbs and flags are copied from the returned answer, and its reply count grows
                // by the number of new replies; both caches are updated for the same reason as in
                // onLike.
                for (int i = 0; i < comments1.size(); i++) {
                    CommentBean.SubCommentBean bean = comments1.get(i);
                    if (bean.getId() == commentBean.getId()) {
                        bean.setThumbs(commentBean.getThumbs());
                        bean.setThumbFlag(commentBean.getThumbFlag());
                        bean.setComments(bean.getComments() + commentNum);
                        break;
                    }
                }

                for (int i = 0; i < comments2.size(); i++) {
                    CommentBean.SubCommentBean bean = comments2.get(i);
                    if (bean.getId() == commentBean.getId()) {
                        bean.setThumbs(commentBean.getThumbs());
                        bean.setThumbFlag(commentBean.getThumbFlag());
                        bean.setComments(bean.getComments() + commentNum);
                        break;
                    }
                }

                // Refreshes the visible list from the active tab's cache.
                if (this.type == 1) {
                    comments.clear();
                    comments.addAll(comments1);
                    mBottomWrapper.notifyDataSetChanged();
                } else if (this.type == 2) {
                    comments.clear();
                    comments.addAll(comments2);
                    mBottomWrapper.notifyDataSetChanged();
                }
            }
        }
    }
}
