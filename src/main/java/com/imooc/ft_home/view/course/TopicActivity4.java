/*
 * Shows one discussion topic: its image, title and HTML body in a WebView, a red/blue stance vote
 * with a proportion bar, and a paged comment list with sort and side filters. Requests go out
 * through TopicPresenter and answers come back through the ITopicView callbacks, which store
 * results in topicInfoBean, topicExtendBean and comments before updating views. Paging uses page
 * together with type and type1: filter changes, login and new comments restart at page 1, and each
 * non-empty page result advances page. Sharing snapshots the topic image, saves and compresses it,
 * then hands it to ShareManager.
 */
package com.imooc.ft_home.view.course;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements ITopicView so the presenter built with this activity can push results back; the view
 * fields are looked up in onCreate, so the callbacks assume onCreate has run.
 */
public class TopicActivity4 extends BaseActivity implements ITopicView {
    /**
     * Request code for TwoCommentActivity1; onActivityResult merges only results that carry this
     * code.
     */
    private static final int TWO_COMMENT = 1;
    /**
     * Comment sort passed to queryOneComment: 1 for the hot tab, 2 for the newest tab; the
     * load-more listener fetches only when it is one of these.
     */
    private int type = 1;
    /**
     * Side filter passed to queryOneComment: 0 all, 2 red, 1 blue, matching the vote codes where
     * like1 sends 2 and onVote adds code 2 to the red count.
     */
    private int type1 = 0;
    private View mShare;

    private Toolbar mToolbar;
    private TextView mTitle;
    private int topicId;
    private TopicPresenter mTopicPresenter;

    private ImageView mImg;
    private TextView mHead;
    private TextView mMember;
    private WebView mWebview;
    private TextView mComment;
    private RadioButton mNewest;
    private RadioButton mAll;
    private RadioButton mRed;
    private RadioButton mBlue;

    private RecyclerView mRecyclerView;
    /**
     * Next page to request. Reset to 1 by every filter change, by login and by a new comment;
     * onLoadComment clears the list when it is 1 and increments it only after a non-empty page.
     */
    private int page  = 1;
    /**
     * Backing list shared with CommentAdapter; it is cleared and filled in place and never
     * replaced, so the adapter always sees the current rows.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Null until onLoadTopic delivers a topic; the comment dialog, the reply screen and the share
     * callback do nothing while it is null.
     */
    private TopicInfoBean topicInfoBean;
    private CommentAdapter mAdapter;
    private RadioGroup mRadioGroup;
    private RadioGroup mRadioGroup1;
    private AntiShake antiShake;
    private FrameLayout frame;
    /**
     * Set after a comment posts so the next dialog show clears the old text, then reset as soon as
     * that show has used it.
     */
    private boolean needClear;
    private CommentDialog commentDialog;
    private CommentDialog1 commentDialog1;
    private TopicExtendBean topicExtendBean;
    private View white;
    private PosterDialog posterDialog;
    private ConstraintLayout contentLayout;
    private View progress;
    private TextView redTv, blueTv;
    private View like1, like2;
    private BottomWrapper mBottomWrapper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic4);

        // Created before any listener is set, so the handlers and the initial loads at the end of
        // onCreate can all use it.
        mTopicPresenter = new TopicPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps on the same key are dropped by AntiShake; antiShake is assigned at
                // the end of onCreate, which finishes before any click can be delivered.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");
        // Defaults to 0 when the extra is missing; every presenter call in this class uses this
        // id.
        topicId = getIntent().getIntExtra("topicId", 0);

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
                // Voting requires login; when the check fails no vote is sent.
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity4.this, true)) {
                    return;
                }
                // Code 2 is the red side: onVote adds code 2 to the red count and code 1 to the
                // blue count.
                mTopicPresenter.vote(TopicActivity4.this, topicId, 2);

            }
        });
        like2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity4.this, true)) {
                    return;
                }
                mTopicPresenter.vote(TopicActivity4.this, topicId, 1);

            }
        });

        mWebview = findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript must be on for the video scripts injected by the WebViewClient below to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        //以兼容模式加载混合内容，不加载http脚本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebview.setWebChromeClient(new WebChromeClient(){
            WebChromeClient.CustomViewCallback mCallback;
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Called when page content such as a video goes fullscreen: rotates to landscape,
                // shows the overlay frame and hosts the supplied view there until onHideCustomView
                // empties it.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Forces portrait back whatever the orientation was before fullscreen, then hides
                // and empties the overlay.
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The white cover hides the page until loading reports 100; at 60, for example, it
                // stays visible.
                if(newProgress!=100) {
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
                // evaluateJavascript exists only from KitKat on, so older devices rely on the
                // onPageFinished pass alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Sets width and height attributes on every video element, adds controls and
                    // asks for inline playback instead of the player taking over the screen.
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
                        public void onReceiveValue(String s) {
                            Log.d("webview", "value="+s);
                        }
                    });
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The same script runs again once the page has loaded, when the content's video
                // elements exist; loadUrl with a javascript: URL executes it on every API level.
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
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Switching sort clears the list and resets the BottomWrapper's more and loading
                // flags so the footer can request again, then loads page 1 with the new type.
                if (i == R.id.hot) {
                    type = 1;

                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page = 1;
                    loadData(page);
                } else if (i == R.id.newest) {
                    type = 2;

                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page = 1;
                    loadData(page);
                }
                // Refreshes the comment count whichever tab was chosen.
                mTopicPresenter.topicExtend(TopicActivity4.this, topicId);
            }
        });

        mAll = findViewById(R.id.all);
        mRed = findViewById(R.id.red);
        mBlue = findViewById(R.id.blue);
        mRadioGroup1 = findViewById(R.id.radio_group1);
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The side filter follows the same reset-and-reload path; red maps to 2 and blue
                // to 1, while type stays as the sort tab left it.
                if (i == R.id.all) {
                    type1 = 0;

                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page = 1;
                    loadData(page);
                } else if (i == R.id.red) {
                    type1 = 2;

                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page = 1;
                    loadData(page);
                } else if (i == R.id.blue) {
                    type1 = 1;

                    comments.clear();
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();

                    page = 1;
                    loadData(page);
                }
                mTopicPresenter.topicExtend(TopicActivity4.this, topicId);
            }
        });


        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity4.this, true)) {
                    return;
                }
                // Nothing opens until the topic has loaded; type 2 topics get the stance-aware
                // dialog, all others the plain one.
                if (topicInfoBean != null) {
                    if (topicInfoBean.getType() == 2) {
                        //弹出立场对话框
                        if (commentDialog1 == null) {
                            // The dialog and its delegate are built once and reused, so
                            // topicInfoBean is read when a comment is sent, not when the dialog
                            // was created.
                            commentDialog1 = new CommentDialog1(TopicActivity4.this);
                            commentDialog1.setDelegate(new CommentDialog1.Delegate() {
                                @Override
                                public void onComment(String comment, int type) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        // Sends the stance chosen in the dialog as the comment
                                        // type; with no cached user it fetches the user instead,
                                        // and this comment is not sent.
                                        mTopicPresenter.addOneComment(TopicActivity4.this, topicId, topicInfoBean.getTitle(), comment, userBean.getAvatarUrl(), userBean.getNickname(), type);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity4.this);
                                    }
                                }
                            });
                        }
                        // Passes the user's vote flag to the dialog; needClear is used up here, so
                        // the text is cleared only once after a successful post.
                        commentDialog1.show("", topicInfoBean.getUserFlag(), needClear);
                        needClear = false;
                    } else {
                        if (commentDialog == null) {
                            commentDialog = new CommentDialog(TopicActivity4.this);
                            commentDialog.setDelegate(new CommentDialog.Delegate() {
                                @Override
                                public void onComment(String string) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        // Plain comments are always sent with type 0.
                                        mTopicPresenter.addOneComment(TopicActivity4.this, topicId, topicInfoBean.getTitle(), string, userBean.getAvatarUrl(), userBean.getNickname(), 0);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity4.this);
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
                ShareDialogNew shareDialogNew = new ShareDialogNew(TopicActivity4.this);
                shareDialogNew.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks the presenter for the poster link instead of sharing an
                        // image; every other type snapshots the topic image.
                        if (type == 3) {
                            mTopicPresenter.topicPostUrl(TopicActivity4.this, topicId);
                        } else {
                            // The snapshot is written to a new JPEG file and compressed, and the
                            // share itself happens in the compress callback; if the file or bitmap
                            // cannot be made, no image share starts, but shareTopic still runs.
                            File file = createImageFile();
                            if (file != null) {
                                String path = file.getPath();
                                Bitmap bitmap = getBitmapFromView(mImg);
                                if (bitmap != null) {
                                    save(bitmap, path);
                                    compress(path);
                                }
                            }
                            mTopicPresenter.shareTopic(TopicActivity4.this, topicId);
                        }
                    }
                });
                shareDialogNew.show(0);

                UmengUtil.onEventObject(TopicActivity4.this, "share_discussion", null);
            }
        });
        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        // Stays shown until the WebView reports full progress.
        white.setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new CommentAdapter(this, comments);
        // 列表点击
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
        // 评论点击
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (topicInfoBean != null) {
                    // position indexes comments directly, so the list must stay in adapter order;
                    // the topic is sent along so the reply screen has both the comment and its
                    // topic.
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity4.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int position) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity4.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    // Opens the same reply screen, but flagged to open the reply dialog right
                    // away.
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        // 点赞
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int id, int flag) {
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity4.this, true)) {
                    return;
                }
                // Liking requires login; onLike updates the matching row when the presenter
                // reports back.
                mTopicPresenter.like(TopicActivity4.this, id, flag);
            }
        });

        // Wraps the adapter with a footer that drives paging; all notify calls go to the wrapper,
        // not the inner adapter.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Loads whatever page the last result left in page, using the current sort and
                // filter.
                if (type == 1) { //最火
                    loadData(page);
                } else if (type == 2) {
                    loadData(page);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // Comments, topic details and counters are requested together; the visit is recorded only
        // for a logged-in user.
        loadData(page);
        mTopicPresenter.topicInfoV2(this, topicId); //话题信息
        mTopicPresenter.topicExtend(this, topicId); // 话题的信息
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mTopicPresenter.visitTopic(this, topicId); // 点击话题记录
        }

        antiShake = new AntiShake();
    }

    /**
     * Rotates to landscape only when the screen is currently portrait; the resulting configuration
     * change sets the window flags in onConfigurationChanged.
     */
    private void fullScreen() {
        int mOrientation = getResources().getConfiguration().orientation;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses WebView media and timers together with the activity.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        // 登录与否
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            // INVISIBLE rather than GONE keeps the share button's space in the layout while it is
            // hidden for logged-out users.
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity finishes destroying.
        mWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void onLogin() {
        super.onLogin();
        mTopicPresenter.topicInfoV2(this, topicId); //话题信息
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mTopicPresenter.topicExtend(this, topicId); // 话题的信息
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; a view not yet laid out has
     * width or height 0, createBitmap throws, and null is returned.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Creates an empty file in the app's external DCIM directory; createTempFile puts random
     * digits between the timestamp prefix and .jpg, so two shares in the same second get different
     * files. Returns null on IOException.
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

    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try (FileOutputStream bos = new FileOutputStream(file)) {
            // Quality 100 keeps the snapshot at full quality; shrinking the file is left to
            // compress.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses asynchronously with Luban into the same DCIM directory; files under 100 KB are
     * left as they are, and empty paths are filtered out.
     */
    private void compress(String compressFilePath) {
        Luban.with(this)
                .load(compressFilePath)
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
                        //  分享
                        if (topicInfoBean != null) {
                            // Decodes the compressed file and passes its bytes to ShareManager
                            // with the topic's title, about text and id as a string; the bitmap is
                            // recycled right after the call.
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareTopic(TopicActivity4.this, topicInfoBean.getTitle(),
                                    topicInfoBean.getAbout(), topicId + "", Utils.bmpToByteArray(bitmap, false));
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
     * Single entry point for comment queries; it reads the type and type1 fields, so callers must
     * set those before calling.
     */
    private void loadData(int query_page) {
        mTopicPresenter.queryOneComment(this, topicId, type, query_page, type1);
    }

    @Override
    public void onLoadTopic(TopicInfoBean topicInfoBean) {
        this.topicInfoBean = topicInfoBean;
        if (topicInfoBean == null) {
            return;
        }
        ImageLoaderManager.getInstance().displayImageForRound(mImg, topicInfoBean.getImage(), 5);
        mHead.setText(topicInfoBean.getTitle());
        // Wraps the topic HTML with a viewport fixed to the device width without user zoom, and a
        // style that caps images at the screen width.
        String display= "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" +
               topicInfoBean.getContent();
        mWebview.loadDataWithBaseURL(null, display, "text/html", "UTF-8", null);
        mMember.setText(com.imooc.ft_home.utils.Utils.getCount(topicInfoBean.getUserCount()) + "人参与");
        redTv.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
        blueTv.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());
        // The bar position is the red share of all votes: red 3 and blue 1 give 3 / 4 = 0.75; with
        // no votes the bias falls back to 0.5. The bias moves the progress view inside
        // contentLayout.
        float percent = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();
        float progress1 = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0 ? topicInfoBean.getRedCount() / percent : 0.5f;

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.setHorizontalBias(progress.getId(), progress1);
        constraintSet.applyTo(contentLayout);

        // A user flag of 0 means no vote yet, so both vote buttons show; any other value hides
        // them.
        if (topicInfoBean.getUserFlag() == 0) {
            like1.setVisibility(View.VISIBLE);
            like2.setVisibility(View.VISIBLE);
        } else {
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
        }

        // Non-stance topics hide the whole vote area and the side filter, overriding the
        // vote-button visibility set just above.
        if (this.topicInfoBean.getType() != 2) {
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
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
    }

    @Override
    public void onComment() {
        // Runs after a comment is added: marks the dialog for clearing, raises the shown count by
        // one at once, then refetches the real count.
        needClear = true;
        if (topicExtendBean != null) {
            topicExtendBean.setComment(topicExtendBean.getComment() + 1);
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
            mTopicPresenter.topicExtend(this, topicId);
        }

        // New comments appear under newest, so the list reloads page 1 there; if another tab is
        // active, checking newest fires the radio listener, which does the reset and the load.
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
    public void onLike(int id, int flag) {
        // Updates only the first comment with a matching id: flag 1 adds one thumb and sets the
        // like flag, any other flag removes one and clears it, so 5 thumbs become 6 or 4.
        for (int j = 0; j < comments.size(); j++) {
            CommentBean.SubCommentBean subCommentBean = comments.get(j);
            if (subCommentBean.getId() == id) {
                if (flag == 1) {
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
    public void onLoadComment(CommentBean commentBean, int query_page) {
        // page is still 1 for the first result after any reset, so the old rows are dropped only
        // then.
        if (page == 1) {
            comments.clear();
        }
        // A null or empty result stops paging; page is left unchanged, so no page is skipped.
        if (commentBean == null || commentBean.getRecords() == null || commentBean.getRecords().size() <= 0) {
            //没有更多数据了
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        } else {
            comments.addAll(commentBean.getRecords());
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            // Advances only after data arrived: after page 1 returns records, page becomes 2 for
            // the next load-more.
            page++;
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onVote(int i) {
        // Records the side voted, adds one to that side's count and recomputes the labels and the
        // bar as onLoadTopic does; the vote buttons hide even when the topic is not loaded.
        if (topicInfoBean != null) {
            topicInfoBean.setUserFlag(i);
            if (i == 2) {
                topicInfoBean.setRedCount(topicInfoBean.getRedCount() + 1);
            } else if (i == 1) {
                topicInfoBean.setBlueCount(topicInfoBean.getBlueCount() + 1);
            }
            redTv.setText(topicInfoBean.getRedPoint() + "：" + topicInfoBean.getRedCount());
            blueTv.setText(topicInfoBean.getBluePoint() + "：" + topicInfoBean.getBlueCount());
            float percent = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();
            float progress1 = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount() > 0 ? topicInfoBean.getRedCount() / percent : 0.5f;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(contentLayout);
            constraintSet.setHorizontalBias(progress.getId(), progress1);
            constraintSet.applyTo(contentLayout);
        }
        like1.setVisibility(View.GONE);
        like2.setVisibility(View.GONE);
    }

    @Override
    public void onLoadQrcode(QrcodeBean qrcodeBean) {
        if (qrcodeBean == null) {
            return;
        }
        // Created once and reused; the same instance also receives permission results below.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(qrcodeBean.getQrCodeUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the reply screen are merged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TWO_COMMENT) {
                // reply is the number of replies added there, defaulting to 0; it raises both the
                // topic count and the matching comment's reply count, so 2 replies turn 10 into
                // 12.
                int reply = data.getIntExtra("reply", 0);
                if (topicExtendBean != null) {
                    topicExtendBean.setComment(topicExtendBean.getComment() + reply);
                    mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
                }
                // Thumbs and the like flag are copied from the returned comment, since they may
                // have changed on the reply screen.
                CommentBean.SubCommentBean subCommentBean = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");

                for (int i = 0; i < comments.size(); i++) {
                    CommentBean.SubCommentBean subCommentBean1 = comments.get(i);
                    if (subCommentBean1.getId() == subCommentBean.getId()) {
                        subCommentBean1.setThumbs(subCommentBean.getThumbs());
                        subCommentBean1.setThumbFlag(subCommentBean.getThumbFlag());
                        subCommentBean1.setComments(subCommentBean1.getComments() + reply);
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the poster dialog can handle them.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onShare() {

    }


}
