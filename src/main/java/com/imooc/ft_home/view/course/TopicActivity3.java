/*
 * Shows one topic's detail screen: the topic's HTML body in a WebView, a red/blue vote bar, and a
 * paged comment list in a RecyclerView whose header holds the sort and side filters. All network
 * work goes through TopicPresenter, and results come back through the ITopicView callbacks
 * (onLoadTopic, onLoadTopicExtend, onLoadComment, onVote, onLike, onComment, onLoadQrcode). The
 * comment list is driven by shared state: type (sort), type1 (side filter), page (next page to
 * request) and the comments list, which the adapter reads directly. Every filter change or refresh
 * resets page to 1, and onLoadComment clears the list on page 1 and advances page whenever records
 * arrive. Sharing either requests a poster or snapshots the topic image, saves it as a JPEG,
 * compresses it with Luban and shares the compressed bitmap.
 */
package com.imooc.ft_home.view.course;

import android.annotation.SuppressLint;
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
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
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_share.share.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TopicActivity3  extends BaseActivity implements ITopicView{

    private Toolbar mToolbar;

    private TextView mTitle;

    private ImageView mImg;

    /**
     * Stays null until onLoadTopic delivers a bean, so every click handler that needs the topic
     * checks it first.
     */
    private TopicInfoBean topicInfoBean;
    /**
     * Holds the total comment count shown in mComment; it is bumped locally after a comment or
     * reply and then refetched.
     */
    private TopicExtendBean topicExtendBean;

    private TopicPresenter mTopicPresenter;

    /**
     * Taken from the "topicId" intent extra, with 0 when the extra is absent, and passed to every
     * presenter call.
     */
    private int topicId = 0;
    private TextView mHead;
    private TextView mMember;

    private ConstraintLayout contentLayout;
    private TextView redTv;
    private TextView blueTv;
    /**
     * Its horizontal bias inside contentLayout is set to the red share of votes, so the bar
     * position tracks the vote split.
     */
    private View progress;
    /**
     * like1 votes with flag 2 (red side) and like2 with flag 1 (blue side), matching the flags
     * onVote and the side filter use.
     */
    private View like1;
    private View like2;
    private TextView mContent;
    private WebView mWebview;

    /**
     * Sort of the comment list: 1 for the "hot" button, 2 for "newest"; starts at 1.
     */
    private int type = 1;
    /**
     * Side filter sent with each comment query: 0 all, 2 red, 1 blue.
     */
    private int type1 = 0;
    /**
     * Always the next page to request; onLoadComment increments it only when a page returns
     * records.
     */
    private int page = 1;

    private PosterDialog posterDialog;

    private RadioGroup mRadioGroup1;
    private RadioButton mAll;
    private RadioButton mRed;
    private RadioButton mBlue;

    /**
     * Debounces repeated taps; each check key ("back", "like", "comment", "share", "twocomment")
     * is passed separately.
     */
    private AntiShake antiShake;
    /**
     * Container that hosts the WebView's full-screen video view while it is shown.
     */
    private FrameLayout frame;
    /**
     * Overlay kept visible while the WebView is still loading and hidden when progress reaches
     * 100.
     */
    private View white;
    private RadioButton mNewest;
    private TextView mComment;
    private RadioGroup mRadioGroup;
    private View mShare;
    private CommentDialog commentDialog;
    private CommentDialog1 commentDialog1;
    /**
     * Set after a successful comment so the next dialog show is told to clear its input; reset to
     * false right after that show.
     */
    private boolean needClear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic3);

        mTopicPresenter = new TopicPresenter(this);
        mToolbar    =   findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second tap within the debounce window is ignored instead of finishing twice.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle      =   mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");

        // Read before any presenter call below, since they all send topicId.
        topicId = getIntent().getIntExtra("topicId", 0);

        contentLayout = findViewById(R.id.content_layout);
        mImg        =   findViewById(R.id.img);

        mHead       =   findViewById(R.id.head);
        mMember     =   findViewById(R.id.member);

        redTv       =   findViewById(R.id.tv_red);
        blueTv      =   findViewById(R.id.tv_blue);
        progress    =   findViewById(R.id.progress);
        like1       =   findViewById(R.id.like1);
        like2       =   findViewById(R.id.like2);
        like1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                // Passing true here lets the login check act on a logged-out user rather than
                // silently refusing; the vote is sent only when already logged in.
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity3.this, true)) {
                    return;
                }
                // Flag 2 is the red vote; onVote adds one to the red count when this flag comes
                // back.
                mTopicPresenter.vote(TopicActivity3.this, topicId, 2);
            }
        });
        like2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity3.this, true)) {
                    return;
                }
                // Flag 1 is the blue vote; onVote adds one to the blue count.
                mTopicPresenter.vote(TopicActivity3.this, topicId, 1);
            }
        });

        mContent    =   findViewById(R.id.content);
        mWebview    =   findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 支持通过js打开新的视口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Together with setUseWideViewPort, the page is laid out at its viewport width and scaled
        // to fit the view.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP resources, such as images, instead of blocking all
            // mixed content.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Handles HTML5 full-screen video: the video view is moved into frame and the screen
        // turned to landscape, then undone on hide.
        mWebview.setWebChromeClient(new WebChromeClient() {
            private CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only requests landscape when currently portrait; onConfigurationChanged then
                // applies the full-screen window flags.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Forces portrait back, which clears the full-screen flags in
                // onConfigurationChanged, and empties frame so the video view is released.
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Any value below 100 keeps the white overlay up, so the half-loaded page is
                // hidden until loading completes.
                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                }
            }
        });

        // The same video-fixing script runs at page start and again at page finish; the second run
        // also reaches video elements that were not in the document when loading began.
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //注入JS
                    String js = "javascript:" +
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }";
                    // evaluateJavascript exists only from KITKAT, hence the version check; the
                    // returned value is only logged.
                    view.evaluateJavascript(js, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d("webview", "value" + "=" + s);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                //注入JS
                String js = "javascript:" +
                        "var videos = document.getElementsByTagName(\"video\")\n" +
                        "        for (var i = 0; i < videos.length; i++) {\n" +
                        "            videos[i].setAttribute('width', '100%')\n" +
                        "            videos[i].setAttribute('height', '56.25%')\n" +
                        "            videos[i].setAttribute('controls', '')\n" +
                        "            videos[i].setAttribute('playsinline', 'true')\n" +
                        "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                        "        }";
                // Uses a javascript: URL, which runs the script on every API level, unlike the
                // version-gated call in onPageStarted.
                mWebview.loadUrl(js);
            }
        });

        // The inflated view_topic3 layout (comment count, sort and side radio groups) becomes the
        // RecyclerView header below.
        final RelativeLayout layout1 = new RelativeLayout(this);
        View view = LayoutInflater.from(this).inflate(R.layout.view_topic3, layout1);
        mComment = view.findViewById(R.id.comment);
        mNewest = view.findViewById(R.id.newest);
        mRadioGroup = view.findViewById(R.id.radio_group);
        // Changing the sort empties the list and footer state, restarts at page 1 and refetches
        // the comment count; an id other than hot or newest leaves the list untouched but still
        // refetches the count.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.hot) {
                    type = 1;
                    // The list is cleared and the wrapper notified before the request, so stale
                    // comments vanish at once; hasMore true and loading false reset the load-more
                    // footer.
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
                mTopicPresenter.topicExtend(TopicActivity3.this, topicId);
            }
        });
        mAll = view.findViewById(R.id.all);
        mRed = view.findViewById(R.id.red);
        mBlue = view.findViewById(R.id.blue);
        mRadioGroup1 = view.findViewById(R.id.radio_group1);
        // Same reset-and-reload sequence as the sort group, but changing type1 instead of type.
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.all) {
                    type1 = 0;
                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (checkedId == R.id.red) {
                    // Red maps to 2 and blue to 1, the same numbers used for votes.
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
                mTopicPresenter.topicExtend(TopicActivity3.this, topicId);
            }
        });

        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity3.this, true)) {
                    return;
                }
                // Without loaded topic info the tap does nothing, since the dialog choice depends
                // on the topic type.
                if (topicInfoBean != null) {
                    // Type 2 topics use CommentDialog1, which receives the user's vote flag and
                    // returns a flag that is sent with the comment; other types use CommentDialog
                    // and always send flag 0.
                    if (topicInfoBean.getType() == 2) {
                        // Each dialog is created once and reused; its delegate reads topicInfoBean
                        // and the user at submit time, not at creation.
                        if (commentDialog1 == null) {
                            commentDialog1 = new CommentDialog1(TopicActivity3.this);
                            commentDialog1.setDelegate(new CommentDialog1.Delegate() {
                                @Override
                                public void onComment(String content, int flag) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        mTopicPresenter.addOneComment(TopicActivity3.this, topicId, topicInfoBean.getTitle(), content,
                                                userBean.getAvatarUrl(), userBean.getNickname(), flag);
                                    } else {
                                        // If no user bean is cached, the comment is dropped and
                                        // the user data is requested instead.
                                        LoginImpl.getInstance().getUser(TopicActivity3.this);
                                    }
                                }
                            });
                        }
                        // needClear is consumed by this show, so only the first show after a
                        // successful comment clears the input.
                        commentDialog1.show("", topicInfoBean.getUserFlag(), needClear);
                        needClear = false;
                    } else {
                        if (commentDialog == null) {
                            commentDialog = new CommentDialog(TopicActivity3.this);
                            commentDialog.setDelegate(new CommentDialog.Delegate() {
                                @Override
                                public void onComment(String content) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        mTopicPresenter.addOneComment(TopicActivity3.this, topicId, topicInfoBean.getTitle(), content,
                                                userBean.getAvatarUrl(), userBean.getNickname(), 0);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity3.this);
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
                // A new share dialog is built on each tap; the delegate receives the chosen share
                // type.
                ShareDialogNew sdn = new ShareDialogNew(TopicActivity3.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks the presenter for the topic poster instead of building an
                        // image here.
                        if (type == 3) {
                            mTopicPresenter.topicPostUrl(TopicActivity3.this, topicId);
                        } else {
                            // Other types snapshot mImg into a new JPEG and compress it; the
                            // actual share happens later in compress's onSuccess, while shareTopic
                            // is called whether or not the file and bitmap were created.
                            File file = createImageFile();
                            Bitmap viewBitmap = getBitmapFromView(mImg);
                            if (file != null && viewBitmap != null) {
                                save(viewBitmap, file.getPath());
                                compress(file.getPath());
                            }
                            mTopicPresenter.shareTopic(TopicActivity3.this, topicId);
                        }
                    }
                });
                sdn.show(0);
                // Logs the share event to analytics with no extra parameters.
                UmengUtil.onEventObject(TopicActivity3.this, "share_discussion", null);
            }
        });

        frame       =   findViewById(R.id.frame);
        white       =   findViewById(R.id.white);
        // Visible from the start so the WebView stays covered until the first onProgressChanged
        // reports 100.
        white.setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recyclerview);
        // The RecyclerView is a bottom sheet that cannot be hidden and starts collapsed over the
        // topic content; the callback ignores both events.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(mRecyclerView);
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
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        // Fixed size tells RecyclerView that item changes do not resize the view itself.
        mRecyclerView.setHasFixedSize(true);

        // The adapter holds the same comments list instance, so adding, clearing or editing items
        // in it and notifying mBottomWrapper updates the display.
        mAdapter = new CommentAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only the debounce check runs; tapping an item has no other effect.
                if (antiShake.check("twocomment")) {
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Both callbacks open TwoCommentActivity1 with the tapped comment and topic; onComment1
        // also asks it to open its reply dialog. Results return to onActivityResult under
        // TWO_COMMENT.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int pos) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(pos);
                    Intent intent = new Intent(TopicActivity3.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("topic", topicInfoBean);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int pos) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(pos);
                    Intent intent = new Intent(TopicActivity3.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("topic", topicInfoBean);
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });

        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int likeFlag) {
                // Likes need a login; the list is updated only when onLike is called back.
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity3.this, true)) {
                    return;
                }
                mTopicPresenter.like(TopicActivity3.this, commentId, likeFlag);
            }
        });

        // The adapter chain is CommentAdapter inside HeaderAndFooterWrapper (header layout1)
        // inside BottomWrapper (load-more footer); notifications go to the outermost wrapper that
        // the RecyclerView uses.
        mHeaderWrapper = new HeaderAndFooterWrapper(mAdapter);
        mHeaderWrapper.addHeaderView(layout1);
        mBottomWrapper = new BottomWrapper(mHeaderWrapper);
        mBottomWrapper.setShowBottom(true);
        // Both supported sorts request the current page; since page already points at the next
        // page, each scroll to the bottom fetches one more page.
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (type == 1) {
                    loadData(page);
                } else if (type == 2) {
                    loadData(page);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // First page uses the defaults: type 1 (hot), type1 0 (all).
        loadData(page);

        mTopicPresenter.topicInfoV2(this, topicId);
        mTopicPresenter.topicExtend(this, topicId);

        // A visit is recorded only for a user already logged in; false is passed here, unlike the
        // click handlers, which pass true.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mTopicPresenter.visitTopic(this, topicId);
        }

        // Assigned last in onCreate; the listeners above read it only when the user interacts,
        // which is after onCreate returns.
        antiShake = new AntiShake();
    }

    /**
     * Requests landscape only from portrait; in landscape nothing changes.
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

    /**
     * Swaps the window's full-screen flags to match the new orientation: full screen in landscape,
     * forced non-full-screen in portrait.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            //竖屏
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            //横屏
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
        // Pauses the WebView with the activity so page media and timers stop in the background.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();

        // Re-checked on each resume so the share button appears after logging in elsewhere;
        // INVISIBLE keeps its layout space.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy.
        mWebview.destroy();
        super.onDestroy();
    }

    /**
     * After login, user-specific data is refetched: topic info (vote flag), the first comment page
     * and the comment count.
     */
    @Override
    protected void onLogin() {
        super.onLogin();
        mTopicPresenter.topicInfoV2(this, topicId);

        // Resetting page to 1 makes onLoadComment clear the old list when the new first page
        // arrives.
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);

        mTopicPresenter.topicExtend(this, topicId);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; createBitmap throws for a
     * zero width or height (an unlaid-out view), which is caught, so null is returned.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    private File createImageFile() {
        // Timestamp pattern yyyyMMdd_HHmmss, for example 20240101_093000 gives the prefix
        // JPEG_20240101_093000.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // App-specific external DCIM directory; createTempFile falls back to the system temp
        // directory when this is null.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            // createTempFile inserts random characters between prefix and suffix, so two shares in
            // the same second still get distinct files; on IOException null is returned.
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
     * Writes the bitmap as a JPEG to filename; a FileNotFoundException is only printed, leaving
     * the file as it was.
     */
    private void save(Bitmap bmp, String filename) {
        File file = new File(filename);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the snapshot at full JPEG quality; size reduction is left to the
            // Luban step.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    // Closed in finally so the stream is released even when compress throws.
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the saved snapshot asynchronously with Luban into the DCIM files directory and
     * shares the result on success.
     */
    private void compress(String url) {
        Luban.with(this)
                .load(url)                     //传人要压缩的图片
                .ignoreBy(100)                  //忽略不压缩图片的大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())  //设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths so Luban is never handed a blank input.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Shares only when topic info is loaded, because title and about text come
                        // from it; the decoded bitmap is turned into bytes for the share call.
                        if (topicInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareTopic(TopicActivity3.this,
                                    topicInfoBean.getTitle(), topicInfoBean.getAbout(), topicId + "",
                                    Utils.bmpToByteArray(bitmap, false));
                            // Recycled after the byte array is built, freeing the decoded pixels
                            // right away.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failures are only logged, so no share happens on this path.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onShare() {

    }

    /**
     * Backing list for CommentAdapter; cleared on filter changes and on the first page, appended
     * on later pages.
     */
    private   List<CommentBean.SubCommentBean>    comments  =   new ArrayList<>();
    private     CommentAdapter                                       mAdapter;
    private RecyclerView mRecyclerView;
    private BottomWrapper mBottomWrapper;
    private HeaderAndFooterWrapper mHeaderWrapper;

    /**
     * Request code for TwoCommentActivity1, checked in onActivityResult.
     */
    private static final int TWO_COMMENT  =  1;

    /**
     * Sends the current sort and side filter with the given page, so callers must set type and
     * type1 before calling.
     */
    private void loadData(int page) {
        mTopicPresenter.queryOneComment(this, topicId, type, page, type1);
    }

    @Override
    public void onLoadTopic(TopicInfoBean bean) {
        // Stored even when null; a null bean leaves the screen unchanged.
        topicInfoBean = bean;
        if (topicInfoBean == null) {
            return;
        }

        ImageLoaderManager.getInstance().displayImageForRound(mImg, bean.getImage(), 5);
        mHead.setText(bean.getTitle());
        // The content is set both as formatted text in mContent and as full HTML in the WebView.
        mContent.setText(Html.fromHtml(bean.getContent()));
        // The viewport meta fixes the page at device width without zoom, and the img rule keeps
        // images within the screen width.
        String head = "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>";
        head += bean.getContent();
        mWebview.loadDataWithBaseURL(null, head, "text/html", "UTF-8", null);

        // Participant count formatted by the shared Utils.getCount helper.
        mMember.setText(com.imooc.ft_home.utils.Utils.getCount(bean.getUserCount()) + "人参与");
        redTv.setText(bean.getRedPoint() + "：" + bean.getRedCount());
        blueTv.setText(bean.getBluePoint() + "：" + bean.getBlueCount());

        // Red share of votes, defaulting to 0.5 (centered) when there are no votes; red 3 and blue
        // 1 give divisor 4.0 and ratio 0.75. The float divisor keeps the division from truncating.
        float ratio = 0.5f;
        float divisor = (float)(bean.getRedCount() + bean.getBlueCount());
        if (bean.getRedCount() + bean.getBlueCount() > 0) {
            ratio = bean.getRedCount() / divisor;
        }
        ConstraintSet set = new ConstraintSet();
        set.clone(contentLayout);
        set.setHorizontalBias(progress.getId(), ratio);
        set.applyTo(contentLayout);

        // userFlag 0 means no vote yet, so both vote buttons show; any other flag hides them.
        if (bean.getUserFlag() == 0) {
            like1.setVisibility(View.VISIBLE);
            like2.setVisibility(View.VISIBLE);
        } else {
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
        }

        // Non-type-2 topics have no voting, so the vote texts, bar, buttons and side filter are
        // hidden regardless of userFlag.
        if (topicInfoBean.getType() != 2) {
            redTv.setVisibility(View.GONE);
            blueTv.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
            mRadioGroup1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoadTopicExtend(TopicExtendBean bean) {
        topicExtendBean = bean;
        if (topicExtendBean == null) {
            return;
        }

        // Updates the header's comment count from the server value.
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
    }

    @Override
    public void onComment() {
        // Marks the next comment dialog show to clear the submitted text.
        needClear = true;
        if (topicExtendBean != null) {
            // Adds one locally for immediate feedback, then refetches the real count.
            topicExtendBean.setComment(topicExtendBean.getComment() + 1);
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
            mTopicPresenter.topicExtend(this, topicId);
        }

        // If "newest" is already checked, page 1 is reloaded directly; otherwise checking it fires
        // the sort listener, which clears the list and reloads page 1, so the new comment appears
        // at the top.
        if (mNewest.isChecked()) {
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
        } else {
            mNewest.setChecked(true);
        }
    }

    /**
     * Finds the first comment with the given id and applies the like: flag 1 adds one thumb and
     * marks it liked, any other flag removes one and unmarks it.
     */
    @Override
    public void onLike(int id, int likeFlag) {
        for (int i = 0; i < comments.size(); i++) {
            CommentBean.SubCommentBean value = comments.get(i);
            if (value.getId() == id) {
                if (likeFlag == 1) {
                    value.setThumbs(value.getThumbs() + 1);
                    value.setThumbFlag(1);
                } else {
                    value.setThumbs(value.getThumbs() - 1);
                    value.setThumbFlag(0);
                }
                break;
            }
        }
        // Notifies the whole wrapper even when no comment matched.
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadComment(CommentBean bean, int type) {
        // Page 1 replaces the list; later pages append to it.
        if (page == 1) {
            comments.clear();
        }

        // A null bean, null records or an empty list all mean the end: the footer stops offering
        // more and page stays unchanged.
        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            comments.addAll(bean.getRecords());
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            // Advanced only after a non-empty page, so the next load-more asks for the following
            // page.
            page = page + 1;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    /**
     * Records the user's vote and adds one to the chosen side, then redraws the counts and bar
     * with the same ratio rule as onLoadTopic; for example red 3 and blue 1 after a red vote
     * become red 4, ratio 0.8.
     */
    @Override
    public void onVote(int flag) {
        if (topicInfoBean != null) {
            topicInfoBean.setUserFlag(flag);

            if (flag == 2) {
                topicInfoBean.setRedCount(topicInfoBean.getRedCount() + 1);
            } else if (flag == 1) {
                topicInfoBean.setBlueCount(topicInfoBean.getBlueCount() + 1);
            }

            redTv.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
            blueTv.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());

            float ratio = 0.5f;
            float divisor = (float)(topicInfoBean.getRedCount() + topicInfoBean.getBlueCount());
            if (topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0) {
                ratio = topicInfoBean.getRedCount() / divisor;
            }
            ConstraintSet set = new ConstraintSet();
            set.clone(contentLayout);
            set.setHorizontalBias(progress.getId(), ratio);
            set.applyTo(contentLayout);
        }

        // The buttons are hidden after any vote, even if topic info is not loaded.
        like1.setVisibility(View.GONE);
        like2.setVisibility(View.GONE);
    }

    /**
     * Shows the poster dialog with the returned QR code URL; the dialog is created once and
     * reused, and a null bean is ignored.
     */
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                // Number of replies added in the second-level screen, 0 if none; added to the
                // total comment count.
                int reply = data.getIntExtra("reply", 0);
                if (topicExtendBean != null) {
                    topicExtendBean.setComment(topicExtendBean.getComment() + reply);
                    mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
                }

                // The returned comment carries its latest thumb count and flag, which replace the
                // copy in the list, while its reply count is increased by reply.
                CommentBean.SubCommentBean bean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");

                for (int i = 0; i < comments.size(); i++) {
                    CommentBean.SubCommentBean value = comments.get(i);
                    if (value.getId() == bean.getId()) {
                        value.setThumbs(bean.getThumbs());
                        value.setThumbFlag(bean.getThumbFlag());
                        value.setComments(value.getComments() + reply);
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();

            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the poster dialog can react to permissions it requested; ignored until that
        // dialog exists.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
