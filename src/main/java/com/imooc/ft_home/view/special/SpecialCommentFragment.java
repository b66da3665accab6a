/*
 * Shows a paged comment list for one special, whose id comes from the fragment arguments, with two
 * sort tabs: hot (type 1) and newest (type 2). Requests go through SpecialCommentPresenter, which
 * answers through onLoadComment, onLoadCount and onComment. Each tab's pages build up in its own
 * list, comments1 or comments2, and the active one is copied into comments, which the adapter
 * shows through BottomWrapper. Count changes are pushed to the host by casting the context to
 * SpecialDetailActivity, so the fragment must be attached to that activity. EventBus is registered
 * in onCreate and unregistered in onDestroy.
 */
package com.imooc.ft_home.view.special;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.CommentBean.SubCommentBean;
import com.imooc.ft_home.v3.coursetask.TwoCommentActivityV3;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.ft_home.view.iview.ISpecialCommentView;
import com.imooc.ft_home.view.presenter.SpecialCommentPresenter;
import com.imooc.lib_base.ft_login.model.LoginEvent;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseFragment;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SpecialCommentFragment extends BaseFragment implements ISpecialCommentView {

    /**
     * Request code for the reply screen; onActivityResult only acts on results that carry it with
     * RESULT_OK.
     */
    private static final int TWO_COMMENT = 0x01;

    private Context mContext;
    private TextView mComment;
    private RadioButton mNewest;
    private RadioGroup mRadioGroup;
    private RecyclerView mRecyclerView;

    private CommentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;

    /**
     * Passed unchanged to every presenter call and to the reply screen as the "type" extra;
     * nothing here reassigns it.
     */
    private int flag = 2;
    private String specialId;
    /**
     * Also picks which tab list fills comments and which page counter loadData and load-more use.
     */
    private int type = 1;//热度1,最新2
    /**
     * Next page to request for the hot tab; it only goes up after a page comes back non-empty, so
     * after an empty response the same page is asked for again.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * The adapter was built with this instance, so it is always cleared and refilled, never
     * reassigned.
     */
    private List<SubCommentBean> comments = new ArrayList<>();
    /**
     * Hot-tab pages gathered so far; switching tabs leaves it alone, and only a page-1 response
     * clears it.
     */
    private List<SubCommentBean> comments1 = new ArrayList<>();
    private List<SubCommentBean> comments2 = new ArrayList<>();
    private SpecialCommentPresenter mSpecialCommentPresenter;
    /**
     * Last total from the presenter, raised locally by new comments and replies so the host shows
     * the change before findCount answers again.
     */
    private int commentCount;

    private AntiShake antiShake;

    /**
     * The id stored here is read back in onCreate; a fragment made without it keeps a null
     * specialId.
     */
    public static Fragment newInstance(String specialId) {
        SpecialCommentFragment fragment = new SpecialCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putString("specialId", specialId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            specialId = bundle.getString("specialId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_comment1, null);

        // Created before any listener below can call it.
        mSpecialCommentPresenter = new SpecialCommentPresenter(this);
        mComment = view.findViewById(R.id.comment);
        mNewest = view.findViewById(R.id.newest);

        mRadioGroup = view.findViewById(R.id.radio_group);
        // A tab switch empties the shown list at once, reopens load-more and restarts that tab at
        // page 1, whose response clears that tab's list; the other tab keeps its list and counter.
        // The count is refreshed either way.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.hot) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "热度");
                    UmengUtil.onEventObject(mContext, "v3_comment_tab", map);

                    type = 1;
                    comments.clear();
                    // Without this, a footer turned off by an earlier empty page would block
                    // loading the new tab.
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page1 = 1;
                    loadData(page1);
                } else if (checkedId == R.id.newest) {

                    Map<String, Object> map = new HashMap<>();
                    map.put("label", "最新");
                    UmengUtil.onEventObject(mContext, "v3_comment_tab", map);

                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page2 = 1;
                    loadData(page2);
                }
                mSpecialCommentPresenter.findCount(mContext, specialId, flag);
            }
        });
        mRecyclerView = view.findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mAdapter = new CommentAdapter(mContext, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (!antiShake.check("twocomment")) {
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Both callbacks open the reply screen for the tapped comment with the special id and
        // flag, and onComment1 also sets showDialog; results come back to onActivityResult under
        // TWO_COMMENT.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                SubCommentBean comment = comments.get(position);
                Intent mIntent = new Intent(mContext, TwoCommentActivityV3.class);
                mIntent.putExtra("comment", comment);
                mIntent.putExtra("code", specialId);
                mIntent.putExtra("type", flag);
                startActivityForResult(mIntent, TWO_COMMENT);
            }

            @Override
            public void onComment1(int position) {
                SubCommentBean comment = comments.get(position);
                Intent mIntent = new Intent(mContext, TwoCommentActivityV3.class);
                mIntent.putExtra("comment", comment);
                mIntent.putExtra("code", specialId);
                mIntent.putExtra("type", flag);
                mIntent.putExtra("showDialog", true);
                startActivityForResult(mIntent, TWO_COMMENT);
            }
        });
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int position, int isOk) {
                // When hsaLogin returns false, no like is sent to the presenter.
                if (!LoginImpl.getInstance().hsaLogin(mContext, true)) {
                    return;
                }
                mSpecialCommentPresenter.like1(mContext, position, isOk);
            }
        });
        // The RecyclerView gets the wrapper, not the adapter, so all change notices go to
        // mBottomWrapper.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Each counter already points past the last loaded page, so this asks for the next
                // one of the visible tab.
                if (type == 1) {
                    loadData(page1);
                } else if (type == 2) {
                    loadData(page2);
                }

            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        antiShake = new AntiShake();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // First load is the hot tab, matching the default type of 1 and page1 of 1.
        loadData(page1);
        mSpecialCommentPresenter.findCount(mContext, specialId, flag);

        Map<String, Object> map = new HashMap<>();
        map.put("label", "热度");
        UmengUtil.onEventObject(mContext, "v3_more_comment", null);
        UmengUtil.onEventObject(mContext, "v3_comment_tab", map);
    }

    /**
     * Reads type when called, so callers set type before loading; the answer arrives in
     * onLoadComment tagged with its type.
     */
    private void loadData(int page) {
        mSpecialCommentPresenter.queryOneComment1(mContext, specialId, flag, type, page);
    }

    @Override
    public void onLike(int position, int isOk) {

    }

    /**
     * With no logged-in user the content is not sent; getUser is called instead and the text is
     * dropped.
     */
    public void addOneComment1(String content) {
        UserBean userBean = LoginImpl.getInstance().getUserBean();
        if (userBean != null) {
            String avatarUrl = userBean.getAvatarUrl();
            String nickname = userBean.getNickname();

            mSpecialCommentPresenter.addOneComment1(mContext, specialId, flag, content, avatarUrl, nickname);
        } else {
            LoginImpl.getInstance().getUser(mContext);
        }
    }

    /**
     * After a post the count goes up locally, then findCount refreshes it. The new comment is
     * shown on the newest tab: if that tab is already checked, page 1 is reloaded here; otherwise
     * checking it fires the tab listener, which resets and loads.
     */
    @Override
    public void onComment() {
        ((SpecialDetailActivity) mContext).onComment();
        commentCount++;
        ((SpecialDetailActivity) mContext).onLoadCount(commentCount);
        mSpecialCommentPresenter.findCount(mContext, specialId, flag);
        if (mNewest.isChecked()) {
            page2 = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page2);
        } else {
            mNewest.setChecked(true);
        }
    }

    /**
     * The type parameter names the tab this page belongs to, while this.type is the visible tab.
     * Example: a hot page 2 arriving after a switch to newest is added to comments1 and page1
     * becomes 3, but comments is rebuilt from comments2.
     */
    @Override
    public void onLoadComment(CommentBean commentBean, int type) {
        if (type == 1) {
            // A counter reset to 1 means a fresh load, so page 1 replaces the list instead of
            // adding to it.
            if (page1 == 1) {
                comments1.clear();
            }
            // A null or empty page turns load-more off and leaves the counter where it was.
            if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
                comments1.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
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
        // Rebuilt from the visible tab even when the page belonged to the other tab.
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
        // Kept so onComment and reply results can add to it.
        commentCount = count;
        ((SpecialDetailActivity) mContext).onLoadCount(count);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                // reply is 0 when the extra is missing; it is added to both the total and the
                // matching comment's reply count.
                int reply = data.getIntExtra("reply", 0);
                commentCount += reply;
                ((SpecialDetailActivity) mContext).onLoadCount(commentCount);

                // The comment may be in both tab lists, so both are searched by id; in each list
                // only the first match gets the returned thumbs, thumb flag and added replies.
                SubCommentBean comm = (SubCommentBean) data.getSerializableExtra("comment");
                for (int i = 0; i < comments1.size(); i++) {
                    SubCommentBean comment = comments1.get(i);
                    if (comment.getId() == comm.getId()) {
                        comment.setThumbs(comm.getThumbs());
                        comment.setThumbFlag(comm.getThumbFlag());
                        int old = comment.getComments();
                        old += reply;
                        comment.setComments(old);
                        break;
                    }
                }
                for (int i = 0; i < comments2.size(); i++) {
                    SubCommentBean comment = comments2.get(i);
                    if (comment.getId() == comm.getId()) {
                        comment.setThumbs(comm.getThumbs());
                        comment.setThumbFlag(comm.getThumbFlag());
                        int old = comment.getComments();
                        old += reply;
                        comment.setComments(old);
                        break;
                    }
                }
                // The tab lists were edited in place, so the shown copy is rebuilt to match.
                if (this.type == 1) {
                    comments.clear();
                    comments.addAll(comments1);
                    mBottomWrapper.notifyDataSetChanged();
                } else if (this.type == 2) {
                    comments.clear();
                    comments.addAll(comments2);
                    mBottomWrapper.notifyDataSetChanged();
                }
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // A login change resets both counters and reloads only the visible tab from page 1, whose
        // response replaces its list, then refreshes the count.
        page1 = 1;
        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        if (this.type == 1) {
            loadData(page1);
        } else if (this.type == 2) {
            loadData(page2);
        }
        mSpecialCommentPresenter.findCount(mContext, specialId, flag);
    }
}
