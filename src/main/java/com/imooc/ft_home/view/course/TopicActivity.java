/*
 * Shows one discussion topic and its comments, with TopicPresenter doing the requests and calling
 * back through the ITopicView methods here to fill the header, the HTML body in a WebView, the
 * red/blue vote bar and a paged comment list. The fields page, type and type1 form the comment
 * query: any change to the sort or side filter clears the list, resets page to 1 and reloads, and
 * onLoadComment appends each page it gets and advances page. Local counters for comments, likes
 * and votes are updated right away and later corrected by fresh server data. Sharing works in
 * steps: snapshot the image view, save it as a JPEG, compress it with Luban, then hand the bytes
 * to ShareManager.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.CommentBean.SubCommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.ft_home.view.iview.ITopicView;
import com.imooc.ft_home.view.presenter.TopicPresenter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.CommentDialog1;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_share.share.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 话题详情
 */
public class TopicActivity extends BaseActivity implements ITopicView {

    /**
     * Built with this activity as its view, so every result it loads comes back through the
     * ITopicView callbacks below.
     */
    private TopicPresenter mTopicPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Read from the launching Intent in onCreate, with 0 if the extra is absent, and sent with
     * every presenter request.
     */
    private int topicId;

    /**
     * Holds the vote bar; its ConstraintSet is cloned and re-applied whenever the red/blue split
     * changes.
     */
    private ConstraintLayout contentLayout;

    private ImageView mImg;  //图片
    private TextView mHead;
    private TextView mMember;
    private TextView redTv;
    private TextView blueTv;
    /**
     * Its horizontal bias inside contentLayout is set to the red share of votes, so its position
     * shows the split.
     */
    private View progress;
    /**
     * Votes with type 2, which onVote counts as a red vote.
     */
    private View like1;
    /**
     * Votes with type 1, which onVote counts as a blue vote.
     */
    private View like2;
    private TextView mContent;  //描述
    private WebView mWebview;  //描述
    private TextView mComment;  //评论
    private RadioButton mNewest;  //最新
    private RadioGroup mRadioGroup;
    private RadioButton mAll;
    private RadioButton mRed;
    private RadioButton mBlue;
    private RadioGroup mRadioGroup1;

    private PosterDialog posterDialog;

    /**
     * Sort key sent as the second query argument in loadData, set by mRadioGroup.
     */
    private int type = 1;  //1：最热，2：最新
    /**
     * Side filter sent as the last query argument; red is 2 and blue is 1, the same codes the vote
     * buttons use.
     */
    private int type1 = 0;  //0：全部，1：蓝方，2：红方

    private CommentDialog commentDialog;
    private CommentDialog1 commentDialog1;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    /**
     * Next page to request; it is reset to 1 whenever the query changes and incremented by
     * onLoadComment only after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * The same list instance is given to CommentAdapter, so it is changed in place and then the
     * wrapper is notified; it must never be reassigned.
     */
    private List<SubCommentBean> comments = new ArrayList<>();
    /**
     * Wraps mAdapter with a footer and load-more trigger; the hasMore and loading flags on it
     * decide whether another page is requested.
     */
    private BottomWrapper mBottomWrapper;

    /**
     * Click handlers call check with a key and return early when it reports true, which drops a
     * repeat tap on the same action; it is assigned at the end of onCreate, before any click can
     * reach a handler.
     */
    private AntiShake antiShake;

    /**
     * Set to true by onComment after a post succeeds, then passed to the next dialog show call and
     * reset to false.
     */
    private boolean needClear;

    /**
     * Null until onLoadTopic runs, and set to null again if that callback gets null, so handlers
     * that use it check it first.
     */
    private TopicInfoBean topicInfoBean;
    /**
     * Holds the comment total; local increments are made on it before the server value is fetched
     * again.
     */
    private TopicExtendBean topicExtendBean;

    /**
     * Visible only while logged in; onResume checks this each time the screen returns.
     */
    private View mShare;
    /**
     * Cover view shown while the WebView page is still loading, that is while progress is below
     * 100.
     */
    private View white;
    /**
     * Container for the full-screen view the WebView hands over for video playback.
     */
    private FrameLayout frame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic);

        // Must exist before loadData and the other requests at the end of onCreate, and before any
        // listener can fire.
        mTopicPresenter = new TopicPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title and up arrow are hidden because the toolbar layout supplies its own
        // title view and back button.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");

        Intent intent = getIntent();
        // Stays 0 when the caller did not put a topicId extra; requests are still sent with that
        // value.
        topicId = intent.getIntExtra("topicId", 0);

        contentLayout = findViewById(R.id.content_layout);
        mImg = findViewById(R.id.img);
        mHead = findViewById(R.id.head);
        mMember = findViewById(R.id.member);
        redTv = findViewById(R.id.tv_red);
        blueTv = findViewById(R.id.tv_blue);
        progress = findViewById(R.id.progress);
        like1 = findViewById(R.id.like1);
        like2 = findViewById(R.id.like2);
        like1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                // A vote is sent only when hsaLogin returns true; otherwise the tap ends here with
                // no request.
                boolean hasLogin = LoginImpl.getInstance().hsaLogin(TopicActivity.this, true);
                if (!hasLogin) {
                    return;
                }
                TopicActivity.this.mTopicPresenter.vote(TopicActivity.this, topicId, 2);
            }
        });
        like2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                boolean hasLogin = LoginImpl.getInstance().hsaLogin(TopicActivity.this, true);
                if (!hasLogin) {
                    return;
                }
                TopicActivity.this.mTopicPresenter.vote(TopicActivity.this, topicId, 1);
            }
        });
        mContent = findViewById(R.id.content);
        mWebview = findViewById(R.id.webview);
        // JavaScript is needed for the video script injected in onPageStarted and onPageFinished;
        // the wide viewport with overview mode lets the page fit the screen width.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebview.setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Switches to landscape first; onConfigurationChanged then sets the full-screen
                // window flag.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                // The view the WebView supplies for full-screen playback is placed into frame,
                // which covers the page while visible.
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Reverses onShowCustomView: back to portrait, and the full-screen view is taken
                // out of frame.
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The white cover hides only when progress reaches exactly 100, so any partial
                // load keeps it shown.
                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                }
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // evaluateJavascript exists only from API 19, so older devices get the script only
                // from onPageFinished.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // For each video element the script sets full width, the height attribute,
                    // visible controls and inline playback.
                    String js = "javascript:" +
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }";
                    view.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            // The script's return value is only logged.
                            Log.d("webview", "value=" + value);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The same script runs again once the page has finished, through a javascript:
                // URL, so it also reaches video elements that were not yet in the document when
                // the page started, and it runs on every API level.
                String js = "javascript:" +
                        "var videos = document.getElementsByTagName(\"video\")\n" +
                        "        for (var i = 0; i < videos.length; i++) {\n" +
                        "            videos[i].setAttribute('width', '100%')\n" +
                        "            videos[i].setAttribute('height', '56.25%')\n" +
                        "            videos[i].setAttribute('controls', '')\n" +
                        "            videos[i].setAttribute('playsinline', 'true')\n" +
                        "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                        "        }";
                mWebview.loadUrl(js);
            }
        });
        mComment = findViewById(R.id.comment);
        mNewest = findViewById(R.id.newest);
        mRadioGroup = findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Both branches do the same reset and differ only in the sort code: hot sets 1,
                // newest sets 2.
                if (checkedId == R.id.hot) {
                    type = 1;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (checkedId == R.id.newest) {
                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                }
                // The comment total is fetched again on every change, even when the checked id
                // matches neither branch.
                mTopicPresenter.topicExtend(TopicActivity.this, topicId);
            }
        });
        mAll = findViewById(R.id.all);
        mRed = findViewById(R.id.red);
        mBlue = findViewById(R.id.blue);
        mRadioGroup1 = findViewById(R.id.radio_group1);
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same reset as the sort group, but it changes type1: all is 0, red is 2, blue is
                // 1.
                if (checkedId == R.id.all) {
                    type1 = 0;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (checkedId == R.id.red) {
                    type1 = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (checkedId == R.id.blue) {
                    type1 = 1;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                }
                // The comment total is fetched again after every change of the side filter.
                mTopicPresenter.topicExtend(TopicActivity.this, topicId);
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                boolean hasLogin = LoginImpl.getInstance().hsaLogin(TopicActivity.this, true);
                if (!hasLogin) {
                    return;
                }
                // Nothing opens until onLoadTopic has stored the topic, because the dialog choice
                // depends on its type.
                if (topicInfoBean != null) {
                    // Type 2 topics take a side with each comment, so CommentDialog1 reports a
                    // type with the text; other topics use CommentDialog and always send 0.
                    if (topicInfoBean.getType() == 2) {
                        // Each dialog is made once and reused, so its delegate is set only on
                        // first use.
                        if (commentDialog1 == null) {
                            commentDialog1 = new CommentDialog1(TopicActivity.this);
                            commentDialog1.setDelegate(new CommentDialog1.Delegate() {
                                @Override
                                public void onComment(String comment, int type) {
                                    // If no user data is cached, getUser is called and the comment
                                    // is not sent.
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        TopicActivity.this.mTopicPresenter.addOneComment(TopicActivity.this, topicId, topicInfoBean.getTitle(), comment, userBean.getAvatarUrl(), userBean.getNickname(), type);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity.this);
                                    }
                                }
                            });
                        }
                        // The user's vote flag goes to the dialog together with needClear, which
                        // is then consumed.
                        commentDialog1.show("", topicInfoBean.getUserFlag(), needClear);
                        needClear = false;
                    } else {
                        if (commentDialog == null) {
                            commentDialog = new CommentDialog(TopicActivity.this);
                            commentDialog.setDelegate(new CommentDialog.Delegate() {
                                @Override
                                public void onComment(String comment) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        TopicActivity.this.mTopicPresenter.addOneComment(TopicActivity.this, topicId, topicInfoBean.getTitle(), comment, userBean.getAvatarUrl(), userBean.getNickname(), 0);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity.this);
                                    }
                                }
                            });
                        }
                        commentDialog.show("", needClear);
                        needClear = false;
                    }
                }
            }
        });

        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }

                // A new share dialog is made on every tap.
                ShareDialogNew shareDialog = new ShareDialogNew(TopicActivity.this);
                shareDialog.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks the server for a poster; the result arrives in onLoadQrcode,
                        // which shows the poster dialog, and no image is made.
                        if (type == 3) {
                            mTopicPresenter.topicPostUrl(TopicActivity.this, topicId);
                            return;
                        }
                        // Any failure in creating the file or the snapshot ends the share with no
                        // message.
                        File image = createImageFile();
                        if (image == null) {
                            return;
                        }
                        String path = image.getPath();

                        Bitmap bitmap = getBitmapFromView(mImg);
                        if (bitmap == null) {
                            return;
                        }
                        save(bitmap, path);

                        // Compression runs asynchronously and does the actual share in its success
                        // callback, so shareTopic below is sent right after compression starts,
                        // not after the share ends.
                        compress(path);

                        mTopicPresenter.shareTopic(TopicActivity.this, topicId);
                    }
                });
                shareDialog.show(0);

                new HashMap<>();
                // Logs the share event with no extra attributes.
                UmengUtil.onEventObject(TopicActivity.this, "share_discussion", null);
            }
        });
        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        // Shown before the first page load so the empty WebView is covered.
        white.setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recyclerview);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls with its parent layout, not on its
        // own.
        mRecyclerView.setNestedScrollingEnabled(false);

        mAdapter = new CommentAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final RecyclerView.ViewHolder holder, final int position) {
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
                // Positions index comments directly; the reply screen gets the comment and the
                // topic and returns through onActivityResult under TWO_COMMENT.
                if (topicInfoBean != null) {
                    SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int position) {
                if (topicInfoBean != null) {
                    SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    // Same as onComment, plus a flag telling the reply screen to open its input
                    // dialog.
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int flag) {
                boolean hasLogin = LoginImpl.getInstance().hsaLogin(TopicActivity.this, true);
                if (!hasLogin) {
                    return;
                }
                // The flag is sent as given; onLike later changes the count by one depending on
                // the type that comes back.
                mTopicPresenter.like(TopicActivity.this, id, flag);
            }
        });

        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Both branches request the same next page; page already points past the last
                // loaded page because onLoadComment advanced it.
                if (type == 1) {
                    loadData(page);
                } else if (type == 2) {
                    loadData(page);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // The first comment page, the topic details and the comment total are requested separately
        // and can arrive in any order.
        loadData(page);

        mTopicPresenter.topicInfoV2(this, topicId);
        mTopicPresenter.topicExtend(this, topicId);

        // The visit is recorded only for a user who is already logged in; the false flag is used
        // here for this check.
        if (LoginImpl.getInstance().hsaLogin(TopicActivity.this, false)) {
            mTopicPresenter.visitTopic(this, topicId);
        }

        antiShake = new AntiShake();
    }

    /**
     * 横屏
     */
    private void fullScreen() {
        // Only acts from portrait, so a device already in landscape is left as it is.
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {  //如果是竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 竖屏
     */
    private void quitFullScreen() {
        // Sets a fixed portrait orientation, which stays in force after the video closes.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 设置配置发生变化
     *
     * @param newConfig 参数
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the status bar in step with orientation: shown in portrait and hidden in
        // landscape, each case clearing the opposite flag first.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:  //竖屏
                //显示状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:  //横屏
                //隐藏状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the WebView together with the activity so its media and scripts do
        // not run in the background.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();

        // The false flag checks login state here; the share button is made INVISIBLE, not GONE, so
        // the toolbar layout keeps its space.
        boolean hasLogin = LoginImpl.getInstance().hsaLogin(TopicActivity.this, false);
        if (hasLogin) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        mWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void onLogin() {
        super.onLogin();

        // After a login the topic is fetched again so the vote flag matches the new user, and
        // paging restarts at 1; the old list is not cleared here but onLoadComment clears it when
        // the page 1 result arrives.
        mTopicPresenter.topicInfoV2(this, topicId);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mTopicPresenter.topicExtend(this, topicId);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of the same size, for example 300 by 200 pixels
     * using 240000 bytes; a view that is not laid out has a zero size, createBitmap then throws,
     * and the exception is caught so null is returned.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    private File createImageFile() {
        // The name is JPEG_ plus a timestamp; createTempFile adds a unique part and .jpg, in the
        // app's external DCIM folder. If getExternalFilesDir gives null, createTempFile uses the
        // system temporary directory. On IOException null is returned and the share stops.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 over the file at path; try-with-resources closes
     * the stream, and an IOException is only logged, so the caller goes on as if the write worked.
     */
    private void save(Bitmap bitmap, String path) {
        File image = new File(path);
        try (FileOutputStream fileOutputStream = new FileOutputStream(image)) {// 指定要将图片写入的文件
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String path) {
        // Luban leaves files under 100 KB unchanged, puts its output in the same DCIM folder, and
        // the filter skips empty paths.
        Luban.with(this)
                .load(path)
                .ignoreBy(100)
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The share happens only if the topic has loaded; title, about text, topic
                        // id as a string and the compressed image bytes go to ShareManager.
                        if (topicInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                            ShareManager.getInstance().shareTopic(TopicActivity.this, topicInfoBean.getTitle(), topicInfoBean.getAbout(), topicId + "", Utils.bmpToByteArray(bitmap, false));
                            // The decoded bitmap is only needed to make the byte array, so it is
                            // recycled right after.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    private void loadData(int page) {
        // Sends the current sort, page and side filter; the page arrives in onLoadComment.
        mTopicPresenter.queryOneComment(this, topicId, type, page, type1);
    }

    @Override
    public void onLoadTopic(TopicInfoBean topicInfoBean) {
        // Stored before the null check, so a null result also clears the previous topic.
        TopicActivity.this.topicInfoBean = topicInfoBean;
        if (topicInfoBean == null) {
            return;
        }

        ImageLoaderManager.getInstance().displayImageForRound(mImg, topicInfoBean.getImage(), 5);
        mHead.setText(topicInfoBean.getTitle());
        // The body is set both as styled text and as WebView HTML; a viewport tag that blocks zoom
        // and a rule limiting images to full width are prepended, with no base URL.
        mContent.setText(Html.fromHtml(topicInfoBean.getContent()));
        mWebview.loadDataWithBaseURL(null, "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" +
                topicInfoBean.getContent(), "text/html", "UTF-8", null);
        mMember.setText(com.imooc.ft_home.utils.Utils.getCount(topicInfoBean.getUserCount()) + "人参与");
        redTv.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
        blueTv.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());

        float bias;
        // Red share of all votes: red 30 and blue 10 give 30 divided by 40, 0.75; with no votes
        // the bar stays centred at 0.5. total is a float, so the division keeps the fraction.
        float total = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();
        if (topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0) {
            bias = topicInfoBean.getRedCount() / total;
        } else {
            bias = 0.5f;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        set.setHorizontalBias(progress.getId(), bias);
        set.applyTo(contentLayout);

        // The vote buttons show only while the user flag is 0, that is before this user has voted.
        if (topicInfoBean.getUserFlag() == 0) {
            like1.setVisibility(View.VISIBLE);
            like2.setVisibility(View.VISIBLE);
        } else {
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
        }

        // Topics of any type other than 2 have no sides, so all vote views and the side filter are
        // hidden, overriding the visibility set just above.
        if (TopicActivity.this.topicInfoBean.getType() != 2) {
            redTv.setVisibility(View.GONE);
            blueTv.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
            mRadioGroup1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadTopicExtend(TopicExtendBean topicExtendBean) {
        this.topicExtendBean = topicExtendBean;
        if (topicExtendBean == null) {
            return;
        }
        // Shows the comment total from the server, formatted by Utils.getCount.
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
    }

    @Override
    public void onComment() {
        // Called after a post succeeds: needClear is set for the next dialog opening, and the
        // total goes up by one at once and is then fetched again.
        needClear = true;
        if (topicExtendBean != null) {
            topicExtendBean.setComment(topicExtendBean.getComment() + 1);
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");

            mTopicPresenter.topicExtend(this, topicId);
        }
        // If newest is already checked, page 1 is reloaded here; otherwise checking it fires the
        // radio listener, which clears the list and reloads in newest order.
        if (mNewest.isChecked()) {
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
        } else {
            mNewest.setChecked(true);
        }
    }

    @Override
    public void onLoadComment(CommentBean data, int type) {
        // A page 1 result replaces the whole list, which also covers reloads that did not clear it
        // first, such as onLogin.
        if (page == 1) {
            comments.clear();
        }
        // A non-empty page is appended and page moves on, for example from 1 to 2; a null or empty
        // result sets hasMore to false, which stops further load-more requests.
        if (data != null && data.getRecords() != null && data.getRecords().size() > 0) {
            comments.addAll(data.getRecords());
            mBottomWrapper.setLoading(false);
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLike(int id, int type) {
        // Only the first comment with a matching id changes: type 1 adds one thumb and marks it
        // liked, any other type removes one and clears the mark.
        for (int i = 0; i < comments.size(); i++) {
            SubCommentBean subCommentBean = comments.get(i);
            if (subCommentBean.getId() == id) {
                if (type == 1) {
                    subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                    subCommentBean.setThumbFlag(1);
                } else {
                    subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                    subCommentBean.setThumbFlag(0);
                }
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onVote(int type) {
        // Records the user's side and adds one to that side's count, then redraws the labels and
        // bar; for example red 3 and blue 1 with a red vote give 4 of 5, bias 0.8.
        if (topicInfoBean != null) {
            topicInfoBean.setUserFlag(type);
            if (type == 2) {
                topicInfoBean.setRedCount(topicInfoBean.getRedCount() + 1);
            } else if (type == 1) {
                topicInfoBean.setBlueCount(topicInfoBean.getBlueCount() + 1);
            }
            redTv.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
            blueTv.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());

            float bias;
            float total = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();
            if (topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0) {
                bias = topicInfoBean.getRedCount() / total;
            } else {
                bias = 0.5f;
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(contentLayout);
            set.setHorizontalBias(progress.getId(), bias);
            set.applyTo(contentLayout);
        }

        // The vote buttons are hidden after any vote result, even when no topic is loaded.
        like1.setVisibility(View.GONE);
        like2.setVisibility(View.GONE);
    }

    @Override
    public void onLoadQrcode(QrcodeBean data) {
        if (data == null) {
            return;
        }
        // One poster dialog is made and reused for each QR code URL that arrives.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(data.getQrCodeUrl());
    }

    /**
     * Request code for the reply screen opened from a comment in the list.
     */
    private static final int TWO_COMMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == TWO_COMMENT) {
            // reply is how many replies were added on the reply screen, 0 if the extra is absent;
            // it is added to the total and to the matching comment's reply count.
            int reply = data.getIntExtra("reply", 0);
            if (topicExtendBean != null) {
                topicExtendBean.setComment(topicExtendBean.getComment() + reply);
                mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
            }

            // The returned comment carries the latest like state, which is copied onto the list
            // item with the same id.
            SubCommentBean extra = (SubCommentBean) data.getSerializableExtra("comment");
            for (int i = 0; i < comments.size(); i++) {
                SubCommentBean subCommentBean = comments.get(i);
                if (subCommentBean.getId() == extra.getId()) {
                    subCommentBean.setThumbs(extra.getThumbs());
                    subCommentBean.setThumbFlag(extra.getThumbFlag());
                    subCommentBean.setComments(subCommentBean.getComments() + reply);
                    break;
                }
            }
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every permission result is passed on to the poster dialog when one exists; request codes
        // are not filtered here.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onShare() {
    }
}
