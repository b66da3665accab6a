/*
 * Shows one topic: a header image and title, an HTML body in a WebView, a red/blue vote bar, and a
 * paged list of comments that can be sorted and filtered by side. Every request goes through
 * TopicPresenter, and the results come back through the ITopicView callbacks, which store the
 * returned beans and redraw the matching views. Comment paging rests on shared fields: type and
 * type1 choose the query, page is the next page to ask for, and comments is the list the adapter
 * draws. Each sort or filter change clears the list and restarts at page 1, while onLoadComment
 * appends results and advances page. Sharing either renders the header image to a compressed JPEG
 * or asks for a poster URL, and WebView videos can go fullscreen by forcing landscape.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class TopicActivity5 extends BaseActivity implements ITopicView {
    /**
     * Request code for TwoCommentActivity1; onActivityResult matches on it to merge reply counts
     * and thumbs back into the list.
     */
    private static final int TWO_COMMENT = 1;

    private TopicPresenter mTopicPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;

    private WebView mWebview;
    private ConstraintLayout contentLayout;
    private ImageView mImg;
    private TextView mHead;
    private TextView mMember;
    private TextView redTv;
    private TextView blueTv;
    private View progress;
    private View like1;
    private View like2;
    private TextView mComment;
    private RadioButton mNewest;
    private RadioGroup mRadioGroup;
    private RecyclerView mRecyclerView;
    private CommentAdapter mAdapter;

    private BottomWrapper mBottomWrapper;

    private RadioButton mAll;
    private RadioButton mRed;
    private RadioButton mBlue;
    private RadioGroup mRadioGroup1;

    private int topicId;
    /**
     * Null until onLoadTopic delivers a bean, and set back to null if a later load returns none;
     * the click handlers check it before opening dialogs or the reply screen.
     */
    private TopicInfoBean topicInfoBean;
    /**
     * Holds the comment total shown in mComment; onComment and onActivityResult bump it locally so
     * the header changes before the next topicExtend reply arrives.
     */
    private TopicExtendBean topicExtendBean;

    private View mShare;

    // 1热门 2最新
    private int type = 1;
    // 0全部 1蓝 2红
    private int type1 = 0;
    /**
     * Next page to request. It starts at 1, is set back to 1 on every sort, filter or login reset,
     * and advances only when onLoadComment receives a non-empty page.
     */
    private int page = 1;

    /**
     * Set by onComment after a post and passed to the next dialog show, which then resets it, so
     * only the first reopen after a post clears the input.
     */
    private boolean needClear;

    /**
     * The list handed to CommentAdapter; every change to it here is followed by
     * notifyDataSetChanged on mBottomWrapper, which wraps that adapter, so the rows stay in step.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();

    private AntiShake antiShake;

    /**
     * frame hosts the fullscreen video view the WebView hands over; white covers the WebView until
     * loading reaches 100 percent.
     */
    private FrameLayout frame;
    private View white;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic5);
        mTopicPresenter = new TopicPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");

        // Falls back to 0 when the launching intent has no topicId extra; every presenter call in
        // this class uses this value.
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

        // like1 votes with flag 2 and like2 with flag 1; onVote adds to the red count for 2 and
        // the blue count for 1, the same codes the type1 filter uses. Both buttons share the
        // anti-shake key "like", so a tap on one also blocks a quick tap on the other.
        like1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) return;
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity5.this, true)) {
                    return;
                }
                mTopicPresenter.vote(TopicActivity5.this, topicId, 2);
            }
        });
        like2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("like")) return;
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity5.this, true)) {
                    return;
                }
                mTopicPresenter.vote(TopicActivity5.this, topicId, 1);
            }
        });

        // JavaScript must be on for the video-sizing scripts injected by the WebViewClient below;
        // wide viewport plus overview mode lets the page scale to the screen width.
        mWebview = findViewById(R.id.webview);
        WebSettings settings = mWebview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // The mixed content setting exists only from Lollipop on; compatibility mode lets a secure
        // page load some insecure resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        mWebview.setWebChromeClient(new WebChromeClient() {

            CustomViewCallback mCallback;

            // Called when a page element such as a video asks for fullscreen: fullScreen requests
            // landscape, then the element's view is moved into frame, which is made visible over
            // the layout.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);

                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            // Reverses onShowCustomView: forces portrait, hides frame and removes the video view
            // from it.
            @Override
            public void onHideCustomView() {
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            // Keeps the white overlay up for any progress below 100 so partial rendering stays
            // hidden, and removes it at 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (newProgress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                }
            }
        });

        mWebview.setWebViewClient(new WebViewClient() {
            // Runs the same script as onPageFinished, but at page start through
            // evaluateJavascript, which exists only from KitKat on. The script makes every video
            // element full width, sets its height to 56.25 percent (9 / 16, a 16:9 frame), shows
            // controls and asks for inline playback. The callback only logs the script's result.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.evaluateJavascript("javascript:" +
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                            "        for (var i = 0; i < videos.length; i++) {\n" +
                            "            videos[i].setAttribute('width', '100%')\n" +
                            "            videos[i].setAttribute('height', '56.25%')\n" +
                            "            videos[i].setAttribute('controls', '')\n" +
                            "            videos[i].setAttribute('playsinline', 'true')\n" +
                            "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                            "        }", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            Log.d("webview","value="+value);
                        }
                    });
                }
            }

            // Runs the video-sizing script again once loading has finished, this time through a
            // javascript: URL, which does not depend on the KitKat check above.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                mWebview.loadUrl("javascript:" +
                        "var videos = document.getElementsByTagName(\"video\")\n" +
                        "        for (var i = 0; i < videos.length; i++) {\n" +
                        "            videos[i].setAttribute('width', '100%')\n" +
                        "            videos[i].setAttribute('height', '56.25%')\n" +
                        "            videos[i].setAttribute('controls', '')\n" +
                        "            videos[i].setAttribute('playsinline', 'true')\n" +
                        "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                        "        }");

            }
        });

        mComment = findViewById(R.id.comment);
        mNewest = findViewById(R.id.newest);

        mRadioGroup = findViewById(R.id.radio_group);
        // Both branches set the sort type, empty the list, reset the footer to has-more and
        // not-loading, and fetch page 1. topicExtend is then requested on any change so the
        // comment count is refreshed as well.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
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
                mTopicPresenter.topicExtend(TopicActivity5.this, topicId);
            }
        });

        mAll = findViewById(R.id.all);
        mRed = findViewById(R.id.red);
        mBlue = findViewById(R.id.blue);

        mRadioGroup1 = findViewById(R.id.radio_group1);
        // Side filter: all gives type1 0, red gives 2 and blue gives 1, the same codes onVote uses
        // for the two sides. Each change restarts paging just as the sort group does.
        mRadioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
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
                mTopicPresenter.topicExtend(TopicActivity5.this, topicId);
            }
        });

        // Needs a loaded topic and a signed-in user. Type 2 topics use CommentDialog1, whose
        // delegate also returns a nameFlag; other types use CommentDialog and send 0. Each dialog
        // is built once and kept, and its delegate reads topicInfoBean when a comment is sent, not
        // when the dialog was built.
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) return;
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity5.this, true)) {
                    return;
                }
                if (topicInfoBean != null) {
                    if (topicInfoBean.getType() == 2) {
                        if (commentDialog1 == null) {
                            commentDialog1 = new CommentDialog1(TopicActivity5.this);
                            commentDialog1.setDelegate(new CommentDialog1.Delegate() {
                                @Override
                                public void onComment(String content, int nameFlag) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    // With no cached user the comment text is not posted; the user
                                    // is fetched instead, so the comment has to be sent again.
                                    if (userBean != null) {
                                        mTopicPresenter.addOneComment(TopicActivity5.this, topicId, topicInfoBean.getTitle(), content, userBean.getAvatarUrl(), userBean.getNickname(), nameFlag);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity5.this);
                                    }
                                }
                            });
                        }
                        commentDialog1.show("", topicInfoBean.getUserFlag(), needClear);
                        needClear = false;
                    } else {
                        if (commentDialog == null) {
                            commentDialog = new CommentDialog(TopicActivity5.this);
                            commentDialog.setDelegate(new CommentDialog.Delegate() {
                                @Override
                                public void onComment(String content) {
                                    UserBean userBean = LoginImpl.getInstance().getUserBean();
                                    if (userBean != null) {
                                        mTopicPresenter.addOneComment(TopicActivity5.this, topicId, topicInfoBean.getTitle(), content, userBean.getAvatarUrl(), userBean.getNickname(), 0);
                                    } else {
                                        LoginImpl.getInstance().getUser(TopicActivity5.this);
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
                if (antiShake.check("share")) return;

                ShareDialogNew sdn = new ShareDialogNew(TopicActivity5.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks for a poster URL, which is shown later by onLoadQrcode. Any
                        // other type snapshots the topic image to a JPEG and compresses it. The
                        // actual share happens in the compress callback.
                        if (type == 3) {
                            mTopicPresenter.topicPostUrl(TopicActivity5.this, topicId);
                        } else {
                            // Both the file and the bitmap are needed. getBitmapFromView returns
                            // null when mImg has no size yet, and createImageFile returns null on
                            // an I/O error; in either case nothing is shared.
                            File file = createImageFile();
                            Bitmap bitmap = getBitmapFromView(mImg);
                            if (file == null || bitmap == null) {
                                return;
                            }
                            String path = file.getPath();
                            save(bitmap, path);
                            compress(path);
                            // Reports the share to the server right away; it does not wait for
                            // compress, whose success callback opens the share itself.
                            mTopicPresenter.shareTopic(TopicActivity5.this, topicId);
                        }
                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(TopicActivity5.this, "share_discussion", null);
            }
        });

        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        // The overlay starts visible so the blank WebView stays hidden until onProgressChanged
        // reaches 100.
        white.setVisibility(View.VISIBLE);

        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);

        // mAdapter draws comments; mBottomWrapper, set on the RecyclerView below, adds the
        // load-more footer, which is why every refresh in this class goes through the wrapper.
        mAdapter = new CommentAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("twocomment")) return;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        // Both callbacks open TwoCommentActivity1 with the tapped comment and the topic, the
        // second also passing showDialog true; the result returns to onActivityResult under
        // TWO_COMMENT. position is used directly as an index into comments.
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(TopicActivity5.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("topic", topicInfoBean);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int position) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean bean = comments.get(position);
                    Intent intent = new Intent(TopicActivity5.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", bean);
                    intent.putExtra("topic", topicInfoBean);
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });
        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            // commentFlag is passed through to the presenter, and onLike later reads it back: 1
            // adds a thumb, any other value removes one.
            @Override
            public void onlike(int id, int commentFlag) {
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity5.this, true)) {
                    return;
                }
                mTopicPresenter.like(TopicActivity5.this, id, commentFlag);
            }
        });

        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        // Load-more hook from BottomWrapper; it asks for the page held in page, which
        // onLoadComment advances after each non-empty result.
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

        // First load of page 1; the topic, the comment count and, for a signed-in user, a visit
        // record are requested next.
        loadData(page);

        mTopicPresenter.topicInfoV2(this, topicId);
        mTopicPresenter.topicExtend(this, topicId);

        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mTopicPresenter.visitTopic(this, topicId);
        }

        // Created last, but only the click handlers above read it, and they cannot run before
        // onCreate returns.
        antiShake = new AntiShake();
    }

    /**
     * Requests landscape only from portrait, so an activity already in landscape is left alone.
     */
    private void fullScreen() {
        int oriention = getResources().getConfiguration().orientation;
        if (oriention == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void quitFullScreen() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Switches the window's fullscreen flag with the orientation: landscape, as forced for
     * fullscreen video, sets FLAG_FULLSCREEN, and portrait returns to FLAG_FORCE_NOT_FULLSCREEN.
     * Each case clears the opposite flag first so the two are never set together.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                Window window1 = getWindow();
                window1.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                window1.addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            default:
                break;
        }
    }

    /**
     * Pauses and resumes the WebView along with the activity, so the page's extra processing stops
     * while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();

        // The share button depends on login; INVISIBLE rather than GONE keeps its space, so the
        // layout does not shift when the user signs in.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        super.onDestroy();
    }

    /**
     * Reloads the topic, page 1 of the comments and the count after a login. Comments are not
     * cleared here; onLoadComment clears them when the page 1 result arrives.
     */
    @Override
    protected void onLogin() {
        super.onLogin();
        mTopicPresenter.topicInfoV2(this, topicId);
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        loadData(page);
        mTopicPresenter.topicExtend(this, topicId);
    }

    private CommentDialog commentDialog;
    private CommentDialog1 commentDialog1;

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size, 4 bytes per pixel, so a 300
     * by 200 view needs 240,000 bytes. A view that has not been laid out has width or height 0, so
     * createBitmap throws; the exception is caught and null is returned.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            // 创建对应大小的bitmap
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Creates the file in the app's DCIM folder on external storage; createTempFile adds a unique
     * part after the time-stamped prefix, so two shares in the same second still get separate
     * files. Returns null if creation fails.
     */
    private File createImageFile() {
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
     * Writes at JPEG quality 100, so any size reduction happens only in compress; errors are
     * printed and leave the file as it was created.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String path) {
        // Luban writes into the same DCIM folder; ignoreBy(100) leaves images under 100 KB
        // uncompressed, and the filter skips empty paths. On success the result is decoded and
        // shared with the topic's title, about text and id, and the bitmap is recycled after its
        // bytes are taken. Errors are only logged, so no share opens.
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !(TextUtils.isEmpty(path));
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                if (topicInfoBean != null) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
                    ShareManager.getInstance().shareTopic(TopicActivity5.this, topicInfoBean.getTitle(), topicInfoBean.getAbout(),
                            topicId + "", Utils.bmpToByteArray(bmp, false));
                    bmp.recycle();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("luban", "compress", e);
            }
        }).launch();
    }

    /**
     * Sends the current sort and side filter with the given page. onLoadComment reads the page
     * field, not this argument, to decide whether to clear the list.
     */
    private void loadData(int page) {
        mTopicPresenter.queryOneComment(this, topicId, type, page, type1);
    }

    @Override
    public void onShare() {
    }

    /**
     * Stores the bean before the null check, so a null reply clears topicInfoBean and the click
     * handlers that depend on it stop working.
     */
    @Override
    public void onLoadTopic(TopicInfoBean bean) {
        topicInfoBean = bean;

        if (bean == null) return;

        ImageLoaderManager.getInstance().displayImageForRound(mImg, bean.getImage(), 5);
        mHead.setText(bean.getTitle());
        // The HTML gets a viewport tag that fixes the scale to the device width and a style that
        // caps images at full width, so wide images do not overflow; no base URL is given.
        mWebview.loadDataWithBaseURL(null, "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" + bean.getContent(), "text/html", "UTF-8", null);
        mMember.setText(com.imooc.ft_home.utils.Utils.getCount(bean.getUserCount()) + "人参与");
        redTv.setText(bean.getRedPoint() + "：" + bean.getRedCount());
        blueTv.setText(bean.getBluePoint() + "：" + bean.getBlueCount());
        // p is the red share of votes and becomes the bar's horizontal bias; total is a float, so
        // the division keeps the fraction. For example, 3 red and 1 blue give 3 / 4 = 0.75. With
        // no votes p is 0.5, which avoids 0 / 0.
        float total = bean.getRedCount() + bean.getBlueCount();
        float p = (bean.getRedCount() + bean.getBlueCount()) > 0 ? bean.getRedCount() / total : 0.5f;
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.setHorizontalBias(progress.getId(), p);
        constraintSet.applyTo(contentLayout);

        // userFlag 0 shows both vote buttons; onVote sets it to the chosen side and hides them.
        if (bean.getUserFlag() == 0) {
            like1.setVisibility(View.VISIBLE);
            like2.setVisibility(View.VISIBLE);
        } else {
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
        }

        // Only type 2 topics show the vote bar, the vote buttons and the side filter; this runs
        // last, so it overrides the userFlag branch above.
        if (topicInfoBean.getType() != 2) {
            redTv.setVisibility(View.GONE);
            blueTv.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
            like1.setVisibility(View.GONE);
            like2.setVisibility(View.GONE);
            mRadioGroup1.setVisibility(View.GONE);
        }
    }

    /**
     * A null bean leaves the count text as it is but clears the stored bean, so later local
     * increments are skipped.
     */
    @Override
    public void onLoadTopicExtend(TopicExtendBean bean) {
        topicExtendBean = bean;

        if (bean == null) return;

        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(bean.getComment()) + "）");
    }

    /**
     * After a post, the count is bumped locally and then confirmed with topicExtend. If the newest
     * sort is already checked, page 1 is reloaded here; otherwise checking it fires the radio
     * listener, which does the reset and reload itself.
     */
    @Override
    public void onComment() {
        needClear = true;
        if (topicExtendBean != null) {
            topicExtendBean.setComment(topicExtendBean.getComment() + 1);
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
            mTopicPresenter.topicExtend(this, topicId);
        }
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
     * Finds the comment by id and stops at the first match. A flag of 1 adds a thumb and marks the
     * comment liked, so 5 thumbs become 6; any other value takes one off and clears the mark. An
     * id that is not in the list changes nothing, but the list is still redrawn.
     */
    @Override
    public void onLike(int commentId, int commentFlag) {
        for (int i = 0; i < comments.size(); i++) {
            CommentBean.SubCommentBean bean = comments.get(i);
            if (bean.getId() == commentId) {
                if (commentFlag == 1) {
                    bean.setThumbs(bean.getThumbs() + 1);
                    bean.setThumbFlag(1);
                } else {
                    bean.setThumbs(bean.getThumbs() - 1);
                    bean.setThumbFlag(0);
                }
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    /**
     * A page 1 result replaces the list, and later pages append to it. A non-empty page keeps the
     * footer open and advances page; an empty or null result marks the end and leaves page
     * unchanged, so a later request asks for the same page again.
     */
    @Override
    public void onLoadComment(CommentBean bean, int count) {
        if (page == 1) {
            comments.clear();
        }
        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            comments.addAll(bean.getRecords());
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            page++;
        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    /**
     * Repeats onLoadTopic's bar math after a vote: flag 2 adds a red vote and 1 a blue one, then
     * the labels and bias are redrawn. For example, 3 red and 1 blue followed by a blue vote give
     * 3 / 5 = 0.6. The vote buttons are hidden even when no topic is loaded.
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
            float total = topicInfoBean.getRedCount() + topicInfoBean.getBlueCount();
            float p = (topicInfoBean.getRedCount() + topicInfoBean.getBlueCount()) > 0 ? topicInfoBean.getRedCount() / total : 0.5f;
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(contentLayout);
            constraintSet.setHorizontalBias(progress.getId(), p);
            constraintSet.applyTo(contentLayout);
        }
        like1.setVisibility(View.GONE);
        like2.setVisibility(View.GONE);
    }

    private PosterDialog posterDialog;

    /**
     * The poster dialog is built once and reused, so the instance onRequestPermissionsResult
     * forwards to is the one that was shown. A null bean shows nothing.
     */
    @Override
    public void onLoadQrcode(QrcodeBean bean) {
        if (bean == null) return;
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(bean.getQrCodeUrl());
    }

    /**
     * Only RESULT_OK is handled. reply is the number of replies added on the reply screen, 0 if
     * the extra is absent; it is added to both the header total and that comment's reply count,
     * and the returned comment's thumbs and flag overwrite the local copy with the same id.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case TWO_COMMENT:
                int reply = data.getIntExtra("reply", 0);
                if (topicExtendBean != null) {
                    topicExtendBean.setComment(topicExtendBean.getComment() + reply);
                    mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
                }
                CommentBean.SubCommentBean comment = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
                for (int i = 0; i < comments.size(); i++) {
                    CommentBean.SubCommentBean bean = comments.get(i);
                    if (bean.getId() == comment.getId()) {
                        bean.setThumbs(comment.getThumbs());
                        bean.setThumbFlag(comment.getThumbFlag());
                        bean.setComments(bean.getComments() + reply);
                        break;
                    }
                }
                mBottomWrapper.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Passes permission results on to the poster dialog once one exists; nothing else in this
     * class uses them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (null != posterDialog) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
