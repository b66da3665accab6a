/*
 * Shows one article in a nested-scrolling WebView above a paged comment list, with liking,
 * sharing, commenting and an optional reading task that is reported back to the caller. onCreate
 * wires every view and listener, then asks ArticlePresenter1 for the article info, like and visit
 * data, the comment count and the first page of hot comments. The presenter answers through the
 * IArticleView1 callbacks further down. Hot and newest comments are cached separately in comments1
 * and comments2, then copied into comments, which is the list the adapter renders. The finish flag
 * lets each success path report the task at most once, and onFail reopens it.
 */
package com.imooc.ft_home.view.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.adapter.CommentAdapter;
import com.imooc.ft_home.view.iview.IArticleView1;
import com.imooc.ft_home.view.presenter.ArticlePresenter1;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.nesteddetail.NestedScrollingDetailContainer;
import com.imooc.lib_commin_ui.nesteddetail.NestedScrollingWebView;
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
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements IArticleView1, so presenter results arrive in the on... methods, which mostly store a
 * field and then refresh the matching views.
 */
public class ArticleActivity4 extends BaseActivity implements IArticleView1 {

    /**
     * Request code for TwoCommentActivity1; onActivityResult applies the returned reply data only
     * when this code comes back with RESULT_OK.
     */
    private static final int TWO_COMMENT = 1;
    private Toolbar mToolbar;
    private int articleId;
    private ArticlePresenter1 mArticlePresenter1;
    private NestedScrollingDetailContainer scrollView;
    private NestedScrollingWebView mWebview;
    private RadioGroup mRadioGroup;
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private RadioButton mNewest;
    private BottomWrapper mBottomWrapper;
    private TextView mTitle;
    private TextView mShare;
    private TextView mVisit;
    private TextView mLike;
    private TextView mComment;
    private View mNodata;
    private ArticleExtendBean articleExtendBean;
    private ArticleInfoBean articleInfoBean;
    private CommentDialog commentDialog;
    /**
     * onComment sets this after a successful post so the next opening of the comment dialog clears
     * its text; the edit click resets it to false right after showing the dialog.
     */
    private boolean needClear;
    /**
     * Locally tracked total shown in the comment label. A new post or returned replies raise it at
     * once, and onLoadCount overwrites it with the server value.
     */
    private int commentCount;
    /**
     * Passed as the type argument to every comment and count request; nothing in this class
     * reassigns it, so it stays 1.
     */
    private int flag = 1;
    private PosterDialog posterDialog;
    /**
     * Selected comment tab: 1 for the hot button and 2 for the newest button. It picks which cache
     * and page counter loadData, load-more and the result handlers use.
     */
    private int type = 1;
    /**
     * Next page to request for the hot tab (page1) and the newest tab (page2). onLoadComment
     * advances them only when a page returns records, and a value of 1 makes that tab's cache
     * clear before appending.
     */
    private int page1 = 1;
    private int page2 = 1;
    private FrameLayout frame;
    private View white;
    private AntiShake antiShake;
    /**
     * Task id from the launching intent; when it is null or empty, every task-reporting path is
     * skipped.
     */
    private String taskId;
    /**
     * Set to true just before presenter.task is called, so the scroll, load and timer paths cannot
     * report twice. onFail sets it back to false so that a later trigger retries.
     */
    private boolean finish;
    private long time;
    /**
     * Chooses the completion rule: audio tasks complete from the mHandler timer, and other tasks
     * complete by scrolling past 80% of the content.
     */
    private boolean isAudio;
    private ImageView mLike1;
    private View mShare1;
    /**
     * The list instance handed to CommentAdapter. This class only clears it or refills it from
     * comments1 or comments2.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Records cached for the hot tab (comments1) and the newest tab (comments2), accumulated page
     * by page. Like and reply updates are applied here so they survive switching tabs.
     */
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();

    // Periodically checks whether the audio reading task can be completed
    private Handler mHandler = new Handler() {
        // Each message runs one check and then schedules the next one 20 s later, so after the
        // first post from onProgressChanged the loop repeats until onDestroy removes pending
        // messages. For an audio task with a logged-in user, a non-empty taskId and finish still
        // false, it reports the task and sets RESULT_OK carrying articleId. Example: the page
        // finishes loading at t=0, so checks run at 60 s, 80 s, 100 s and so on.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, false)) {
                if (!TextUtils.isEmpty(taskId) && isAudio && !finish) {
                    finish = true;
                    mArticlePresenter1.task(ArticleActivity4.this, taskId, articleId + "");
                    Intent intent = new Intent();
                    intent.putExtra("articleId", articleId);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
            // Reposting happens whether or not the task was reported, so the loop keeps running
            // after finish becomes true.
            mHandler.sendEmptyMessageDelayed(0, 20000);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article4);
        mArticlePresenter1 = new ArticlePresenter1(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Like every click handler here, it returns without acting when antiShake.check answers
        // true for its own key.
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
        mTitle.setText("文章详情");

        // Intent inputs: articleId defaults to 0 when missing, taskId may be null, and isAudio
        // defaults to false.
        articleId = getIntent().getIntExtra("articleId", 0);
        taskId = getIntent().getStringExtra("taskId");
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        scrollView = findViewById(R.id.nested_container);
        mWebview = findViewById(R.id.webview);
        // Runs on every WebView scroll. Example: a content height of 5000 px gives a threshold of
        // 4000; scrollY 3000 plus a container height of 1200 makes 4200, which passes, so a
        // non-audio task is reported once and RESULT_OK with articleId is set.
        mWebview.setScrollViewListener(new NestedScrollingWebView.ScrollViewListener() {
            @Override
            public void onScrollChanged() {
                // Reading task counts as done once 80% of the article has been scrolled
                if ((mWebview.getScrollY() + scrollView.getHeight()) > mWebview.getWebViewContentHeight() * 0.8) {
                    if (LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, false)) {
                        if (!TextUtils.isEmpty(taskId) && !isAudio && !finish) {
                            finish = true;
                            mArticlePresenter1.task(ArticleActivity4.this, taskId, articleId + "");
                            Intent intent = new Intent();
                            intent.putExtra("articleId", articleId);
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                }
            }
        });
        // JavaScript must be on for the video-adjusting scripts below to run inside the page. Wide
        // viewport plus overview mode lays the page out at screen width, and DOM storage is
        // enabled for the page's own scripts.
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);

        // Mixed-content mode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Handles fullscreen video and the white loading cover; mCallback keeps the callback
        // passed to onShowCustomView.
        mWebview.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Show the video in fullscreen landscape
                fullScreen();
                // The page's fullscreen view is hosted in frame, which is otherwise GONE.
                // onHideCustomView removes every child, hides frame again and forces portrait
                // through quitFullScreen.
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The white view covers the WebView until progress reaches 100 and is hidden after
                // that.
                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                    // A short article may never scroll, so at 100% a container taller than 80% of
                    // the content counts as read at once. Example: content of 1500 px gives a
                    // threshold of 1200, and a container of 1300 passes without any scrolling.
                    if (scrollView.getHeight() > mWebview.getWebViewContentHeight() * 0.8) {
                        if (LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, false)) {
                            if (!TextUtils.isEmpty(taskId) && !isAudio && !finish) {
                                finish = true;
                                mArticlePresenter1.task(ArticleActivity4.this, taskId, articleId + "");
                                Intent intent = new Intent();
                                intent.putExtra("articleId", articleId);
                                setResult(Activity.RESULT_OK, intent);
                            }
                        }
                    }
                    // Starts the mHandler loop with a first delay of 50 × 1200 = 60 000 ms; later
                    // checks come every 20 s from handleMessage.
                    mHandler.sendEmptyMessageDelayed(0, 50 * 1200);
                }
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // evaluateJavascript exists only from API 19, so older devices rely on the
                // javascript: URL run in onPageFinished. The script gives every video element full
                // width, controls and inline-playback attributes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Make embedded videos fit the page width and play inline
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
                            // The script's result is only logged.
                            Log.d("webview", "value=" + value);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The same script runs again after loading, this time through a javascript: URL,
                // so it also adjusts video elements that were not yet in the document when the
                // page started.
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

        mShare = findViewById(R.id.share);
        // Sharing requires a logged-in user. Share type 3 asks the presenter for a poster URL. Any
        // other type downloads the course picture, writes it to a temp JPEG, compresses it and
        // shares from compress(), while presenter.share is called immediately without waiting for
        // the image. When articleInfoBean is still null, no image share happens but
        // presenter.share still runs.
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }

                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity4.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity4.this, articleId);
                        } else {
                            if (articleInfoBean != null) {
                                ImageLoaderManager.getInstance().loadImage(ArticleActivity4.this, articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap) {
                                        File file = createImageFile();
                                        // Stops here when the temp file could not be created, and
                                        // again below when save() deleted the file after a write
                                        // failure.
                                        if (file == null) return;
                                        String path = file.getPath();
                                        save(bitmap, path);
                                        if (!file.exists()) return;
                                        compress(path, shareType);
                                    }
                                });
                            }
                            mArticlePresenter1.share(ArticleActivity4.this, articleId);
                        }
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(ArticleActivity4.this, "share_article", null);
            }
        });
        mVisit = findViewById(R.id.visit);
        mLike = findViewById(R.id.like);
        // thumbFlag 0 means not yet liked and sends action 1; any other value sends action 2.
        // Nothing happens until onLoadArticleExtend has supplied articleExtendBean, and the
        // confirmed result comes back through onthumb.
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity4.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity4.this, articleId, 2);
                    }
                }
            }
        });
        mComment = findViewById(R.id.comment);
        mNewest = findViewById(R.id.newest);
        mRadioGroup = findViewById(R.id.radio_group);
        // Changing tabs empties the shown list, reopens paging in the footer and reloads page 1 of
        // the chosen tab. That tab's cache is cleared later in onLoadComment because its page
        // counter is 1. The comment count is refreshed in both cases.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.hot) {
                    type = 1;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page1 = 1;
                    loadData(page1);
                } else if (checkedId == R.id.newest) {
                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page2 = 1;
                    loadData(page2);
                }
                mArticlePresenter1.findCount(ArticleActivity4.this, articleId + "", flag);
            }
        });
        mShare1 = findViewById(R.id.share1);
        // Second share button with the same flow as mShare.
        mShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }

                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity4.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity4.this, articleId);
                        } else {
                            if (articleInfoBean != null) {
                                ImageLoaderManager.getInstance().loadImage(ArticleActivity4.this, articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap) {
                                        File file = createImageFile();
                                        if (file == null) return;
                                        String path = file.getPath();
                                        save(bitmap, path);
                                        if (!file.exists()) return;
                                        compress(path, shareType);
                                    }
                                });
                            }
                            mArticlePresenter1.share(ArticleActivity4.this, articleId);
                        }
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(ArticleActivity4.this, "share_article", null);
            }
        });

        mLike1 = findViewById(R.id.like1);
        // Second like button with the same toggle as mLike; onthumb and onLoadArticleExtend keep
        // both icons in step.
        mLike1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity4.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity4.this, articleId, 2);
                    }
                }
            }
        });


        // Opens a single comment dialog, created on first use. A posted comment goes to
        // addOneComment1 with the user's avatar and nickname; if no UserBean is available, the
        // user is fetched instead and the text is not sent.
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }

                if (commentDialog == null) {
                    commentDialog = new CommentDialog(ArticleActivity4.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(final String comment) {
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                mArticlePresenter1.addOneComment1(ArticleActivity4.this, articleId + "", flag, comment, userBean.getAvatarUrl(), userBean.getNickname());
                            } else {
                                LoginImpl.getInstance().getUser(ArticleActivity4.this);
                            }
                        }
                    });
                }
                // needClear is true here only after onComment reported a successful post.
                commentDialog.show("", needClear);
                needClear = false;

            }
        });

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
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
        // Both reply callbacks open TwoCommentActivity1 for the comment at the tapped position,
        // passing articleId as the string "code" and flag as "type". onComment1 also passes
        // showDialog. Results return to onActivityResult under TWO_COMMENT.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(ArticleActivity4.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("code", articleId + "");
                    intent.putExtra("type", flag);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(ArticleActivity4.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("code", articleId + "");
                    intent.putExtra("type", flag);
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        // Liking a comment requires login; the presenter answers through onLike with the comment
        // id and the action.
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int thumbFlag) {
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity4.this, true)) {
                    return;
                }
                mArticlePresenter1.like1(ArticleActivity4.this, id, thumbFlag);
            }
        });
        // BottomWrapper adds the footer and load-more trigger around CommentAdapter, so list
        // refreshes are notified through the wrapper.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        // Requests the current tab's page counter, which onLoadComment advanced after the last
        // non-empty page.
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (type == 1) {
                    loadData(page1);
                } else if (type == 2) {
                    loadData(page2);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
        // The first load is page 1 of the hot tab, matching the initial type of 1.
        loadData(page1);

        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        white.setVisibility(View.VISIBLE);
        mNodata = findViewById(R.id.nodata);
        // Issued back to back; their answers arrive in onLoadArticle, onLoadArticleExtend and
        // onLoadCount.
        mArticlePresenter1.articleInfo(this, articleId);
        mArticlePresenter1.articleExtend(this, articleId);
        mArticlePresenter1.findCount(this, articleId + "", flag);
        // antiShake is assigned after the click listeners that read it. Clicks are only delivered
        // after onCreate returns, so it is set by then.
        antiShake = new AntiShake();
        time = System.currentTimeMillis();
    }

    /**
     * Switches to landscape when currently in portrait.
     */
    private void fullScreen() {
        // Only portrait requests landscape, so a screen already in landscape keeps its
        // orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns to portrait.
     */
    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Toggles the fullscreen window flags to match the orientation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape hides the status bar with FLAG_FULLSCREEN, and portrait restores it with
        // FLAG_FORCE_NOT_FULLSCREEN. Each case clears the opposing flag first so the two are never
        // set together.
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            default:

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards the activity's pause and resume to the WebView so it pauses its own processing
        // while the screen is hidden.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        // The second like button becomes visible once a logged-in user resumes the screen; nothing
        // here hides it again.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mLike1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        // Removing all messages ends the 20 s task-check loop, which otherwise keeps reposting
        // itself.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onLogin() {
        // Both page counters restart at 1 and the current tab reloads, so its first result clears
        // and rebuilds that tab's cache. The other tab is rebuilt when it is next selected.
        super.onLogin();
        page1 = 1;
        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        if (type == 1) {
            loadData(page1);
        } else if (type == 2) {
            loadData(page2);
        }
        mArticlePresenter1.findCount(this, articleId + "", flag);
    }

    private void loadData(int page) {
        // Every comment query carries articleId as a string, flag, the current type and the
        // requested page; the answer arrives in onLoadComment.
        mArticlePresenter1.queryOneComment1(this, articleId + "", flag, type, page);
    }

    /**
     * Creates a uniquely named temp JPEG in the app's external DCIM folder, with a prefix taken
     * from the current second. Returns null when creation throws, which callers check before using
     * the file.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;

        try {
            image = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Writes the bitmap at JPEG quality 100. On a write error the partial file is deleted, so the
     * caller's exists() check stops the share.
     */
    private void save(Bitmap bm, String path) {
        File f = new File(path);

        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            f.delete();
        }
    }

    /**
     * Compresses the saved picture with Luban into the same DCIM folder, leaving images under 100
     * KB uncompressed and skipping empty paths. onSuccess shares only if the article is loaded.
     * Type 1 sends an article share keyed by articleId; type 2 shares the article URL with
     * "&isShare=1" appended; other types just decode and recycle the thumbnail.
     */
    private void compress(String path, final int shareType) {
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
                        if (articleInfoBean != null) {
                            Bitmap thumb = BitmapFactory.decodeFile(file.getPath());
                            if (shareType == 1) {
                                ShareManager.getInstance().shareArticle(ArticleActivity4.this, articleInfoBean.getTitle(), articleInfoBean.getAbout(), "" + articleId, Utils.bmpToByteArray(thumb, false));
                            } else if (shareType == 2) {
                                ShareManager.getInstance().shareUrl(ArticleActivity4.this, articleInfoBean.getUrl() + "&isShare=1", articleInfoBean.getTitle(), articleInfoBean.getAbout(), Utils.bmpToByteArray(thumb, true), true);
                            }
                            // Recycled after its bytes were taken, which frees the decoded pixels.
                            thumb.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onshare() {

    }

    @Override
    public void onLoadArticle(ArticleInfoBean articleInfoBean) {
        this.articleInfoBean = articleInfoBean;
        if (articleInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mArticlePresenter1.visit(this, articleId);
        }
        mWebview.loadUrl(articleInfoBean.getUrl());
    }

    @Override
    public void onLoadArticleExtend(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
        if (articleExtendBean == null) return;
        if (articleExtendBean.getThumbFlag() == 0) {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like1")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        } else {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        }
        mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
        mVisit.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getVisits()));
    }

    @Override
    public void onthumb(int action) {
        if (articleExtendBean == null) return;
        if (action == 1) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
            articleExtendBean.setThumbFlag(1);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        } else if (action == 2) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
            articleExtendBean.setThumbFlag(0);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like1")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        }
    }

    @Override
    public void onComment() {
        needClear = true;
        commentCount++;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
        mArticlePresenter1.findCount(this, articleId + "", flag);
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
    public void onLike(int id, int action) {
        // CommentAdapter has already counted the like in the list shown, which holds the
        // current tab's own beans; only the other tab's copy changes here.
        for (int i = 0; type != 1 && i < comments1.size(); i++) {
            CommentBean.SubCommentBean comment = comments1.get(i);
            if (comment.getId() == id) {
                if (action == 1) {
                    comment.setThumbs(comment.getThumbs() + 1);
                    comment.setThumbFlag(1);
                } else {
                    comment.setThumbs(comment.getThumbs() - 1);
                    comment.setThumbFlag(0);
                }
                break;
            }
        }

        for (int i = 0; type != 2 && i < comments2.size(); i++) {
            CommentBean.SubCommentBean comment = comments2.get(i);
            if (comment.getId() == id) {
                if (action == 1) {
                    comment.setThumbs(comment.getThumbs() + 1);
                    comment.setThumbFlag(1);
                } else {
                    comment.setThumbs(comment.getThumbs() - 1);
                    comment.setThumbFlag(0);
                }
                break;
            }
        }
        // The shown list is rebuilt from the current tab's cache and redrawn through the wrapper.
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
    public void onLoadComment(CommentBean commentBean, int type) {
        if (type == 1) {
            if (page1 == 1) {
                comments1.clear();
            }
            if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments1.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page1++;
            }
        } else if (type == 2) {
            if (page2 == 1) {
                comments2.clear();
            }
            if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments2.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page2++;
            }
        }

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
        // Replaces the local count with the server total, which also corrects earlier optimistic
        // increments.
        commentCount = count;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
    }

    @Override
    public void onLoadQrcode(QrcodeBean qrcodeBean) {
        // Ignores a null result and reuses one PosterDialog for every poster shown.
        if (qrcodeBean == null) return;
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(qrcodeBean.getQrCodeUrl());
    }

    @Override
    public void onFail() {
        finish = false;
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TWO_COMMENT) {
            int reply = data.getIntExtra("reply", 0);
            commentCount = commentCount + reply;
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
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
                CommentBean.SubCommentBean comment = comments2.get(i);
                if (comment.getId() == bean.getId()) {
                    comment.setThumbs(bean.getThumbs());
                    comment.setThumbFlag(bean.getThumbFlag());
                    comment.setComments(comment.getComments() + reply);
                    break;
                }
            }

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

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on to the poster dialog once it has been created.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
