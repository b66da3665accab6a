/*
 * Shows one article: a nested scroll container pairs a WebView that loads the article URL with a
 * RecyclerView of comments below it. ArticlePresenter1 does the requests and answers through the
 * IArticleView1 callbacks here (onLoadArticle, onLoadComment, onthumb, onLike and others).
 * Comments are kept per sort tab, comments1 for hot (type 1) and comments2 for newest (type 2),
 * each with its own page counter, and the adapter's list is refilled from the active tab after
 * every change. A task named by the taskId extra is reported once through presenter.task: for
 * non-audio articles when the reader nears the end of the page, and for audio articles from a
 * repeating Handler timer. The finish flag blocks repeats and onFail clears it.
 */
package com.imooc.ft_home.view.course;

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
import com.imooc.lib_commin_ui.nested.NestedScrollWebView;
import com.imooc.lib_commin_ui.nested.NestedWebViewRecyclerViewGroup;
import com.imooc.lib_commin_ui.nested.onScrollListener;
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

public class ArticleActivity5 extends BaseActivity implements IArticleView1 {
    private NestedWebViewRecyclerViewGroup scrollView;
    private TextView mTitle;
    private NestedScrollWebView mWebview;
    private TextView mShare, mComment;
    private View mShare1;
    private RadioButton mNewest;
    private RadioGroup mRadioGroup;
    private ImageView mLike1;
    /**
     * flag is passed unchanged to every comment query, count and add call and is never reassigned
     * here. type is the active sort tab, 1 for hot and 2 for newest, and it decides which stored
     * list is shown and which page counter loadData uses.
     */
    private int flag = 1, type = 1;
    private CommentAdapter mAdapter;
    private ArticlePresenter1 mArticlePresenter1;
    private ArticleInfoBean articleInfoBean;
    private TextView mLike, mVisit;
    private ArticleExtendBean articleExtendBean;
    private CommentDialog commentDialog;
    /**
     * articleId comes from the intent and is 0 when the extra is absent. page1 and page2 are the
     * next page to request for each tab; both start at 1 and grow only when a page comes back with
     * records. commentCount feeds the comment label and is changed both locally and by server
     * counts.
     */
    private int articleId, page1 = 1, page2 = 1, commentCount;
    private BottomWrapper mBottomWrapper;
    /**
     * The adapter holds this exact list object, so it is never reassigned, only cleared and
     * refilled from comments1 or comments2 before notifyDataSetChanged.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private View mNodata;
    private RecyclerView mRecyclerView;
    private Toolbar mToolbar;
    private PosterDialog posterDialog;
    private String taskId;
    /**
     * finish becomes true once the task has been reported. isAudio chooses between the timer path
     * and the scroll path for that report. needClear tells the comment dialog to clear its text on
     * the next show after a comment was posted.
     */
    private boolean finish, isAudio, needClear;
    private FrameLayout frame;
    private View white;
    /**
     * A click handler returns without acting when check(key) is true. Both share buttons use the
     * key "share" and both like buttons use "like".
     */
    private AntiShake antiShake;
    private long time;

    /**
     * Each message reports the task for audio articles, but only when the user is logged in,
     * taskId is non-empty and it was not reported yet. Every message then posts the next one 20
     * seconds later, whether or not it reported anything. The first message is posted 60 seconds
     * after the page finishes loading, and the loop runs until onDestroy removes pending messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, false)) {
                if (!TextUtils.isEmpty(taskId)) {
                    if (isAudio) {
                        if (!finish) {
                            finish = true;
                            // The result intent carries articleId so the calling screen can tell
                            // which article completed its task.
                            mArticlePresenter1.task(ArticleActivity5.this, taskId, articleId + "");
                            Intent intent = new Intent();
                            intent.putExtra("articleId", articleId);
                            setResult(ArticleActivity5.this.RESULT_OK, intent);
                        }
                    }
                }
            }
            mHandler.sendEmptyMessageDelayed(0, 20 * 1000);
        }
    };

    /**
     * Request code for TwoCommentActivity1; onActivityResult acts only on this code.
     */
    private static final int TWO_COMMENT = 1;//二级评论

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article5);
        mArticlePresenter1 = new ArticlePresenter1(this);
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
        mTitle.setText("文章详情");
        // With no extra, articleId is 0 and every request below is made for id 0.
        articleId = getIntent().getIntExtra("articleId", 0);
        taskId = getIntent().getStringExtra("taskId");
        isAudio = getIntent().getBooleanExtra("isAudio", false);
        scrollView = findViewById(R.id.nested_container);
        mWebview = findViewById(R.id.webview);
        // For non-audio articles the task counts as done once the bottom edge of the visible area
        // passes 80% of the web content height. For example, scrollY 1200 plus height 1000 gives
        // 2200, which exceeds 0.8 × 2500 = 2000, so the task is reported.
        scrollView.setOnScrollListener(new onScrollListener() {
            @Override
            public void scroll(int y) {
                //底部
                if (mWebview.getScrollY() + scrollView.getHeight() > mWebview.getWebViewContentHeight() * .8) {
                    if (LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, false)) {
                        if (!TextUtils.isEmpty(taskId)) {
                            if (!isAudio) {
                                if (!finish) {
                                    finish = true;
                                    mArticlePresenter1.task(ArticleActivity5.this, taskId, articleId + "");
                                    Intent intent = new Intent();
                                    intent.putExtra("articleId", articleId);
                                    setResult(ArticleActivity5.this.RESULT_OK, intent);
                                }
                            }
                        }
                    }
                }
            }
        });
        WebSettings mSettings = mWebview.getSettings();
        // JavaScript is needed for the video-fix scripts injected in the WebViewClient below.
        mSettings.setJavaScriptEnabled(true);
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持插件
        mSettings.setPluginState(WebSettings.PluginState.ON);
        // 关闭内置缩放装置
        mSettings.setBuiltInZoomControls(false);
        mSettings.setLoadWithOverviewMode(true);
        // 使用广泛的视窗
        mSettings.setUseWideViewPort(true);
        mSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上以兼容模式加载http和https混合的页面，不加载http脚本(5.0以下默认允许，5.0+默认禁止)
            mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // onShowCustomView handles HTML5 fullscreen video: it rotates to landscape and places the
        // video view in the frame overlay. onHideCustomView undoes both. The callback is kept but
        // is not invoked here.
        mWebview.setWebChromeClient(new WebChromeClient() {
            WebChromeClient.CustomViewCallback mCallback;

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
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The white cover hides the page while it loads and is removed at progress 100.
                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                    //底部
                    if (scrollView.getHeight() > mWebview.getWebViewContentHeight() * .8) {
                        if (LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, false)) {
                            if (!TextUtils.isEmpty(taskId)) {
                                if (!isAudio) {
                                    if (!finish) {
                                        finish = true;
                                        mArticlePresenter1.task(ArticleActivity5.this, taskId, articleId + "");
                                        Intent intent = new Intent();
                                        intent.putExtra("articleId", articleId);
                                        setResult(ArticleActivity5.this.RESULT_OK, intent);
                                    }
                                }
                            }
                        }
                    }
                    // Starts the audio timer chain. If progress reaches 100 again, another message
                    // is posted.
                    mHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                }
            }
        });
        // Injects the same script twice, at page start and at page finish. The script sets every
        // video element to full width with controls and inline playback.
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // evaluateJavascript exists only from API 19, so older devices get the fix only
                // from onPageFinished.
                if (Build.VERSION.SDK_INT >= 19) {// >= android 4.4
                    String videofix = "javascript:" +
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }";
                    view.evaluateJavascript(videofix, new ValueCallback<String>() {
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
                String videofix = "javascript:" +
                        "var videos = document.getElementsByTagName(\"video\")\n" +
                        "        for (var i = 0; i < videos.length; i++) {\n" +
                        "            videos[i].setAttribute('width', '100%')\n" +
                        "            videos[i].setAttribute('height', '56.25%')\n" +
                        "            videos[i].setAttribute('controls', '')\n" +
                        "            videos[i].setAttribute('playsinline', 'true')\n" +
                        "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                        "        }";
                // Loading a "javascript:" URL runs the script in the current page instead of
                // navigating away.
                mWebview.loadUrl(videofix);
            }
        });

        mShare = findViewById(R.id.share);
        // The share dialog reports a shareType. Type 3 asks the presenter for a poster, which
        // arrives in onLoadQrcode. Other types load the course picture, save it to a temp JPEG,
        // compress it and share it from compress().
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                ShareDialogNew dialogNew = new ShareDialogNew(ArticleActivity5.this);
                dialogNew.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int shareType) {
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity5.this,
                                    articleId);
                            return;
                        }
                        // This button uses only the course picture; the second share button also
                        // falls back to the article image.
                        if (articleInfoBean != null) {
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity5.this,
                                    articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bitmap) {
                                            File file = createImageFile();
                                            if (file == null) {
                                                return;
                                            }
                                            String pathName = file.getPath();
                                            save(bitmap, pathName);
                                            compress(pathName, shareType);
                                        }
                                    });
                        }
                        // Reached for every shareType except 3, even when articleInfoBean is still
                        // null and no image share was started.
                        mArticlePresenter1.share(ArticleActivity5.this, articleId);
                    }
                });
                dialogNew.show(0);
                UmengUtil.onEventObject(ArticleActivity5.this,
                        "share_article",null);
            }
        });


        mVisit = findViewById(R.id.visit);
        mLike = findViewById(R.id.like);
        // Toggles the like: thumbFlag 0 sends thumbType 1, anything else sends 2, and onthumb
        // updates the count and icon when the presenter answers. Nothing happens until
        // onLoadArticleExtend has supplied a bean.
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity5.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity5.this, articleId, 2);
                    }
                }
            }
        });
        mComment = findViewById(R.id.comment);
        mNewest = findViewById(R.id.newest);
        mRadioGroup = findViewById(R.id.radio_group);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching tabs empties the shown list at once and restarts the chosen tab at
                // page 1. The other tab's stored list and page counter are left as they are.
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
                // The comment count is refreshed on every tab change, including the one onComment
                // triggers with setChecked.
                mArticlePresenter1.findCount(ArticleActivity5.this, articleId + "", flag);
            }
        });
        mShare1 = findViewById(R.id.share1);
        // Works like the first share button, but an empty course picture falls back to
        // articleInfoBean.getImage().
        mShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                ShareDialogNew dialogNew = new ShareDialogNew(ArticleActivity5.this);
                dialogNew.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int shareType) {
                        if (shareType == 3) {
                            mArticlePresenter1.articlePostUrl(ArticleActivity5.this,
                                    articleId);
                            return;
                        }
                        if (articleInfoBean != null) {
                            String cover = articleInfoBean.getCoursePic();
                            if (TextUtils.isEmpty(cover)) {
                                cover = articleInfoBean.getImage();
                            }
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity5.this,
                                    cover, new ImageLoaderManager.OnLoadListener() {
                                        @Override
                                        public void onLoadSuccess(Bitmap bitmap) {
                                            File file = createImageFile();
                                            if (file == null) {
                                                return;
                                            }
                                            String pathName = file.getPath();
                                            save(bitmap, pathName);
                                            compress(pathName, shareType);
                                        }
                                    });
                        }
                        mArticlePresenter1.share(ArticleActivity5.this, articleId);
                    }
                });
                dialogNew.show(0);
                UmengUtil.onEventObject(ArticleActivity5.this,
                        "share_article",null);
            }
        });
        mLike1 = findViewById(R.id.like1);
        // Works like the text like button above and shares its "like" anti-shake key.
        mLike1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter1.thumb(ArticleActivity5.this, articleId, 1);
                    } else {
                        mArticlePresenter1.thumb(ArticleActivity5.this, articleId, 2);
                    }
                }
            }
        });
        // The dialog is created once and reused. Each submitted text is posted with the logged-in
        // user's avatar and nickname. If no UserBean is available, getUser is called instead and
        // that text is not posted.
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(ArticleActivity5.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String content) {
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                mArticlePresenter1.addOneComment1(ArticleActivity5.this, articleId + "", flag,
                                        content, userBean.getAvatarUrl(), userBean.getNickname());
                            } else {
                                LoginImpl.getInstance().getUser(ArticleActivity5.this);
                            }
                        }
                    });
                }
                // needClear is used once and then reset, so only the first show after a successful
                // comment clears the input.
                commentDialog.show("", needClear);
                needClear = false;
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter keeps this reference to comments, so refilling that list is how every
        // callback changes what is shown.
        mAdapter = new CommentAdapter(this, comments);
        // Taps on an item only pass through the anti-shake check; opening replies goes through the
        // comment listener below.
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
        // Both callbacks open TwoCommentActivity1 for the bean at that position of the shown list.
        // onComment1 also asks it to open its reply dialog. The result returns to onActivityResult
        // under TWO_COMMENT, and nothing opens until extend data has loaded.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(ArticleActivity5.this, TwoCommentActivity1.class);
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
                    Intent intent = new Intent(ArticleActivity5.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("code", articleId + "");
                    intent.putExtra("type", flag);
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        // The articleId passed in by CommentAdapter is the id that onLike later matches against
        // comment ids, and like1 forwards it with the thumb type.
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int articleId, int thumbType) {
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, true)) {
                    return;
                }
                mArticlePresenter1.like1(ArticleActivity5.this, articleId, thumbType);
            }
        });
        // BottomWrapper adds the footer to the comment list. Its load-more callback requests the
        // current page counter of the active tab, and onLoadComment advances that counter on
        // success.
        mBottomWrapper = new BottomWrapper(mAdapter);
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
        // type starts at 1, so the first request is page 1 of the hot tab.
        loadData(page1);
        // frame and white are assigned before onLoadArticle starts a page load, which is when the
        // chrome client callbacks that use them can fire.
        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        white.setVisibility(View.VISIBLE);
        mNodata = findViewById(R.id.nodata);
        mArticlePresenter1.articleInfo(this, articleId);
        mArticlePresenter1.articleExtend(this, articleId);
        mArticlePresenter1.findCount(this, articleId + "", flag);
        antiShake = new AntiShake();
        time=System.currentTimeMillis();
    }

    /**
     * Only requests landscape when the screen is currently portrait. The window fullscreen flags
     * are switched in onConfigurationChanged.
     */
    private void fullScreen() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops the fullscreen flag and forces non-fullscreen; landscape does the reverse
        // for the video overlay.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mLike1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the Handler stops the repeating 20-second task loop so no message runs after
        // the activity is gone.
        mWebview.destroy();

        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onLogin() {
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

    /**
     * The request carries the current type. onLoadComment receives that type back and files the
     * records into the matching tab list.
     */
    private void loadData(int page) {
        mArticlePresenter1.queryOneComment1(ArticleActivity5.this, articleId + "", flag,
                type, page);
    }

    /**
     * Builds a name such as JPEG_yyyyMMdd_HHmmss, and createTempFile adds a unique suffix plus
     * ".jpg" in the app's external DCIM folder. It returns null if creation throws IOException,
     * and the share callers stop on null.
     */
    private File createImageFile() {
        File image = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);

        try {
            image = File.createTempFile(imageFileName, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG; try-with-resources closes the stream even on
     * failure. Errors are only printed, so compress() still runs on whatever was written.
     */
    private void save(Bitmap bitmap, String pathName) {
        File f = new File(pathName);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Luban leaves images under 100 KB as they are and writes its output to the same DCIM folder.
     * The filter accepts any non-empty path. On success the result is decoded and shared, as an
     * article for shareType 1 or as a URL with "&isShare=1" appended for shareType 2, and the
     * bitmap is then recycled.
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
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (shareType == 1) {
                                ShareManager.getInstance().shareArticle(ArticleActivity5.this,
                                        articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(),
                                        articleId + "",
                                        Utils.bmpToByteArray(bitmap, false));
                            } else if (shareType == 2) {
                                ShareManager.getInstance().shareUrl(ArticleActivity5.this,
                                        articleInfoBean.getUrl() + "&isShare=1",
                                        articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(),
                                        Utils.bmpToByteArray(bitmap, true),
                                        true);
                            }
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onLoadArticle(ArticleInfoBean articleInfoBean) {
        this.articleInfoBean = articleInfoBean;
        if (articleInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        if (LoginImpl.getInstance().hsaLogin(ArticleActivity5.this, false)) {
            mArticlePresenter1.visit(this, articleId);
        }
        mWebview.loadUrl(articleInfoBean.getUrl());
    }

    @Override
    public void onLoadArticleExtend(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
        if (articleExtendBean == null) {
            return;
        }
        if (articleExtendBean.getThumbFlag() == 0) {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    ResourceUtil.getMipmapId(this, "like1")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        } else {
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        }
        mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
        mVisit.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getVisits()));
    }

    @Override
    public void onthumb(int thumbType) {
        if (articleExtendBean == null) {
            return;
        }
        if (thumbType == 1) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
            articleExtendBean.setThumbFlag(1);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    ResourceUtil.getMipmapId(this, "like")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        } else if (thumbType == 2) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
            articleExtendBean.setThumbFlag(0);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    ResourceUtil.getMipmapId(this, "like1")), null, null, null);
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
    public void onshare() {

    }

    @Override
    public void onLike(int articleId, int thumbType) {
        CommentBean.SubCommentBean commentBean;
        // CommentAdapter has already counted the like in the list shown, which holds the
        // current tab's own beans; only the other tab's copy changes here.
        for (int i = 0; type != 1 && i < comments1.size(); i++) {
            commentBean = comments1.get(i);
            if (commentBean.getId() == articleId) {
                if (thumbType == 1) {
                    commentBean.setThumbs(commentBean.getThumbs() + 1);
                    commentBean.setThumbFlag(1);
                } else {
                    commentBean.setThumbs(commentBean.getThumbs() - 1);
                    commentBean.setThumbFlag(0);
                }
                break;
            }
        }
        for (int i = 0; type != 2 && i < comments2.size(); i++) {
            commentBean = comments2.get(i);
            if (commentBean.getId() == articleId) {
                if (thumbType == 1) {
                    commentBean.setThumbs(commentBean.getThumbs() + 1);
                    commentBean.setThumbFlag(1);
                } else {
                    commentBean.setThumbs(commentBean.getThumbs() - 1);
                    commentBean.setThumbFlag(0);
                }
                break;
            }
        }
        // Refills the shown list from the active tab so it matches the stored beans.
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
    public void onLoadComment(CommentBean bean, int type) {
        if (type == 1) {
            if (page1 == 1) {
                comments1.clear();
            }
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
        // The shown list is rebuilt from the visible tab, so a late reply for the other tab only
        // updates its stored list.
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
        // The server count replaces any local increments made in onComment or onActivityResult.
        commentCount = count;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
    }

    @Override
    public void onLoadQrcode(QrcodeBean bean) {
        if (bean == null) {
            return;
        }
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(bean.getQrCodeUrl());
    }

    @Override
    public void onFail() {
        finish = false;
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply screen returns the number of new replies (0 if absent) and its updated copy of
        // the comment. The reply count is added to the header total and to the sub-comment count
        // of the matching id in both tab lists, thumbs and flag are copied over, and the shown
        // list is rebuilt.
        if (resultCode == RESULT_OK
                && requestCode == TWO_COMMENT) {
            int reply = data.getIntExtra("reply", 0);
            commentCount += reply;
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
            CommentBean.SubCommentBean subCommentBean = (CommentBean.SubCommentBean) data.getSerializableExtra(
                    "comment");
            for (int i = 0; i < comments1.size(); i++) {
                CommentBean.SubCommentBean one = comments1.get(i);
                if (one.getId() == subCommentBean.getId()) {
                    one.setThumbs(subCommentBean.getThumbs());
                    one.setThumbFlag(subCommentBean.getThumbFlag());
                    one.setComments(one.getComments() + reply);
                    break;
                }
            }
            for (int i = 0; i < comments2.size(); i++) {
                CommentBean.SubCommentBean one = comments2.get(i);
                if (one.getId() == subCommentBean.getId()) {
                    one.setThumbs(subCommentBean.getThumbs());
                    one.setThumbFlag(subCommentBean.getThumbFlag());
                    one.setComments(one.getComments() + reply);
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to the poster dialog only after it has been created by
        // onLoadQrcode.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
