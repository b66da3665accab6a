/*
 * Shows one article in a WebView with like, visit and comment counts, sharing, a paged comment
 * list and a one-time reading-task submission. ArticlePresenter1 makes every request, and its
 * answers come back through the IArticleView1 callbacks in the lower half, which update the shared
 * fields. Comments are cached per tab: comments1 for hot (type 1) and comments2 for newest (type
 * 2), each with its own page counter. After every change, the list the adapter shows is refilled
 * from the cache of the active tab. The finish flag is shared by three task checks (scroll, page
 * load and a timer for audio articles), so only one of them submits until onFail clears it.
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
import android.view.LayoutInflater;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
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
 * Implements IArticleView1 so that ArticlePresenter1, built with this activity, can report its
 * results back through the on... methods below.
 */
public class ArticleActivity3 extends BaseActivity implements IArticleView1 {
    private Toolbar mToolbar;
    private TextView mTitle;
    private NestedScrollView scrollView;
    private TextView mName;
    private TextView mContent;
    private WebView mWebview;
    private TextView mShare;
    private TextView mVisit;
    private TextView mLike;
    private TextView mComment;
    private RecyclerView mRecyclerView;
    //评论区头部的一些数据
    private RadioButton mNewest;
    private RadioGroup mRadioGroup;
    //视频全屏播放
    private FrameLayout frame;
    private View mShare1;
    private ImageView mLike1;
    private View white;
    private View mNodata;

    /**
     * Created first thing in onCreate, because every listener and callback in the activity sends
     * its requests through it.
     */
    private ArticlePresenter1 mArticlePresenter;
    //文章id
    private int articleId;
    //taskId
    private String taskId;
    //是否是音频
    private boolean isAudio;
    private ArticleInfoBean articleInfoBean;//文章详情
    private ArticleExtendBean articleExtendBean;//点赞预览数据
    private int commentCount;//文章评论数目
    /**
     * Set to true just before each task submission so the scroll, load and timer checks cannot
     * submit twice; onFail sets it back to false. This field is separate from Activity.finish(),
     * which the back button calls.
     */
    private boolean finish;//任务是否提交

    //排序类型   管理视图切换
    private int flag = 1;
    /**
     * Selects the active comment tab (1 = hot, 2 = newest). It decides which cache is shown and
     * which page counter loadData and load-more use.
     */
    private int type = 1;
    /**
     * Next page to request for each tab. Each starts at 1, is reset to 1 to refresh, and advances
     * only when a response brings records.
     */
    private int page1 = 1, page2 = 1;
    /**
     * Set by onComment after a successful post. It is handed to the next commentDialog.show call
     * and then cleared, so only that one showing is told to clear.
     */
    private boolean needClear;//评论之后  下次显示是否需要清空

    /* 数据源和评论适配器 */
    private HeaderAndFooterWrapper mHeaderWrapper;
    /**
     * Outermost adapter of the chain mAdapter → mHeaderWrapper → mBottomWrapper.
     * notifyDataSetChanged and the load-more flags are always called on this one.
     */
    private BottomWrapper mBottomWrapper;
    /**
     * The list object that CommentAdapter was built with. It is never replaced, only cleared and
     * refilled from comments1 or comments2, so the adapter keeps seeing the same reference.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Hot-tab cache; it holds the same bean objects that comments shows while type is 1.
     */
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    /**
     * Newest-tab cache, filled by type-2 responses.
     */
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private CommentAdapter mAdapter;
    private CommentDialog commentDialog;
    /**
     * Assigned only at the end of onCreate; the click listeners read it when tapped, not when they
     * are set up.
     */
    private AntiShake antiShake;

    //分享海报
    private PosterDialog posterDialog;

    /* 跳转到二级评论页 */
    private static final int TWO_COMMENT = 0x01;
    private long time;

    //音频文章：定时检查，满足条件时提交阅读任务
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only audio articles are submitted here; text articles are handled by the scroll and
            // load checks. The other conditions are a login, a non-empty taskId and no earlier
            // submission.
            if (LoginImpl.getInstance().hsaLogin(ArticleActivity3.this, false) && !TextUtils.isEmpty(taskId) && isAudio && !finish) {
                finish = true;
                // RESULT_OK with the articleId lets the caller learn which article completed its
                // task; onFail later replaces this with RESULT_CANCELED.
                mArticlePresenter.task(ArticleActivity3.this, taskId, articleId + "");
                Intent intent = new Intent();
                intent.putExtra("articleId", articleId);
                setResult(RESULT_OK, intent);
            }
            // Reschedules itself every 20 s until onDestroy removes the messages. The first
            // message is posted 60 s after the page finishes loading. Example: an audio article
            // opened logged out, with login at 75 s, is checked at 60 s and again at 80 s, and
            // submits then.
            mHandler.sendEmptyMessageDelayed(0, 20000);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article3);
        mArticlePresenter = new ArticlePresenter1(this);

        /***   头部工具栏 ****/
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        //设置是否展示标题栏中自带的Title，可以自己设置标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //设置是否展示自带的返回按钮
        boolean canBack = false;
        getSupportActionBar().setDisplayHomeAsUpEnabled(canBack);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both share buttons use the key "share" and both like buttons use "like", so each
                // pair is checked under one key.
                if (antiShake.check("back")){
                   return;
                }
                ArticleActivity3.this.finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("文章详情");
        //获取传递参数
        articleId = getIntent().getIntExtra("articleId", 0);
        taskId = getIntent().getStringExtra("taskId");
        isAudio = getIntent().getBooleanExtra("isAudio", false);

        /********* 文章详情布局  **********/
        scrollView = findViewById(R.id.scroll_view);
        //滚动超过文章的80%时提交阅读任务
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The task is submitted once the bottom of the viewport passes 80% of the
                // WebView's bottom edge. Example: with a bottom of 5000 px and a viewport of 1000
                // px, 3000 + 1000 = 4000 is not above 4000, so it fires from scrollY 3001. Audio
                // articles use the timer instead.
                if (scrollY + scrollView.getHeight() > mWebview.getBottom() * 0.8  && LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,false) && !TextUtils.isEmpty(taskId) && !isAudio && !finish) {
                    finish = true;
                    mArticlePresenter.task(ArticleActivity3.this, taskId, articleId + "");
                    Intent intent = new Intent();
                    intent.putExtra("articleId", articleId);
                    setResult(RESULT_OK, intent);
                }
            }
        });


        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
        mWebview = findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        //支持js
        webSettings.setJavaScriptEnabled(true);
        //支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持播放视频
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode lays the page out at its own width and scales
        // it to fit the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //支持DOM存储
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_COMPATIBILITY_MODE exists from API 21. It lets an https page load http
            // images and media, but not http scripts.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Handles HTML5 video full screen by moving the player view into frame and rotating the
        // screen. It also drives the white loading cover and the load-time task check.
        mWebview.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Rotates to landscape only from portrait; the window flags are then set in
                // onConfigurationChanged.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Forces portrait before removing the player view from frame, which hides the
                // full-screen layer again.
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The white cover hides the page until it reports 100% progress.
                if(newProgress != 100){
                    white.setVisibility(View.VISIBLE);
                }else{
                    white.setVisibility(View.GONE);
                    // Covers short articles that never need scrolling. If the viewport alone is
                    // taller than 80% of the WebView's bottom, the task submits on load. Example:
                    // viewport 1500 px, bottom 1800 px; 1500 > 1440, so it submits.
                    if (scrollView.getHeight()>  mWebview.getBottom() * 0.8  && LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,false) && !TextUtils.isEmpty(taskId) && !isAudio && !finish) {
                        finish = true;
                        mArticlePresenter.task(ArticleActivity3.this, taskId, articleId + "");
                        Intent intent = new Intent();
                        intent.putExtra("articleId", articleId);
                        setResult(RESULT_OK, intent);
                    }
                    // Starts the 20 s audio check chain through mHandler. Each time progress
                    // reaches 100 another delayed message is posted.
                    mHandler.sendEmptyMessageDelayed(0, 60000);
                }
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // evaluateJavascript exists from API 19. On older devices only the
                        // onPageFinished injection through loadUrl runs.
                        if (Build.VERSION.SDK_INT >= 19) {
                            // The script gives each video element full width, native controls and
                            // inline playback. When the page is only starting there may be no
                            // videos yet, so onPageFinished runs the same script again.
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
                                    Log.d("webview", "value=" + value);
                                }
                            });
                        }

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        String js = "javascript:" +
                                "var videos = document.getElementsByTagName(\"video\")\n" +
                                "        for (var i = 0; i < videos.length; i++) {\n" +
                                "            videos[i].setAttribute('width', '100%')\n" +
                                "            videos[i].setAttribute('height', '56.25%')\n" +
                                "            videos[i].setAttribute('controls', '')\n" +
                                "            videos[i].setAttribute('playsinline', 'true')\n" +
                                "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                                "        }";
                        // A javascript: URL runs the script in the loaded page on every API level,
                        // after the DOM holds all video elements.
                        mWebview.loadUrl(js);
                    }

                }

        );
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (antiShake.check("share")){
                    return;
                }

                // Sharing needs a login; the click ends here when hsaLogin reports none.
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                    return;
                }

                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity3.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        //海报分享
                        if (shareType==3){
                            //获取海报
                            mArticlePresenter.articlePostUrl(ArticleActivity3.this,articleId);
                            // Share type 3 asks for a poster. The answer arrives in onLoadQrcode,
                            // which shows PosterDialog, so no image is prepared here.
                            return;
                        }
                        //分享   保存图片
                        if (articleInfoBean != null) {
                            // For other types the cover image is loaded, written to a temp JPEG,
                            // compressed, and shared in compress's onSuccess with shareType 1 or
                            // 2. If the article has not loaded yet, no image is shared.
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity3.this, articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                @Override
                                public void onLoadSuccess(Bitmap resource) {
                                    File file = createImageFile();
                                    if (file == null) {
                                        return;
                                    }
                                    String path = file.getPath();
                                    save(resource, path);
                                    compress(path,shareType);
                                }
                            });
                        }

                        // Called for every non-poster type, whether or not the image share
                        // started; its callback onshare does nothing.
                        mArticlePresenter.share(ArticleActivity3.this, articleId);
                    }
                });
                sdn.show(0);
                // Records a "share_article" event each time the dialog opens, before the user
                // picks a target.
                UmengUtil.onEventObject(ArticleActivity3.this,"share_article",null);
            }
        });
        mVisit = findViewById(R.id.visit);
        mLike = findViewById(R.id.like);
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (antiShake.check("like")){
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                    return;
                }
                // Toggles the like: thumbFlag 0 sends 1 (like), anything else sends 2 (unlike). A
                // tap before the extend data loads does nothing. onthumb applies the result.
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter.thumb(ArticleActivity3.this, articleId, 1);
                    } else {
                        mArticlePresenter.thumb(ArticleActivity3.this, articleId, 2);
                    }
                }


            }
        });
        /********* 评论  **********/
        RelativeLayout layout1 = new RelativeLayout(this);
        // The header layout is inflated into a RelativeLayout that becomes the RecyclerView
        // header. That is why mComment, mNewest and mRadioGroup are looked up in this view and not
        // in the activity.
        View view = LayoutInflater.from(this).inflate(R.layout.view_article3, layout1);
        mComment = view.findViewById(R.id.comment);

        mNewest = view.findViewById(R.id.newest);
        mRadioGroup = view.findViewById(R.id.radio_group);

        // Switching tabs empties the shown list at once, re-enables load-more and requests page 1
        // of the chosen tab. That tab's cache is cleared when the page-1 response arrives in
        // onLoadComment.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                //hot
                if (checkedId == R.id.hot) {
                    type = 1;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page1 = 1;
                    loadData(page1);
                } else if (checkedId == R.id.newest) {//newest
                    type = 2;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page2 = 1;
                    loadData(page2);
                }
                // The comment total is refetched on every tab switch, including the switch that
                // onComment triggers.
                mArticlePresenter.findCount(ArticleActivity3.this, articleId + "", flag);


            }});
        //点赞  评论
        mShare1 = findViewById(R.id.share1);
        // A second share button with the same flow as mShare, including the poster branch and the
        // image share.
        mShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("share")){
                    return;
                }

                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                    return;
                }

                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity3.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        //海报分享
                        if (shareType==3){
                            //获取海报
                            mArticlePresenter.articlePostUrl(ArticleActivity3.this,articleId);
                            return;
                        }
                        //分享   保存图片
                        if (articleInfoBean != null) {
                            ImageLoaderManager.getInstance().loadImage(ArticleActivity3.this, articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                @Override
                                public void onLoadSuccess(Bitmap resource) {
                                    File file = createImageFile();
                                    if (file == null) {
                                        return;
                                    }
                                    String path = file.getPath();
                                    save(resource, path);
                                    compress(path,shareType);
                                }
                            });
                        }

                        mArticlePresenter.share(ArticleActivity3.this, articleId);
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(ArticleActivity3.this,"share_article",null);
            }
        });
        mLike1 = findViewById(R.id.like1);
        // A second like button with the same toggle rule as mLike; onthumb and onLoadArticleExtend
        // keep both icons in step.
        mLike1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("like")){
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter.thumb(ArticleActivity3.this, articleId, 1);
                    } else {
                        mArticlePresenter.thumb(ArticleActivity3.this, articleId, 2);
                    }
                }

            }
        });
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment")){
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                    return;
                }
                // The dialog is built once, on first use, and reused. Its delegate posts the text
                // with the user's avatar and nickname. Without a cached UserBean it calls getUser
                // instead, and that text is not sent.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(ArticleActivity3.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String content) {
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                mArticlePresenter.addOneComment1(ArticleActivity3.this, articleId + "", flag, content, userBean.getAvatarUrl(), userBean.getNickname());
                            }else{
                                LoginImpl.getInstance().getUser(ArticleActivity3.this);
                            }
                        }
                    });
                }
                commentDialog.show("", needClear);
                needClear = false;
            }
        });
        /********* 评论  **********/
        mRecyclerView = findViewById(R.id.recyclerview);
        // 从recyclerview 构建一个底部
        BottomSheetBehavior<RecyclerView> behavior = BottomSheetBehavior.from(mRecyclerView);
        // The list is a bottom sheet that cannot be hidden and starts collapsed; its state
        // callbacks do nothing.
        behavior.setHideable(false);
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lm.setSmoothScrollbarEnabled(true);
        lm.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(lm);
        mRecyclerView.setHasFixedSize(true);
        // Bound to comments, which onLoadComment, onLike and onActivityResult refill before
        // calling notifyDataSetChanged.
        mAdapter = new CommentAdapter(ArticleActivity3.this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // A tap on a row only runs the anti-shake check; opening replies is handled by
                // OnCommentListener below.
                if (antiShake.check("twocomment")){
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        //适配器 一级评论和二级评论
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent in = new Intent(ArticleActivity3.this, TwoCommentActivity1.class);
                    in.putExtra("comment", subCommentBean);
                    in.putExtra("code", articleId + "");
                    in.putExtra("type", flag);
                    startActivityForResult(in, TWO_COMMENT);
                }

            }

            @Override
            public void onComment1(int position) {
                if (articleExtendBean != null) {
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent in = new Intent(ArticleActivity3.this, TwoCommentActivity1.class);
                    in.putExtra("comment", subCommentBean);
                    in.putExtra("code", articleId + "");
                    in.putExtra("type", flag);
                    in.putExtra("showDialog", true);
                    startActivityForResult(in, TWO_COMMENT);
                }
            }
        });
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int flag) {
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity3.this,true)){
                   return;
                }
                // A comment like goes to like1, and onLike updates the cache of the other tab.
                mArticlePresenter.like1(ArticleActivity3.this, commentId, flag);
            }
        });

        // Wrapping order matters: the header wrapper puts layout1 above the comment rows, and the
        // bottom wrapper adds the load-more footer under both.
        mHeaderWrapper = new HeaderAndFooterWrapper<>(mAdapter);
        mHeaderWrapper.addHeaderView(layout1);
        mBottomWrapper = new BottomWrapper<>(mHeaderWrapper);
        mBottomWrapper.setShowBottom(true);
        // Requests the current tab's stored page, which onLoadComment has already moved one past
        // the last page received.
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
        // The first load is page 1 of the hot tab, because type starts at 1.
        loadData(page1);

        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        white.setVisibility(View.VISIBLE);

        mNodata = findViewById(R.id.nodata);

        // The three requests are independent, and each callback stores its own field, so their
        // answers may arrive in any order.
        mArticlePresenter.articleInfo(ArticleActivity3.this, articleId);
        mArticlePresenter.articleExtend(ArticleActivity3.this, articleId);
        mArticlePresenter.findCount(ArticleActivity3.this, articleId + "", flag);
        antiShake = new AntiShake();
        time=System.currentTimeMillis();
    }


    //视频全屏播放
    private void fullScreen() {
        // Landscape is requested only from portrait, so a device already in landscape is not
        // rotated again.
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏才支持 全屏
            //改变屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
        }
    }

    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the status bar for full-screen video; portrait clears that flag and
        // forces it visible again.
        int orientation = newConfig.orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {//竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {//横屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing the WebView with the activity stops its media and timers in the background;
        // onResume restarts them.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        // The bottom like button is made visible once a login exists; this method never hides it.
        if (LoginImpl.getInstance().hsaLogin(this,false)) {
            mLike1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        //在activity中销毁
        mHandler.removeCallbacksAndMessages(null);
        mWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void onLogin() {
        // After a login both page counters reset and the current tab reloads from page 1, along
        // with the comment count. The other tab refreshes when it is next selected, since
        // switching also starts at page 1.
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
        mArticlePresenter.findCount(ArticleActivity3.this, articleId + "", flag);
    }

    private void loadData(int page) {
        // Sends the current type with the request. onLoadComment receives that type back and uses
        // it to choose which cache the records go into.
        mArticlePresenter.queryOneComment1(this, articleId + "", flag, type, page);
    }


    private File createImageFile() {
        // The timestamp names the file, and createTempFile adds a unique part between prefix and
        // suffix, so two shares in one second do not collide. On IOException it returns null and
        // the callers stop.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(imageFileName,  /* prefix */ ".jpg",         /* suffix */ storageDir      /* directory */ );
        } catch (IOException e) {
            // Error occurred while creating the File
            e.printStackTrace();
        }
        return image;
    }

    private void save(Bitmap resource, String path) {
        File file = new File(path);
        // try-with-resources closes the stream even when writing fails. Quality 100 keeps the full
        // image; size reduction is left to compress.
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            resource.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String path, final int shareType) {
        // Luban skips files smaller than ignoreBy(100) KB and writes its output to the same DCIM
        // folder. The filter drops empty paths.
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path);
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {

                // Type 1 shares the article by id with the image bytes. Type 2 shares its URL with
                // "&isShare=1" appended, for example "page?id=5" becomes "page?id=5&isShare=1". If
                // the article is not loaded, nothing is shared.
                if (articleInfoBean != null) {
                    Bitmap resource = BitmapFactory.decodeFile(file.getPath());
                    if (shareType == 1) {
                        ShareManager.getInstance().shareArticle(ArticleActivity3.this, articleInfoBean.getTitle(), articleInfoBean.getAbout(), articleId + "", Utils.bmpToByteArray(resource, false));
                    } else if (shareType == 2) {
                        ShareManager.getInstance().shareUrl(ArticleActivity3.this, articleInfoBean.getUrl() + "&isShare=1", articleInfoBean.getTitle(), articleInfoBean.getAbout(), Utils.bmpToByteArray(resource, true), true);
                    }
                    // The bitmap is needed only to make the byte array, so it is recycled right
                    // after either share call, or at once for any other type.
                    resource.recycle();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("luban", "compress", e);
            }
        }).launch();
    }

    /***
     * IArticleView视图回调
     *********/
    @Override
    public void onLoadArticle(ArticleInfoBean articleInfoBean) {
        // Stored before the null check, so a failed load leaves null and the share and image
        // handlers treat the article as not loaded.
        this.articleInfoBean = articleInfoBean;
        if (articleInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        if (LoginImpl.getInstance().hsaLogin(this,false)) {
            // A visit is recorded only for a logged-in user.
            mArticlePresenter.visit(this, articleId);
        }
        mName.setText(articleInfoBean.getTitle());
        // Loading the URL starts the progress and page events that drive the white cover, the
        // video script and the load-time task check.
        mWebview.loadUrl(articleInfoBean.getUrl());
    }

    @Override
    public void onLoadArticleExtend(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
        if (articleExtendBean == null) {
            return;
        }
        //点赞数目      已读人数
        if (articleExtendBean.getThumbFlag() == 0) {//未点赞
            // Icons are looked up by name: "like1" for not liked and "like" for liked. Both
            // buttons get the same icon.
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(ArticleActivity3.this, "like1")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivity3.this, "like1"));
        } else {//已点赞
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(ArticleActivity3.this, "like")), null, null, null);
            mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivity3.this, "like"));
        }
        mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
        mVisit.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getVisits()));
    }

    @Override
    public void onthumb(int flag) {
        if (articleExtendBean == null) {
            return;
        }
        if (flag == 1) {//点赞
            articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
            articleExtendBean.setThumbFlag(1);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(ArticleActivity3.this, "like")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivity3.this, "like"));
        } else if (flag == 2) {//取消点赞
            articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
            articleExtendBean.setThumbFlag(0);
            mLike.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getMipmapId(ArticleActivity3.this, "like1")), null, null, null);
            mLike.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
            mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivity3.this, "like1"));
        }
    }

    /* 回调--- 评论数目增加  评论之后的列表会自动刷新  */
    @Override
    public void onComment() {
        // Raises the shown total at once; findCount then replaces it with the server's value.
        needClear = true;
        commentCount++;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
        mArticlePresenter.findCount(this, articleId + "", flag);

        // The new comment should show at the top of the newest tab. If that tab is already active,
        // page 1 is reloaded here; otherwise checking it fires the radio listener, which does the
        // reload.
        if (mNewest.isChecked()) {
            page2 = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page2);
        } else {
            mNewest.setChecked(true);
        }
    }

    /* 在两个一级评论列表中查找并更新点赞状态  */
    @Override
    public void onLike(int id, int flag) {
        // Ids are unique within a list, so the search stops at the first match in each cache.
        // CommentAdapter has already counted the like in the list shown, which holds the
        // current tab's own beans; only the other tab's copy changes here.
        for (int i = 0; type != 1 && i < comments1.size(); i++) {
            CommentBean.SubCommentBean one = comments1.get(i);
            if (one.getId() == id) {
                // A flag of 1 adds one thumb and sets thumbFlag; any other flag removes one and
                // clears it.
                if (flag == 1) {// 加赞
                    one.setThumbs(one.getThumbs() + 1);
                    one.setThumbFlag(1);
                } else {
                    one.setThumbs(one.getThumbs() - 1);
                    one.setThumbFlag(0);
                }
                break;
            }
        }
        for (int i = 0; type != 2 && i < comments2.size(); i++) {
            CommentBean.SubCommentBean one = comments2.get(i);
            if (one.getId() == id) {
                if (flag == 1) {// 加赞
                    one.setThumbs(one.getThumbs() + 1);
                    one.setThumbFlag(1);
                } else {
                    one.setThumbs(one.getThumbs() - 1);
                    one.setThumbFlag(0);
                }
                break;
            }
        }
        // The shown list is rebuilt from the active tab's cache, so its rows match the beans just
        // changed.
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
        // The type parameter hides the field: it routes the records to a cache, while this.type
        // picks what is shown. A page counter still at 1 means this response is a refresh, so that
        // cache is emptied first.
        if (type == 1) {
            if (page1 == 1) {//刷新
                comments1.clear();
            }
            // An empty or failed page switches load-more off until a tab switch or login turns it
            // back on. Example: hot pages 1 and 2 with 10 records each, then an empty page 3,
            // leave 20 comments, page1 at 3 and hasMore false.
            if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {//无数据或请求失败
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments1.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page1++;
            }
        } else if (type == 2) {
            if (page2 == 1) {//刷新
                comments2.clear();
            }
            if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {//无数据或请求失败
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            } else {
                comments2.addAll(commentBean.getRecords());
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                page2++;
            }
        }
        // The display follows the active tab even when the response was for the other one, so a
        // late answer for a hidden tab only refills its cache.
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
    public void onLoadCount(int commentCount) {
        // The server count replaces any local change made by onComment or onActivityResult.
        this.commentCount = commentCount;
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(this.commentCount) + "）");
    }

    @Override
    public void onLoadQrcode(QrcodeBean qrcodeBean) {
        if (qrcodeBean == null) {
           return;
        }
        // One PosterDialog is created and reused; each new QR code URL is shown in it.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(ArticleActivity3.this);
        }
        posterDialog.show(qrcodeBean.getQrCodeUrl());
    }

    @Override
    public void onFail() {
        // Clearing finish lets the scroll, load or timer check submit again. RESULT_CANCELED
        // replaces any earlier RESULT_OK.
        finish = false;
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TWO_COMMENT: {
                    // With RESULT_OK the reply page must return data with a "comment" bean. reply
                    // defaults to 0 when missing. Example: a total of 40 and reply 3 gives 43.
                    int reply = data.getIntExtra("reply", 0);
                    commentCount += reply;
                    mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(commentCount) + "）");
                    CommentBean.SubCommentBean oneBean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
                    checkAll:
                    for (int i = 0; i < comments1.size(); i++) {
                        CommentBean.SubCommentBean oneBean1 = comments1.get(i);
                        // Copies the like state from the returned bean and adds the replies, in
                        // each cache that holds the comment. Example: a comment with 5 replies
                        // gets 8 in comments1 and in comments2.
                        if (oneBean1.getId() == oneBean.getId()) {
                            oneBean1.setThumbs(oneBean.getThumbs());
                            oneBean1.setThumbFlag(oneBean.getThumbFlag());
                            oneBean1.setComments(oneBean1.getComments() + reply);
                            break checkAll;
                        }

                    }

                    for (int i = 0; i < comments2.size(); i++) {
                        CommentBean.SubCommentBean oneBean2 = comments2.get(i);
                        if (oneBean2.getId() == oneBean.getId()) {
                            oneBean2.setThumbs(oneBean.getThumbs());
                            oneBean2.setThumbFlag(oneBean.getThumbFlag());
                            oneBean2.setComments(oneBean2.getComments() + reply);
                            break;
                        }

                    }
                    // Rebuilds the shown list from the active tab so the updated reply and like
                    // counts appear.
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

                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed on only once PosterDialog exists, meaning a poster has
        // been shown.
        if (posterDialog!=null){
            posterDialog.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Keeps the default back behaviour; any result set by a task submission or onFail is what
        // the caller receives.
        super.onBackPressed();
    }

    @Override
    public void onshare() {

    }

}
