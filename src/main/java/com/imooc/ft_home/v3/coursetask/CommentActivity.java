/*
 * Shows the top-level comments for the item named by the "code" extra, in two tabs: hot (type 1)
 * and newest (type 2). Each tab keeps its own page counter and cache list. The presenter's results
 * come back through the ICommentView callbacks, where the active tab's cache is copied into the
 * list the adapter displays, wrapped by BottomWrapper for load-more. Posting goes through a lazily
 * built CommentDialog and ends in onComment, which switches to the newest tab. Opening a comment
 * launches TwoCommentActivityV3, whose result is merged back into both caches, and the count label
 * is set locally first and then refreshed by findCount.
 */
package com.imooc.ft_home.v3.coursetask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.v3.iview.ICommentView;
import com.imooc.ft_home.v3.presenter.CommentPresenter;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements ICommentView {

    /**
     * Request code matched in onActivityResult for results returned by TwoCommentActivityV3.
     */
    private static final int TWO_COMMENT = 1;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    private CommentPresenter mCommentPresenter;
    private String code;
    private TextView comment;
    private RadioButton mNewest;
    /**
     * Set after a successful post so the next dialog show clears the old text; it is reset right
     * after that show.
     */
    private boolean needClear;
    private RadioGroup mRadioGroup;
    /**
     * Passed to every presenter call and to the reply screen; it keeps its initial value 1 in this
     * class.
     */
    private int flag = 1;
    /**
     * Active tab: 1 is hot, 2 is newest. It picks which page counter load-more and onLogin use,
     * and which cache is displayed.
     */
    private int type = 1;
    private View edit;
    private int commentCount;
    private CommentDialog commentDialog;
    /**
     * Next page to request for the hot tab; while it is 1, the next response replaces comments1
     * instead of appending to it.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * The list the adapter displays; it is only emptied and refilled in place, from comments1 or
     * comments2.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Rows gathered across pages for the hot tab; comments2 below is the newest-tab counterpart.
     */
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private View back;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mCommentPresenter = new CommentPresenter(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });

        code = getIntent().getStringExtra("code");
        // A missing extra gives 0, which matches neither tab branch in load-more, onLogin or
        // onLoadComment until a radio button is checked.
        type = getIntent().getIntExtra("type", 0);
        comment = findViewById(R.id.comment);
        mNewest = findViewById(R.id.newest);

        mRadioGroup = findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching tab empties the visible list at once, re-enables load-more and
                // restarts that tab at page 1; the count is refreshed whichever tab is picked.
                if (i == R.id.hot) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("label", "热度");
                    UmengUtil.onEventObject(CommentActivity.this,"v3_comment_tab", map);
                    type = 1;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page1 = 1;
                    loadData(page1);
                } else if (i == R.id.newest) {
                    Map<String,Object> map = new HashMap<>();
                    map.put("label", "最新");
                    UmengUtil.onEventObject(CommentActivity.this,"v3_comment_tab", map);
                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page2 = 1;
                    loadData(page2);
                }
                mCommentPresenter.findCount(CommentActivity.this,code,flag);
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(CommentActivity.this,true)) {
                    return;
                }
                // The dialog and its delegate are built on the first tap and reused after that.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(CommentActivity.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String content) {
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            // Without a user bean the comment is not sent, and getUser is called
                            // instead.
                            if (userBean!=null){
                                mCommentPresenter.addOneComment1(CommentActivity.this,code,flag, content,
                                        userBean.getAvatarUrl(), userBean.getNickname());
                            } else {
                                LoginImpl.getInstance().getUser(CommentActivity.this);
                            }
                        }

                    });
                }
                commentDialog.show("",needClear);
                needClear = false;
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager lm = new LinearLayoutManager(this, RecyclerView.VERTICAL,false);
        mRecyclerView.setLayoutManager(lm);
        mAdapter = new CommentAdapter(this,comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the anti-shake check runs; a tap on the row itself does nothing further
                // here.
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
            public void onComment(int position) {
                // Both handlers open the reply screen for the tapped row with the same extras, and
                // onComment1 also passes showDialog true; the result comes back under TWO_COMMENT.
                CommentBean.SubCommentBean bean = comments.get(position);
                Intent intent = new Intent(CommentActivity.this,TwoCommentActivityV3.class);
                intent.putExtra("comment",bean);
                intent.putExtra("code", code);
                intent.putExtra("type", flag);
                startActivityForResult(intent, TWO_COMMENT);
            }

            @Override
            public void onComment1(int position) {
                CommentBean.SubCommentBean bean = comments.get(position);
                Intent intent = new Intent(CommentActivity.this,TwoCommentActivityV3.class);
                intent.putExtra("comment",bean);
                intent.putExtra("code", code);
                intent.putExtra("type", flag);
                intent.putExtra("showDialog", true);
                startActivityForResult(intent, TWO_COMMENT);
            }

        });
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int position, int subPosition) {
                if (!LoginImpl.getInstance().hsaLogin(CommentActivity.this, true)) {
                    return;
                }
                // The presenter reports back through onLike, which has an empty body in this
                // class.
                mCommentPresenter.like1(CommentActivity.this,position,subPosition);
            }

        });
        mBottomWrapper = new BottomWrapper<CommentBean.SubCommentBean>(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the active tab's next page; the counters only advance in onLoadComment
                // when a page brings rows.
                if (type == 1) {
                    loadData(page1);
                } else if (type == 2) {
                    loadData(page2);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // The first load uses page1 with the type taken from the intent.
        loadData(page1);
        mCommentPresenter.findCount(this,code,flag);
        // Created after the listeners are registered; they read it only when a click arrives.
        antiShake = new AntiShake();
        UmengUtil.onEventObject(this, "v3_more_comment", null);
        // The hot label is logged as the tab shown on open.
        Map<String,Object> map = new HashMap<>();
        map.put("label", "热度");
        UmengUtil.onEventObject(this, "v3_comment_tab", map);
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // After login both tabs restart at page 1 and the active tab is reloaded; its old rows are
        // dropped when the page-1 response reaches onLoadComment.
        page1 = 1;
        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        if (type == 1) {
            loadData(page1);
        } else if (type == 2) {
            loadData(page2);
        }
        mCommentPresenter.findCount(this,code,flag);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
    }

    private void loadData(int page) {
        // The result arrives in onLoadComment together with the tab it was requested for.
        mCommentPresenter.queryOneComment1(this,code,flag, type,page);
    }

    @Override
    public void onComment() {
        // Runs after a comment is posted. The count is bumped locally so the label changes at
        // once, and findCount later overwrites it through onLoadCount. The new comment belongs on
        // the newest tab: if that tab is already checked, page 1 is reloaded directly, otherwise
        // setChecked fires the radio listener, which resets and loads it.
        needClear = true;
        commentCount++;
        comment.setText("（" + Utils.getCount(commentCount) + "）");
        mCommentPresenter.findCount(this,code,flag);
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
    public void onLike(int position, int subPosition) {
    }

    @Override
    public void onLoadComment(CommentBean bean, int tab) {
        // tab names the cache the response belongs to, so a response for a tab no longer shown
        // still lands in its own cache. Example: with page1 at 1 and 10 records returned,
        // comments1 is cleared, then holds 10, and page1 becomes 2, so the next load-more asks for
        // page 2. An empty or null page turns load-more off and leaves the page number unchanged.
        if (tab == 1) {
            if (page1 == 1) {
                comments1.clear();
            }
            if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
                comments1.addAll(bean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page1++;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        } else if (tab == 2) {
            if (page2 == 1) {
                comments2.clear();
            }
            if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
                comments2.addAll(bean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page2++;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        }

        // The displayed list is rebuilt from the active tab's cache, whichever tab the response
        // was for.
        if (type == 1) {
            comments.clear();
            comments.addAll(comments1);
            mBottomWrapper.notifyDataSetChanged();
        } else if (type == 2) {
            comments.clear();
            comments.addAll(comments2);
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadCount(int count) {
        // The count reported by the presenter replaces any locally adjusted value.
        commentCount = count;
        comment.setText("（" + Utils.getCount(commentCount) + "）");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with this request code are handled; "reply" is the number of replies
        // added on the reply screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                int reply = data.getIntExtra("reply",0);
                // Example: a count of 10 and a reply of 2 make the label show 12, and the matching
                // row's comment count also grows by 2.
                commentCount += reply;
                comment.setText("（" + Utils.getCount(commentCount) + "）");
                // The returned bean carries the latest thumb state. It is matched by id in both
                // caches because the same comment can appear in both tabs, and only the first
                // match in each cache is updated.
                CommentBean.SubCommentBean bean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
                for (int i = 0; i < comments1.size(); i++) {
                    CommentBean.SubCommentBean comment = comments1.get(i);
                    if (comment.getId() == bean.getId()) {
                        comment.setThumbs(bean.getThumbs());
                        comment.setThumbFlag(bean.getThumbFlag());
                        comment.setComments(comment.getComments() + reply);
                        break;
                    }
                }
                for (int i = 0; i < comments2.size(); i++) {
                    CommentBean.SubCommentBean comment1 = comments2.get(i);
                    if (comment1.getId() == bean.getId()) {
                        comment1.setThumbs(bean.getThumbs());
                        comment1.setThumbFlag(bean.getThumbFlag());
                        comment1.setComments(comment1.getComments() + reply);
                        break;
                    }
                }
                // The displayed list is refilled so the updated rows show in the active tab.
                if (type == 1) {
                    comments.clear();
                    comments.addAll(comments1);
                    mBottomWrapper.notifyDataSetChanged();
                } else if (type == 2) {
                    comments.clear();
                    comments.addAll(comments2);
                    mBottomWrapper.notifyDataSetChanged();
                }

            }
        }
    }
}
