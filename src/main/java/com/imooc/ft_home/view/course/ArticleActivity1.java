/*
 * Shows one article in a WebView with its like, visit and comment counts, a paged comment list
 * with hot and newest tabs, and share buttons. It also reports a reading task once the reader
 * reaches most of the article or, for audio articles, on a timer. onCreate wires the views and
 * fires the presenter's article, extend-info, count and first-page comment requests, and the
 * presenter answers through the IArticleView1 callbacks below. Comments are cached per tab in
 * comments1 and comments2 and copied into comments, the list the adapter holds, whenever data or
 * the tab changes. Sharing loads the cover image, writes it to a temp JPEG, compresses it with
 * Luban and hands the bytes to ShareManager.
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
import androidx.core.widget.NestedScrollView;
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
 * Requests go out through mArticlePresenter1, and their answers come back through the
 * IArticleView1 overrides such as onLoadArticle, onLoadComment, onthumb and onFail.
 */
public class ArticleActivity1 extends BaseActivity implements IArticleView1 {

    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Constant 1 passed as the flag argument to every comment and count request for this article,
     * and forwarded as the type extra to TwoCommentActivity1.
     */
    private int flag = 1;
    /**
     * Active comment tab: 1 for hot, 2 for newest. It picks which page counter and which cached
     * list drive loading and display.
     */
    private int type = 1;
    private ArticlePresenter1 mArticlePresenter1;

    /**
     * Set by onLoadArticle, possibly to null; the share buttons only start the cover-image
     * pipeline while it is non-null.
     */
    private ArticleInfoBean articleInfoBean;
    private TextView mName;
    private TextView mContent;
    /**
     * Holds the like flag and the counts. It is null until onLoadArticleExtend runs, and while it
     * is null, like clicks and opening sub-comments do nothing.
     */
    private ArticleExtendBean articleExtendBean;

    private TextView mShare;
    private View mShare1;
    private TextView mVisit;

    private CommentDialog commentDialog;

    private TextView mLike;
    private ImageView mLike1;

    /**
     * Set after a comment is posted so that the next CommentDialog.show clears the old text; it is
     * reset right after that show.
     */
    private boolean needClear;

    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;
    private BottomWrapper mBottomWrapper;
    /**
     * Next page to request for the hot tab (page1) and the newest tab (page2). Each is reset to 1
     * on a tab switch, on login or after a new comment, and advanced only when a page returns
     * records.
     */
    private int page1 = 1;
    private int page2 = 1;
    /**
     * The list instance given to CommentAdapter; it is refilled in place from comments1 (hot) or
     * comments2 (newest) so the adapter keeps the same reference.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private TextView mComment;
    /**
     * Total from onLoadCount, raised locally by onComment and by replies returned from
     * TwoCommentActivity1 until the next count arrives.
     */
    private int commentCount;

    private WebView mWebview;
    private FrameLayout frame;
    //资讯id
    private int articleId;
    private View white;
    private View mNodata;
    private RadioGroup mRadioGroup;
    private RadioButton mNewest;
    private NestedScrollView scrollView;
    /**
     * Guards the reading task so it is reported at most once while true. It is set before the
     * request and cleared by onFail, so a later scroll, load or timer tick can retry.
     */
    private boolean finish;
    private PosterDialog posterDialog;
    /**
     * Request code for TwoCommentActivity1, matched in onActivityResult.
     */
    private static final int TWO_COMMENT = 1;
    private AntiShake antiShake;
    /**
     * Launch extras: isAudio picks timer-based reporting over scroll-based reporting, and an empty
     * taskId turns reporting off.
     */
    private boolean isAudio;
    private String taskId;
    // 音频文章：定时检查并上报阅读任务
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A tick reports only for a logged-in user with a task id, on an audio article not yet
            // reported. The caller then gets RESULT_OK with articleId.
            if (LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, false)
                    && !TextUtils.isEmpty(taskId)
                    && isAudio
                    && !finish) {
                finish = true;
                mArticlePresenter1.task(ArticleActivity1.this, taskId, "" + articleId);
                Intent intent = new Intent();
                intent.putExtra("articleId", articleId);
                setResult(Activity.RESULT_OK, intent);
            }
            // Rescheduled on every tick whatever the outcome. After the first 60 s delay set in
            // onProgressChanged, it checks every 20 s until onDestroy removes the messages.
            mHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    };
    private long time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article1);
        mArticlePresenter1 = new ArticlePresenter1(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Click listeners read antiShake, which is assigned at the end of onCreate; no click is
        // delivered before onCreate returns. A true result from check for the key drops the click.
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
        // Defaults to 0 when the intent has no articleId, and that 0 is still sent with every
        // request.
        articleId = getIntent().getIntExtra("articleId", 0);
        taskId = getIntent().getStringExtra("taskId");
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        scrollView = findViewById(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX,
                                       int scrollY, int oldScrollX, int oldScrollY) {
                // Fires once the bottom of the visible area passes 80% of the WebView's bottom
                // edge. For example, with a 1600 px viewport and the WebView bottom at 4000 px,
                // 0.8 × 4000 = 3200, so scrollY must exceed 1600.
                if (scrollY + scrollView.getHeight()
                        > mWebview.getBottom() * 0.8) {
                    // Scroll-based reporting applies only to non-audio articles. It uses the same
                    // guard and result as the handler's tick.
                    if (LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, false)
                            && !TextUtils.isEmpty(taskId)
                            && !isAudio
                            && !finish) {
                        finish = true;
                        mArticlePresenter1.task(ArticleActivity1.this, taskId, "" + articleId);
                        Intent intent = new Intent();
                        intent.putExtra("articleId", articleId);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        });
        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
        mWebview = findViewById(R.id.webview);
        WebSettings settings = mWebview.getSettings();
        //设置支持JavaScript脚本
        settings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许在Webview中使用Flash
        settings.setPluginState(WebSettings.PluginState.ON);
        //不使用内置缩放控件
        settings.setBuiltInZoomControls(false);
        //设置webview推荐使用的窗口
        settings.setLoadWithOverviewMode(true);
        //支持viewport
        settings.setUseWideViewPort(true);
        //DOM Storage
        settings.setDomStorageEnabled(true);
        //解决图片不显示
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http images and media load inside an https page, but not http scripts.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Handles HTML5 fullscreen video: the page's custom view is placed in frame with the
        // screen forced to landscape, then removed again with portrait restored on hide.
        mWebview.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                quitFullScreen();
                frame.setVisibility(View.GONE);
                //清除全屏的全屏view
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // white covers the page while progress is below 100.
                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                    // Covers articles short enough to read without scrolling. If the viewport
                    // height alone exceeds 80% of the WebView bottom, the task is reported as
                    // loading completes; for example, a viewport of 1600 and a bottom of 1800
                    // gives 1440 < 1600.
                    if (scrollView.getHeight() > mWebview.getBottom() * 0.8) {
                        if (LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, false)
                                && !TextUtils.isEmpty(taskId)
                                && !isAudio
                                && !finish) {
                            finish = true;
                            mArticlePresenter1.task(ArticleActivity1.this, taskId, "" + articleId);
                            Intent intent = new Intent();
                            intent.putExtra("articleId", articleId);
                            setResult(Activity.RESULT_OK, intent);
                        }
                    }
                    // Starts the audio-article check loop 60 s after the page reaches 100%; the
                    // handler repeats itself after that.
                    mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
        });
        // Video tags are patched at page start through evaluateJavascript, which needs KitKat, and
        // again at page finish. This gives the videos full width, controls and inline playback.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("javascript:" + "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d("webview", "value=" + value);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after the document has loaded, so video elements that were not there at
                // onPageStarted are patched too; a javascript: URL needs no API-level check.
                mWebview.loadUrl("javascript:" + "var videos = document.getElementsByTagName(\"video\")\n" +
                        "        for (var i = 0; i < videos.length; i++) {\n" +
                        "            videos[i].setAttribute('width', '100%')\n" +
                        "            videos[i].setAttribute('height', '56.25%')\n" +
                        "            videos[i].setAttribute('controls', '')\n" +
                        "            videos[i].setAttribute('playsinline', 'true')\n" +
                        "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                        "        }");
            }
        });
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (antiShake.check("share")) {
                    return;
                }
                // Sharing requires login; true is passed here, while the task checks pass false.
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity1.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int shareType) {
                        // Share type 3 asks the presenter for the article's poster URL instead of
                        // sharing an image. Types 1 and 2 go through the cover-image pipeline
                        // below.
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity1.this, articleId);
                            return;
                        }
                        if (articleInfoBean != null) {
                            // The cover loads asynchronously. On success it is saved to a new DCIM
                            // temp file and compressed, and compress picks the share call by
                            // shareType.
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity1.this,
                                    articleInfoBean.getCoursePic(),
                                    new ImageLoaderManager.OnLoadListener() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bmp) {
                                            File file = createImageFile();
                                            if (file == null) {
                                                return;
                                            }
                                            String path = file.getPath();

                                            save(bmp, path);
                                            compress(path, shareType);
                                        }
                                    });
                        }
                        // Reported to the presenter at once for every type except 3, whether or
                        // not the image load or the share later succeeds.
                        mArticlePresenter1.share(ArticleActivity1.this, articleId);
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(ArticleActivity1.this, "share_article", null);
            }
        });
        mVisit = findViewById(R.id.visit);
        mLike = findViewById(R.id.like);
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    // thumbFlag 0 means not yet liked, so 1 requests a like and 2 an unlike;
                    // onthumb applies the answer.
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity1.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity1.this, articleId, 2);
                    }
                }
            }
        });
        mComment = findViewById(R.id.comment);

        mNewest = findViewById(R.id.newest);
        mRadioGroup = findViewById(R.id.radio_group);
        // Switching tabs empties the shown list at once, re-enables load-more and restarts that
        // tab's paging at page 1. The tab's cache is replaced when page 1 arrives in
        // onLoadComment, and the comment total is refetched on every switch.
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
                mArticlePresenter1.findCount(ArticleActivity1.this, "" + articleId, flag);
            }
        });

        mShare1 = findViewById(R.id.share1);
        mShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity1.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int shareType) {
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity1.this, articleId);
                            return;
                        }
                        if (articleInfoBean != null) {
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity1.this, articleInfoBean.getCoursePic(),
                                    new ImageLoaderManager.OnLoadListener() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bmp) {
                                            File file = createImageFile();
                                            if (file == null) {
                                                return;
                                            }
                                            String path = file.getPath();

                                            save(bmp, path);
                                            compress(path, shareType);
                                        }
                                    });
                        }
                        mArticlePresenter1.share(ArticleActivity1.this, articleId);
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(ArticleActivity1.this, "share_article", null);
            }
        });
        mLike1 = findViewById(R.id.like1);
        mLike1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity1.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity1.this, articleId, 2);
                    }
                }
            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                // The dialog is built once and reused. Its delegate posts through addOneComment1
                // with the user's avatar and nickname; if no user bean is cached, it fetches the
                // user instead and that text is not posted.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(ArticleActivity1.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String comment) {
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                mArticlePresenter1.addOneComment1(ArticleActivity1.this,
                                        "" + articleId, flag, comment,
                                        userBean.getAvatarUrl(), userBean.getNickname());
                            } else {
                                LoginImpl.getInstance().getUser(ArticleActivity1.this);
                            }
                        }
                    });
                }
                // needClear is true here only after onComment has run for a posted comment.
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
        // Nested scrolling is off because the list sits inside scrollView, which does the
        // scrolling.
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
        // Both callbacks open TwoCommentActivity1 for the comment at position in comments, passing
        // the article id and flag. onComment1 also passes showDialog, and the result returns in
        // onActivityResult under TWO_COMMENT.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(ArticleActivity1.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("code", "" + articleId);
                    intent.putExtra("type", flag);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(ArticleActivity1.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("code", "" + articleId);
                    intent.putExtra("type", flag);
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        // Comment likes require login and go to like1; the answer arrives in onLike.
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int like) {
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity1.this, true)) {
                    return;
                }
                mArticlePresenter1.like1(ArticleActivity1.this, commentId, like);
            }
        });
        // BottomWrapper adds the footer and calls onLoadMoreRequested, which loads the next page
        // number of the active tab.
        mBottomWrapper = new BottomWrapper<>(mAdapter);
        mBottomWrapper.setShowBottom(true);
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
        // First page of the hot tab, since type starts at 1.
        loadData(page1);
        frame = findViewById(R.id.frame);

        white = findViewById(R.id.white);
        white.setVisibility(View.VISIBLE);
        mNodata = findViewById(R.id.nodata);
        // Issued back to back; their answers arrive in onLoadArticle, onLoadArticleExtend and
        // onLoadCount.
        mArticlePresenter1.articleInfo(this, articleId);
        mArticlePresenter1.articleExtend(this, articleId);
        mArticlePresenter1.findCount(this, "" + articleId, flag);
        antiShake = new AntiShake();
        time = System.currentTimeMillis();
    }

    // 进入全屏
    private void fullScreen() {
        // 当前界面是竖屏，进入全屏(横屏)
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Forces landscape only from portrait; a screen already in landscape is left as it is.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    // 退出全屏
    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Android calls this instead of recreating the activity only for changes the manifest
        // lists in configChanges. Here landscape hides the status bar and portrait shows it again.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the page's processing along with the activity; onResume resumes it.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        // mLike1 becomes visible once a login check passes, so it appears after the user returns
        // from logging in.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mLike1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        // Clears pending ticks so the 20 s loop stops with the activity.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        // After login, paging restarts at page 1 for both tabs and the active tab reloads; the
        // cache is replaced when page 1 arrives.
        page1 = 1;
        page2 = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        if (type == 1) {
            loadData(page1);
        } else if (type == 2) {
            loadData(page2);
        }
        mArticlePresenter1.findCount(this, "" + articleId, flag);
    }

    /**
     * Requests one page for the active tab; onLoadComment receives it along with the type it was
     * requested for.
     */
    private void loadData(int page) {
        mArticlePresenter1.queryOneComment1(this,
                "" + articleId, flag, type, page);
    }

    /**
     * Names the file JPEG_ plus a timestamp to the second; createTempFile adds random characters,
     * so two shares in the same second still get distinct files. Returns null if creation fails,
     * and a null storage directory makes createTempFile use the system temp directory.
     */
    private File createImageFile() {
        // Create an image file name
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
     * Writes the bitmap as JPEG at quality 100 and closes the stream in finally. An IOException is
     * only logged, and the caller goes on to compress whatever was written.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses the saved JPEG into the same DCIM directory. Images under the 100 KB ignoreBy
     * threshold pass through unchanged, and the filter skips empty paths.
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

                    // Decodes the output and shares it. Type 1 is shared as an article with its
                    // title, about text and id; type 2 as a link to the article URL with
                    // &isShare=1 appended.
                    @Override
                    public void onSuccess(File file) {
                        if (articleInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (shareType == 1) {
                                ShareManager.getInstance().shareArticle(ArticleActivity1.this,
                                        articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(),
                                        "" + articleId,
                                        Utils.bmpToByteArray(bitmap, false));
                            } else if (shareType == 2) {
                                ShareManager.getInstance().shareUrl(ArticleActivity1.this,
                                        articleInfoBean.getUrl() + "&isShare=1",
                                        articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(),
                                        Utils.bmpToByteArray(bitmap, true), true);
                            }
                            // Frees the decoded pixels once their bytes have been handed to
                            // ShareManager.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    /**
     * Stores data even when it is null; a null shows the no-data view and leaves the WebView
     * empty. A visit is recorded only for a logged-in user.
     */
    @Override
    public void onLoadArticle(ArticleInfoBean data) {
        this.articleInfoBean = data;
        if (data == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mArticlePresenter1.visit(this, articleId);
        }
        mName.setText(data.getTitle());
        mWebview.loadUrl(data.getUrl());
    }

    /**
     * The like1 icon marks the not-liked state (flag 0) and the like icon the liked state; onthumb
     * keeps the same pairing.
     */
    @Override
    public void onLoadArticleExtend(ArticleExtendBean data) {
        this.articleExtendBean = data;
        if (data == null) {
            return;
        }
        if (data.getThumbFlag() == 0) {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like1")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        } else {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        }
        mLike.setText(com.imooc.ft_home.utils.Utils.getCount(data.getThumb()));
        mVisit.setText(com.imooc.ft_home.utils.Utils.getCount(data.getVisits()));
    }

    @Override
    public void onshare() {

    }

    /**
     * Applies the answer locally without refetching. A like of 1 adds one to the count and sets
     * the flag to 1, and a like of 2 subtracts one and clears it; for example, 9 likes becomes 10
     * after a like. Other values change nothing.
     */
    @Override
    public void onthumb(int like) {
        if (articleExtendBean == null) {
            return;
        }
        if (like == 1) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
            articleExtendBean.setThumbFlag(1);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        } else if (like == 2) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
            articleExtendBean.setThumbFlag(0);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(this, "like1")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        }
    }

    /**
     * Raises the count at once, then refetches the real total. The new comment appears by
     * reloading newest page 1: directly if that tab is checked, otherwise by checking it, which
     * fires the RadioGroup listener that does the reload.
     */
    @Override
    public void onComment() {
        needClear = true;
        commentCount++;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
        mArticlePresenter1.findCount(this, "" + articleId, flag);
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
    public void onLike(int commentId, int like) {
        // A comment can appear in both the hot and newest lists, so each is updated, and any like
        // other than 1 counts as an unlike. The shown list is then rebuilt from the active tab.
        // CommentAdapter has already counted the like in the list shown, which holds the
        // current tab's own beans; only the other tab's copy changes here.
        for (int i = 0; type != 1 && i < comments1.size(); i++) {
            CommentBean.SubCommentBean bean = comments1.get(i);
            if (bean.getId() == commentId) {
                if (like == 1) {
                    bean.setThumbs(bean.getThumbs() + 1);
                    bean.setThumbFlag(1);
                } else {
                    bean.setThumbs(bean.getThumbs() - 1);
                    bean.setThumbFlag(0);
                }
                break;
            }
        }
        for (int i = 0; type != 2 && i < comments2.size(); i++) {
            CommentBean.SubCommentBean bean = comments2.get(i);
            if (bean.getId() == commentId) {
                if (like == 1) {
                    bean.setThumbs(bean.getThumbs() + 1);
                    bean.setThumbFlag(1);
                } else {
                    bean.setThumbs(bean.getThumbs() - 1);
                    bean.setThumbFlag(0);
                }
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

    /**
     * The type parameter is the tab the page was requested for and can differ from this.type if
     * the user switched tabs meanwhile. It picks which cache and counter change, while this.type
     * picks which cache is shown.
     */
    @Override
    public void onLoadComment(CommentBean data, int type) {
        if (type == 1) {
            // Page 1 replaces the cache. A non-empty page appends and advances the counter, so
            // after pages 1 and 2 of hot, page1 is 3 and the next load-more asks for page 3. An
            // empty or null page ends loading with setHasMore(false).
            if (page1 == 1) {
                comments1.clear();
            }
            if (data != null && data.getRecords() != null && data.getRecords().size() > 0) {
                comments1.addAll(data.getRecords());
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
            if (data != null && data.getRecords() != null && data.getRecords().size() > 0) {
                comments2.addAll(data.getRecords());
                mBottomWrapper.setLoading(false);
                page2++;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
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
    public void onLoadCount(int data) {
        // Replaces any local increments with the total from the presenter.
        commentCount = data;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
    }

    @Override
    public void onLoadQrcode(QrcodeBean data) {
        if (data == null) {
            return;
        }
        // The poster dialog is built once and reused; a null answer shows nothing.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(data.getQrCodeUrl());
    }

    @Override
    public void onFail() {
        // Clears finish so the scroll, load or timer check can report the task again, and replaces
        // any earlier RESULT_OK with RESULT_CANCELED.
        finish = false;
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // TWO_COMMENT returns the number of replies added and the comment bean with its current
        // likes. The total grows by reply, and the entry with the same id in each cache takes the
        // bean's likes and adds reply to its comment count; for example, 4 sub-comments plus 2
        // replies shows 6.
        if (resultCode == RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                int reply = data.getIntExtra("reply", 0);
                commentCount += reply;
                mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
                CommentBean.SubCommentBean bean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
                for (int i = 0; i < comments1.size(); i++) {
                    CommentBean.SubCommentBean commentBean = comments1.get(i);
                    if (commentBean.getId() == bean.getId()) {
                        commentBean.setThumbs(bean.getThumbs());
                        commentBean.setThumbFlag(bean.getThumbFlag());
                        commentBean.setComments(commentBean.getComments() + reply);
                        break;
                    }
                }
                for (int i = 0; i < comments2.size(); i++) {
                    CommentBean.SubCommentBean commentBean = comments2.get(i);
                    if (commentBean.getId() == bean.getId()) {
                        commentBean.setThumbs(bean.getThumbs());
                        commentBean.setThumbFlag(bean.getThumbFlag());
                        commentBean.setComments(commentBean.getComments() + reply);
                        break;
                    }
                }
                // Rebuilds the shown list from the active tab so the adapter shows the updated
                // beans.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the poster dialog when one has been built.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
