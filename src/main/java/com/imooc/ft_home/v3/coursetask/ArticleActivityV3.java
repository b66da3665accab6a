/*
 * Shows one article in a WebView and, below it, up to three recommended items and a preview of up
 * to three comments, with likes on the article and on comments, commenting and sharing. onCreate
 * binds every view and wires the WebView and the click handlers. It then asks ArticlePresenterV3
 * for the article info, the recommendations and the like state, and the IArticleViewV3 callbacks
 * fill the views from the results. onResume and onLogout fetch the comment preview and its count
 * again, so changes made on the reply screens appear on return. Reading progress is reported once,
 * guarded by the finish flag, when the user scrolls past 80% of the WebView or the page already
 * fits on screen; onFail clears that flag. Likes are applied to the local beans and views at once
 * and sent to the presenter in the same tap.
 */
package com.imooc.ft_home.v3.coursetask;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.RecommendBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.utils.Utils;
import com.imooc.ft_home.v3.iview.IArticleViewV3;
import com.imooc.ft_home.v3.presenter.ArticlePresenterV3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.GifImageView;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;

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
 * Serves as the IArticleViewV3 for its presenter: requests go out through mArticlePresenterV3 and
 * the callback methods render their results. Every view is kept in a field so that callbacks
 * arriving after onCreate can update it directly.
 */
public class ArticleActivityV3 extends BaseActivity implements IArticleViewV3 {

    private ImageView back;
    private NestedScrollView scrollView;
    private TextView title, mName, mContent;
    private WebView mWebview;
    /**
     * Read from the launching intent's "articleId" extra, 0 when the extra is absent. It goes with
     * every presenter request and back in the result intent; comment calls send it as a decimal
     * string.
     */
    private int articleId;
    private TextView mLikeNumber;
    private FrameLayout frame;
    private TextView comment;

    /**
     * Views of the three-slot comment preview carry the suffix 1, 2 or 3 for their slot, and
     * refreshComment shows or hides each slot as a group. A strict view is shown only for a
     * comment whose isTop is 1.
     */
    private View strict1;
    private View strict2;
    private View strict3;
    private TextView content1;
    private TextView user1;
    private ImageView avatar1;
    private GifImageView gifImageView1;
    private ImageView zan1;
    private TextView pinglunNum1;
    private TextView zanNum1;
    private TextView time1;
    /**
     * Link to the full comment list. refreshComment hides it on every call and shows it again only
     * when the third slot is filled and hasMore is true.
     */
    private View more;
    private View no_comment;

    private View default1;
    private View default2;
    private View default3;
    private ImageView avatar2;
    private ImageView avatar3;
    private TextView user2;
    private TextView user3;
    private TextView content2;
    private TextView content3;
    private ImageView zan2;
    private ImageView zan3;
    private TextView pinglunNum2;
    private TextView pinglunNum3;
    private TextView zanNum2;
    private TextView zanNum3;
    private TextView time2;
    private TextView time3;
    private TextView more1;
    private TextView more2;
    private TextView more3;
    private View pinglun1;
    private View pinglun2;
    private View pinglun3;
    private View layout1;
    private View layout2;
    private View layout3;
    private View view1;
    private View view2;
    private View view3;
    private View comment1;
    private View comment2;
    private View comment3;
    private View edit;
    /**
     * Shown by onLoadArticle when it receives a null article.
     */
    private View mNodata;
    private View mShare1;
    private ImageView mLike1;
    /**
     * Like animation laid over the article like button mLike1; its listener hides mLike1 while it
     * plays and brings it back when it stops.
     */
    private GifImageView gifImageView;
    private GifImageView gifImageView2;
    private GifImageView gifImageView3;
    /**
     * Created on the first non-null QR code result and reused afterwards; permission results are
     * forwarded to it.
     */
    private PosterDialog posterDialog;
    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView count1;
    private TextView count2;
    private TextView count3;
    private View divider1;
    private View view;
    private View text;
    private View bg1;
    private View bg2;
    private View bg3;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private View line1;
    private View line2;
    private View item1;
    private View item2;
    private View item3;
    private View divider2;
    private View vlabel1;
    private View vlabel2;
    private View vlabel3;
    /**
     * Created on the first tap of the edit view, with its delegate bound once, and reused on later
     * taps.
     */
    private CommentDialog commentDialog;
    /**
     * Cover that is visible from onCreate until the WebView reports 100% progress, and again
     * whenever progress drops below 100.
     */
    private View mWhite;
    private ArticlePresenterV3 mArticlePresenterV3;
    /**
     * Last article info delivered, null before loading and when the load gave none. Share code
     * checks it before building a link.
     */
    private ArticleInfoBean articleInfoBean;
    /**
     * Like count and like flag of the article. The like button does nothing while this is null,
     * and each tap edits its values in place.
     */
    private ArticleExtendBean articleExtendBean;
    /**
     * Comment total shown in the header. onComment raises it by one at once and onLoadCount
     * replaces it with the fetched value.
     */
    private int commentCount;
    /**
     * Assigned at the end of onCreate; every click handler calls check with its own key and
     * returns early when it reports true, so repeated taps are dropped.
     */
    private AntiShake antiShake;
    private List<RecommendBean> recommends;
    /**
     * Set once a comment is posted, so the next show of the comment dialog is passed true; cleared
     * again right after that show.
     */
    private boolean needClear;
    /**
     * True when the fetched total of comments exceeds the three preview slots.
     */
    private boolean hasMore;
    /**
     * Keeps the read report to one send. The scroll listener and the progress callback both set it
     * before reporting, and onFail sets it back to false so a later attempt can report again.
     */
    private boolean finish;

    /**
     * Type code sent with every comment query and passed as "type" to the comment screens; this
     * class keeps it at 1.
     */
    private int flag = 1;
    /**
     * Comments from the last onLoadComment. refreshComment reads slots 0 to 2 from it, and the
     * like handlers edit its entries in place.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<CommentBean.SubCommentBean>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below returns a view.
        setContentView(R.layout.activity_article_v3);
        // Created first so that every listener and request below has a presenter to call.
        mArticlePresenterV3 = new ArticlePresenterV3(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        title.setText("文章详情");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result from check means the tap is a repeat and is dropped.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        articleId = getIntent().getIntExtra("articleId", 0);
        scrollView = findViewById(R.id.scroll_view);
        // Scroll offset plus viewport height is the lowest visible pixel; once it passes 80% of
        // the WebView's bottom edge the article counts as read. Example: bottom 5000 and viewport
        // 1800 give a threshold of 4000, reached once scrollY exceeds 2200. Login is checked
        // without prompting (false), and finish stops a second report.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY + scrollView.getHeight() > mWebview.getBottom() * 0.8 && LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, false) && !finish) {
                    finish = true;
                    // The result intent carries the article id with RESULT_OK so the caller can
                    // tell which article was read; onFail replaces it with RESULT_CANCELED.
                    mArticlePresenterV3.finished1(ArticleActivityV3.this, articleId);
                    Intent intent = new Intent();
                    intent.putExtra("articleId", articleId);
                    setResult(Activity.RESULT_OK, intent);
                }
            }
        });

        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
        mWebview = findViewById(R.id.webview);

        // 设置web视图
        WebSettings webSettings = mWebview.getSettings();
        // JavaScript has to be on for the video scripts injected by the WebViewClient below to
        // run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setBuiltInZoomControls(false);
        // Wide viewport together with overview mode scales pages laid out for a wider screen down
        // to the WebView's width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        // MIXED_CONTENT_COMPATIBILITY_MODE lets an https page load http images and media, but not
        // http scripts; from API 21 the default blocks them. Older levels allow mixed content by
        // default, so no call is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Handles fullscreen video and the load cover for the article page.
        mWebview.setWebChromeClient(new WebChromeClient() {
            CustomViewCallback mCallback;

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Rotates to landscape when the screen is portrait, then hosts the video's
                // fullscreen view in frame, outside the WebView; onConfigurationChanged sets the
                // window flags once the rotation lands.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // 退出横屏
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
                super.onHideCustomView();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The cover hides partly rendered content until loading completes.
                if (newProgress != 100) {
                    mWhite.setVisibility(View.VISIBLE);
                } else {
                    mWhite.setVisibility(View.GONE);
                    // At 100% the read check runs without any scrolling. If the viewport alone
                    // passes 80% of the WebView's bottom, the whole article already fits. Example:
                    // viewport 1800 and bottom 2000 give 1800 > 1600, so the article is reported
                    // right after loading.
                    if (scrollView.getHeight() > mWebview.getBottom() * 0.8 && LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, false) && !finish) {
                        finish = true;
                        mArticlePresenterV3.finished1(ArticleActivityV3.this, articleId);
                        Intent intent = new Intent();
                        intent.putExtra("articleId", articleId);
                        setResult(Activity.RESULT_OK, intent);
                    }
                }
            }
        });

        // The same video script runs twice. At page start it goes through evaluateJavascript,
        // which exists only from API 19. When the page finishes it goes again as a javascript:
        // URL, which works on all levels and reaches video elements added after the start.
        mWebview.setWebViewClient(new WebViewClient() {
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (Build.VERSION.SDK_INT >= 19) { // >= Android 4.4
                    // Gives each video element full width, a height, controls and inline-playback
                    // attributes; the callback only logs the value the script returns.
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
                            //此处为 js 返回的结果
                            Log.d("webview", "value=" + value);
                        }
                    });
                }
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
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

        // Recommendation section: divider1, view and text frame it. bg, img, name, count and item
        // with suffix 1 to 3 make up each row, and line1 and line2 separate the rows.
        divider1 = findViewById(R.id.divider1);
        view = findViewById(R.id.view);
        text = findViewById(R.id.text);
        bg1 = findViewById(R.id.bg1);
        bg2 = findViewById(R.id.bg2);
        bg3 = findViewById(R.id.bg3);
        img1 = findViewById(R.id.img1);
        img2 = findViewById(R.id.img2);
        img3 = findViewById(R.id.img3);
        name1 = findViewById(R.id.name1);
        name2 = findViewById(R.id.name2);
        name3 = findViewById(R.id.name3);
        count1 = findViewById(R.id.count1);
        count2 = findViewById(R.id.count2);
        count3 = findViewById(R.id.count3);
        line1 = findViewById(R.id.line1);
        line2 = findViewById(R.id.line2);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);

        divider2 = findViewById(R.id.divider2);
        // Header text that shows the comment total in brackets.
        comment = findViewById(R.id.comment);
        more = findViewById(R.id.more);
        no_comment = findViewById(R.id.no_comment);

        default1 = findViewById(R.id.default1);
        default2 = findViewById(R.id.default2);
        default3 = findViewById(R.id.default3);

        avatar1 = findViewById(R.id.avatar1);
        avatar2 = findViewById(R.id.avatar2);
        avatar3 = findViewById(R.id.avatar3);

        vlabel1 = findViewById(R.id.vlabel1);
        vlabel2 = findViewById(R.id.vlabel2);
        vlabel3 = findViewById(R.id.vlabel3);

        user1 = findViewById(R.id.user1);
        user2 = findViewById(R.id.user2);
        user3 = findViewById(R.id.user3);

        content1 = findViewById(R.id.content1);
        content2 = findViewById(R.id.content2);
        content3 = findViewById(R.id.content3);

        zan1 = findViewById(R.id.zan1);
        zan2 = findViewById(R.id.zan2);
        zan3 = findViewById(R.id.zan3);

        gifImageView1 = findViewById(R.id.gifview1);
        gifImageView2 = findViewById(R.id.gifview2);
        gifImageView3 = findViewById(R.id.gifview3);

        // Slot 1 like animation. While it plays, the static zan1 icon is hidden. When it pauses or
        // ends, zan1 returns and the animation hides, but only while avatar1 is visible, so a slot
        // that refreshComment emptied does not show its icon again.
        gifImageView1.setGifResource(ResourceUtil.getRawId(this, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                if (gifImageView1.getVisibility() == View.VISIBLE) {
                    zan1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayRestart() {

            }

            @Override
            public void onPlayPause(boolean isManuallyPause) {
                if (avatar1.getVisibility() == View.VISIBLE) {
                    zan1.setVisibility(View.VISIBLE);
                    gifImageView1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlaying(float percent) {

            }

            @Override
            public void onPlayEnd() {
                if (avatar1.getVisibility() == View.VISIBLE) {
                    zan1.setVisibility(View.VISIBLE);
                    gifImageView1.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Playback is started here at setup just as after a like tap; refreshComment pauses it
        // before it fills the slots.
        gifImageView1.play(1);
        // Slots 2 and 3 repeat the slot 1 wiring with their own icon, animation and avatar views.
        gifImageView2.setGifResource(ResourceUtil.getRawId(this, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                if (gifImageView2.getVisibility() == View.VISIBLE) {
                    zan2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayRestart() {

            }

            @Override
            public void onPlayPause(boolean isManuallyPause) {
                if (avatar2.getVisibility() == View.VISIBLE) {
                    zan2.setVisibility(View.VISIBLE);
                    gifImageView2.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlaying(float percent) {

            }

            @Override
            public void onPlayEnd() {
                if (avatar2.getVisibility() == View.VISIBLE) {
                    zan2.setVisibility(View.VISIBLE);
                    gifImageView2.setVisibility(View.INVISIBLE);
                }
            }
        });
        gifImageView2.play(1);
        gifImageView3.setGifResource(ResourceUtil.getRawId(this, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                if (gifImageView3.getVisibility() == View.VISIBLE) {
                    zan3.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayRestart() {

            }

            @Override
            public void onPlayPause(boolean isManuallyPause) {
                if (avatar3.getVisibility() == View.VISIBLE) {
                    zan3.setVisibility(View.VISIBLE);
                    gifImageView3.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlaying(float percent) {

            }

            @Override
            public void onPlayEnd() {
                if (avatar3.getVisibility() == View.VISIBLE) {
                    zan3.setVisibility(View.VISIBLE);
                    gifImageView3.setVisibility(View.INVISIBLE);
                }
            }
        });
        gifImageView3.play(1);

        pinglun1 = findViewById(R.id.pinglun1);
        pinglun2 = findViewById(R.id.pinglun2);
        pinglun3 = findViewById(R.id.pinglun3);

        zanNum1 = findViewById(R.id.zan_num1);
        zanNum2 = findViewById(R.id.zan_num2);
        zanNum3 = findViewById(R.id.zan_num3);

        pinglunNum1 = findViewById(R.id.pinglun_num1);
        pinglunNum2 = findViewById(R.id.pinglun_num2);
        pinglunNum3 = findViewById(R.id.pinglun_num3);

        layout1 = findViewById(R.id.layout1);
        layout2 = findViewById(R.id.layout2);
        layout3 = findViewById(R.id.layout3);

        strict1 = findViewById(R.id.strict1);
        strict2 = findViewById(R.id.strict2);
        strict3 = findViewById(R.id.strict3);

        time1 = findViewById(R.id.time1);
        time2 = findViewById(R.id.time2);
        time3 = findViewById(R.id.time3);

        more1 = findViewById(R.id.more1);
        more2 = findViewById(R.id.more2);
        more3 = findViewById(R.id.more3);

        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);

        comment1 = findViewById(R.id.comment1);
        comment2 = findViewById(R.id.comment2);
        comment3 = findViewById(R.id.comment3);

        edit = findViewById(R.id.edit);
        // Opens the comment input. Taps are debounced and need a login; hsaLogin gets true here,
        // unlike the false used by the read report and the visit call.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                    return;
                }
                // The dialog and its delegate are built once; later taps only show it again.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(ArticleActivityV3.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String text) {
                            // The comment is sent with the user's avatar and nickname. With no
                            // cached user bean, getUser is called instead and the text is not
                            // sent.
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                mArticlePresenterV3.addOneComment1(ArticleActivityV3.this, articleId + "", flag, text, userBean.getAvatarUrl(), userBean.getNickname());
                            } else {
                                LoginImpl.getInstance().getUser(ArticleActivityV3.this);
                            }
                        }
                    });
                }
                // Passing needClear and then clearing it means only the first opening after a
                // posted comment gets true.
                commentDialog.show("", needClear);
                needClear = false;
            }
        });

        mShare1 = findViewById(R.id.share1);
        // Opens the share sheet after the same debounce and login checks as commenting.
        mShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("share")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(ArticleActivityV3.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        // Share type 3 asks the presenter for a poster URL for the article instead
                        // of sharing a link; posters are shown through onLoadQrcode.
                        if (shareType == 3) {
                            mArticlePresenterV3.articlePostUrl(ArticleActivityV3.this, articleId);
                        } else {
                            if (articleInfoBean != null) {
                                // Other types load the cover image, write it to a new JPEG file
                                // and compress it; compress shares the link once compression
                                // finishes. If no file can be created, nothing is shared.
                                ImageLoaderManager.getInstance().loadImage(ArticleActivityV3.this, articleInfoBean.getImage(), new ImageLoaderManager.OnLoadListener() {
                                    @Override
                                    public void onLoadSuccess(Bitmap resource) {
                                        File file = createImageFile();
                                        if (file == null) {
                                            return;
                                        }
                                        String fileName = file.getPath();
                                        save(resource, fileName);
                                        compress(fileName, shareType);
                                    }
                                });
                            }
                            // The share request is sent right after the image load starts, without
                            // waiting for it, and also when articleInfoBean is null.
                            mArticlePresenterV3.share(ArticleActivityV3.this, articleId);
                        }
                    }
                });
                sdn.show(0);
                // Counts the share sheet opening as an analytics event.
                UmengUtil.onEventObject(ArticleActivityV3.this, "v3_share_article", null);
            }
        });

        mLike1 = findViewById(R.id.like1);
        // Toggles the article like optimistically: the bean and views change at once and the
        // presenter gets the direction, 1 to like and 2 to undo. Example: thumb 9 with flag 0
        // becomes 10 with flag 1, the count turns to color #ffffc240 and the animation plays.
        mLike1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("like")) {
                    return;
                }
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                    return;
                }
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenterV3.thumb(ArticleActivityV3.this, articleId, 1);
                        articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
                        articleExtendBean.setThumbFlag(1);
                        mLikeNumber.setText(Utils.getCount(articleExtendBean.getThumb()));
                        mLikeNumber.setTextColor(Color.parseColor("#ffffc240"));
                        mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like"));
                        gifImageView.setVisibility(View.VISIBLE);
                        gifImageView.play(1);
                    } else {
                        // Undo path: the count drops by one, the flag returns to 0, the gray color
                        // and unliked icon come back, and a playing animation is paused.
                        mArticlePresenterV3.thumb(ArticleActivityV3.this, articleId, 2);
                        articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
                        articleExtendBean.setThumbFlag(0);
                        mLikeNumber.setText(Utils.getCount(articleExtendBean.getThumb()));
                        mLikeNumber.setTextColor(getResources().getColor(ResourceUtil.getColorId(ArticleActivityV3.this, "text_999")));
                        mLike1.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like1"));
                        if (gifImageView.isPlaying()) {
                            gifImageView.pause();
                        }
                    }
                }
            }
        });

        // Assigned after the like listener is set; that is enough because the listener reads it
        // only when tapped.
        mLikeNumber = findViewById(R.id.like_num);

        frame = findViewById(R.id.frame);
        mWhite = findViewById(R.id.white);
        mWhite.setVisibility(View.VISIBLE);
        mNodata = findViewById(R.id.nodata);
        gifImageView = findViewById(R.id.gifview);
        // Article-level animation: pause and end bring mLike1 back and hide the animation with no
        // visibility check, unlike the comment slots.
        gifImageView.setGifResource(ResourceUtil.getRawId(this, "zan"), new GifImageView.OnPlayListener() {
            @Override
            public void onPlayStart() {
                if (gifImageView.getVisibility() == View.VISIBLE) {
                    mLike1.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPlayRestart() {

            }

            @Override
            public void onPlayPause(boolean isManuallyPause) {
                mLike1.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPlaying(float percent) {

            }

            @Override
            public void onPlayEnd() {
                mLike1.setVisibility(View.VISIBLE);
                gifImageView.setVisibility(View.INVISIBLE);
            }
        });
        gifImageView.play(1);
        // Requests start only after every view is bound. onLoadRecommend(null) hides the
        // recommendation section until data arrives, so a null or empty result keeps it hidden.
        mArticlePresenterV3.articleInfo(this, articleId);
        onLoadRecommend(null);
        mArticlePresenterV3.recommend(this, articleId);
        mArticlePresenterV3.articleExtend(this, articleId);
        // Created last; the listeners above read it only when tapped, after onCreate has returned.
        antiShake = new AntiShake();
        // Records the opening of the article screen as an analytics event.
        UmengUtil.onEventObject(this, "v3_article_details", null);
    }

    /* *
     * 全屏
     * */
    private void fullScreen() {
        // Only a portrait screen triggers a request; a screen already in landscape is left as it
        // is.
        int mOrientation = getResources().getConfiguration().orientation;
        //判断如果是竖屏
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            //设置为横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        //声明当前屏幕为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Runs when the activity handles orientation changes itself. It sets the window flags to
     * match: landscape hides the status bar for video and portrait shows it again. Each branch
     * clears the opposite flag first because the two flags contradict each other, and any other
     * orientation changes nothing.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: //竖屏
                //退出全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE: //横屏
                //全屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's own processing, such as media that is playing, while the activity
        // is in the background.
        mWebview.onPause();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity finishes its own teardown.
        mWebview.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();
        // Comments and their count are fetched on every resume, including the first, so replies
        // and likes made on the comment screens appear on return.
        loadData();
        mArticlePresenterV3.findCount(this, articleId + "", flag);
    }

    @Override
    protected void onLogin() {
        // Only the like state depends on the user here, so a login refreshes just the article
        // extend data.
        mArticlePresenterV3.articleExtend(this, articleId);
    }

    @Override
    protected void onLogout() {
        super.onLogout();
        // A logout refetches the comment preview, the count and the article like state, since all
        // three can show user-specific flags.
        loadData();
        mArticlePresenterV3.findCount(this, articleId + "", flag);
        mArticlePresenterV3.articleExtend(this, articleId);
    }

    private void loadData() {
        // Fetches the comment preview for this article and type; the result arrives through
        // onLoadComment.
        mArticlePresenterV3.queryOneComment1(this, articleId + "", flag);
    }

    /**
     * Creates an empty file in the app's external DCIM directory, named JPEG_ plus a timestamp to
     * the second. createTempFile inserts random digits before .jpg, so two taps in the same second
     * still get different names. Returns null when creation fails; a null directory makes
     * createTempFile use the system temp directory.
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
     * Writes the bitmap over the given file as JPEG at quality 100; an IOException is only
     * printed.
     */
    private void save(Bitmap bitmap, String fileName) {
        File file = new File(fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String filePath, int shareType) {
        // Luban compresses the saved file into the same DCIM directory in the background and
        // reports through the listener. ignoreBy(100) is the size in kilobytes below which the
        // file is kept unchanged, and the filter skips empty paths.
        Luban.with(ArticleActivityV3.this)
                .load(filePath) // 传入要压缩的图片
                .ignoreBy(100) // 忽略不压缩图片的大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()) // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // Nothing is shared if articleInfoBean is null by the time compression
                        // ends.
                        if (articleInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            // The link base is the test or production H5 address, chosen by
                            // Constant.isTest. Example with articleId 42: base +
                            // "/#/article?activityIndentification=42&article=" + the page URL +
                            // "&title=" + the title.
                            String h5Url = Constant.H5_URL + "/#/article?activityIndentification=";
                            if (Constant.isTest) {
                                h5Url = Constant.H5_URL_TEST + "/#/article?activityIndentification=";
                            }
                            // Types 1 and 2 build the same link and differ only in the last
                            // shareUrl argument, false for 1 and true for 2; any other type shares
                            // nothing.
                            if (shareType == 1) {
                                String url = h5Url + articleId + "&article=" + articleInfoBean.getUrl() + "&title=" + articleInfoBean.getTitle();
                                ShareManager.getInstance().shareUrl(ArticleActivityV3.this, url, articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(), com.imooc.lib_share.share.Utils.bmpToByteArray(bitmap, true), false);
                            } else if (shareType == 2) {
                                String url = h5Url + articleId + "&article=" + articleInfoBean.getUrl() + "&title=" + articleInfoBean.getTitle();
                                ShareManager.getInstance().shareUrl(ArticleActivityV3.this, url, articleInfoBean.getTitle(),
                                        articleInfoBean.getAbout(), com.imooc.lib_share.share.Utils.bmpToByteArray(bitmap, true), true);
                            }
                            // Releases the decoded bitmap once its bytes have been handed to the
                            // share call.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression is logged and nothing is shared.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onLoadArticle(ArticleInfoBean articleInfoBean) {
        // The bean is stored even when null so that share code sees the current state.
        this.articleInfoBean = articleInfoBean;
        if (articleInfoBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        // A visit is recorded only for a logged-in user, checked without prompting.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mArticlePresenterV3.visit(this, articleId);
        }
        mName.setText(articleInfoBean.getTitle());
        // Loading the URL starts the progress callbacks that lift the cover and may report the
        // article as read.
        mWebview.loadUrl(articleInfoBean.getUrl());
    }

    @Override
    public void onLoadRecommend(List<RecommendBean> recommends) {
        this.recommends = recommends;
        if (this.recommends == null || this.recommends.size() == 0) {
            divider1.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            bg1.setVisibility(View.GONE);
            img1.setVisibility(View.GONE);
            name1.setVisibility(View.GONE);
            count1.setVisibility(View.GONE);
            item1.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            bg2.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            name2.setVisibility(View.GONE);
            count2.setVisibility(View.GONE);
            item2.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            bg3.setVisibility(View.GONE);
            img3.setVisibility(View.GONE);
            name3.setVisibility(View.GONE);
            count3.setVisibility(View.GONE);
            item3.setVisibility(View.GONE);
        } else {
            divider1.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            bg1.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            name1.setVisibility(View.VISIBLE);
            count1.setVisibility(View.VISIBLE);
            item1.setVisibility(View.VISIBLE);
            RecommendBean bean1 = this.recommends.get(0);
            // Loads the row image with rounded corners of radius 5.
            ImageLoaderManager.getInstance().displayImageForRoundCenter(img1, bean1.getImgUrl(), 5);
            name1.setText(bean1.getDataName());
            // Type 1 opens the evaluation screen with the data id as the string extra "examId".
            // Type 2 opens the circle screen with the id parsed to a long extra "id" and does
            // nothing for an empty id. Other types do nothing. bean1 is captured, so the row keeps
            // this item until the next call rebinds it.
            item1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("recommend")) {
                        return;
                    }
                    if (bean1.getType() == 1) {
                        Intent intent = new Intent(ArticleActivityV3.this, EvaluationDetailActivity.class);
                        intent.putExtra("examId", bean1.getDataId());
                        startActivity(intent);
                    } else if (bean1.getType() == 2) {
                        if (!TextUtils.isEmpty(bean1.getDataId())) {
                            // parseLong needs the data id to be a decimal number.
                            long id = Long.parseLong(bean1.getDataId());
                            Intent intent = new Intent(ArticleActivityV3.this, CircleDetailActivity.class);
                            intent.putExtra("id", id);
                            startActivity(intent);
                        }
                    }
                }
            });
            // A single item hides every part of rows 2 and 3, including both separators.
            if (this.recommends.size() == 1) {
                line1.setVisibility(View.GONE);
                bg2.setVisibility(View.GONE);
                img2.setVisibility(View.GONE);
                name2.setVisibility(View.GONE);
                count2.setVisibility(View.GONE);
                item2.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                bg3.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
                name3.setVisibility(View.GONE);
                count3.setVisibility(View.GONE);
                item3.setVisibility(View.GONE);
            } else {
                line1.setVisibility(View.VISIBLE);
                bg2.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                name2.setVisibility(View.VISIBLE);
                count2.setVisibility(View.VISIBLE);
                item2.setVisibility(View.VISIBLE);
                // Row 2 is bound exactly like row 1, from the second item.
                RecommendBean bean2 = this.recommends.get(1);
                ImageLoaderManager.getInstance().displayImageForRoundCenter(img2, bean2.getImgUrl(), 5);
                name2.setText(bean2.getDataName());
                item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (antiShake.check("recommend")) {
                            return;
                        }
                        if (bean2.getType() == 1) {
                            Intent intent = new Intent(ArticleActivityV3.this, EvaluationDetailActivity.class);
                            intent.putExtra("examId", bean2.getDataId());
                            startActivity(intent);
                        } else if (bean2.getType() == 2) {
                            if (!TextUtils.isEmpty(bean2.getDataId())) {
                                long id = Long.parseLong(bean2.getDataId());
                                Intent intent = new Intent(ArticleActivityV3.this, CircleDetailActivity.class);
                                intent.putExtra("id", id);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Two items hide line2 and row 3.
                if (this.recommends.size() == 2) {
                    line2.setVisibility(View.GONE);
                    bg3.setVisibility(View.GONE);
                    img3.setVisibility(View.GONE);
                    name3.setVisibility(View.GONE);
                    count3.setVisibility(View.GONE);
                    item3.setVisibility(View.GONE);
                } else {
                    line2.setVisibility(View.VISIBLE);
                    bg3.setVisibility(View.VISIBLE);
                    img3.setVisibility(View.VISIBLE);
                    name3.setVisibility(View.VISIBLE);
                    count3.setVisibility(View.VISIBLE);
                    item3.setVisibility(View.VISIBLE);
                    // Row 3 is bound from the third item; later items are not read.
                    RecommendBean bean3 = this.recommends.get(2);
                    ImageLoaderManager.getInstance().displayImageForRoundCenter(img3, bean3.getImgUrl(), 5);
                    name3.setText(bean3.getDataName());
                    item3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (antiShake.check("recommend")) {
                                return;
                            }
                            if (bean3.getType() == 1) {
                                Intent intent = new Intent(ArticleActivityV3.this, EvaluationDetailActivity.class);
                                intent.putExtra("examId", bean3.getDataId());
                                startActivity(intent);
                            } else if (bean3.getType() == 2) {
                                if (!TextUtils.isEmpty(bean3.getDataId())) {
                                    long id = Long.parseLong(bean3.getDataId());
                                    Intent intent = new Intent(ArticleActivityV3.this, CircleDetailActivity.class);
                                    intent.putExtra("id", id);
                                    startActivity(intent);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onLoadQrcode(QrcodeBean qrcodeBean) {
        // A null QR code result is ignored and no dialog is created.
        if (qrcodeBean == null) {
            return;
        }
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        // Shows the poster for the QR code URL, reusing the dialog built on the first call.
        posterDialog.show(qrcodeBean.getQrCodeUrl());
    }

    @Override
    public void onLoadArticleExtend(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
        if (articleExtendBean == null) {
            return;
        }
        if (articleExtendBean.getThumbFlag() == 0) {
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        } else {
            mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        }
        // Utils.getCount formats the like total, and the comment header uses the same formatting.
        mLikeNumber.setText(Utils.getCount(articleExtendBean.getThumb()));
        if (articleExtendBean.getThumbFlag() == 0) {
            mLikeNumber.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_999")));
        } else {
            mLikeNumber.setTextColor(Color.parseColor("#ffffc240"));
        }
    }

    @Override
    public void onLike(int articleId, int thumb) {

    }

    @Override
    public void onthumb(int flag) {
        if (articleExtendBean == null) return;
    }

    @Override
    public void onFail() {
        finish = false;
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onComment() {
        needClear = true;
        commentCount++;
        comment.setText("（" + Utils.getCount(commentCount) + "）");
        mArticlePresenterV3.findCount(this, articleId + "", flag);
        loadData();
    }

    @Override
    public void onLoadCount(int comment) {
        commentCount = comment;
        this.comment.setText("（" + Utils.getCount(commentCount) + "）");
    }

    @Override
    public void onLoadComment(CommentBean commentBean) {

        comments.clear();
        hasMore = false;
        if (commentBean != null && commentBean.getRecords() != null && commentBean.getRecords().size() > 0) {
            comments.addAll(commentBean.getRecords());
            hasMore = commentBean.getTotal() > 3;
        }

        refreshComment(hasMore);
    }

    @Override
    public void onshare() {

    }

    /**
     * Binds comments 0 to 2 to the three slots, and each slot depends on the list being long
     * enough to fill it. An empty list hides every slot and shows no_comment.
     */
    private void refreshComment(boolean hasMore) {
        // Animations are paused before rebinding so a playing one does not stay over a slot that
        // now holds another comment.
        gifImageView1.pause();
        gifImageView2.pause();
        gifImageView3.pause();

        // Empty list: every view of all three slots is hidden and only the no-comment message
        // shows.
        if (comments == null || comments.size() == 0) {
            more.setVisibility(View.GONE);
            no_comment.setVisibility(View.VISIBLE);
            default1.setVisibility(View.GONE);
            default2.setVisibility(View.GONE);
            default3.setVisibility(View.GONE);
            avatar1.setVisibility(View.GONE);
            avatar2.setVisibility(View.GONE);
            avatar3.setVisibility(View.GONE);
            vlabel1.setVisibility(View.GONE);
            vlabel2.setVisibility(View.GONE);
            vlabel3.setVisibility(View.GONE);
            user1.setVisibility(View.GONE);
            user2.setVisibility(View.GONE);
            user3.setVisibility(View.GONE);
            content1.setVisibility(View.GONE);
            content2.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            zan1.setVisibility(View.GONE);
            zan2.setVisibility(View.GONE);
            zan3.setVisibility(View.GONE);
            gifImageView1.setVisibility(View.GONE);
            gifImageView2.setVisibility(View.GONE);
            gifImageView3.setVisibility(View.GONE);
            pinglun1.setVisibility(View.GONE);
            pinglun2.setVisibility(View.GONE);
            pinglun3.setVisibility(View.GONE);
            zanNum1.setVisibility(View.GONE);
            zanNum2.setVisibility(View.GONE);
            zanNum3.setVisibility(View.GONE);
            pinglunNum1.setVisibility(View.GONE);
            pinglunNum2.setVisibility(View.GONE);
            pinglunNum3.setVisibility(View.GONE);
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);
            layout3.setVisibility(View.GONE);
            strict1.setVisibility(View.GONE);
            strict2.setVisibility(View.GONE);
            strict3.setVisibility(View.GONE);
            time1.setVisibility(View.GONE);
            time2.setVisibility(View.GONE);
            time3.setVisibility(View.GONE);
            more1.setVisibility(View.GONE);
            more2.setVisibility(View.GONE);
            more3.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            view2.setVisibility(View.GONE);
            view3.setVisibility(View.GONE);
            comment1.setVisibility(View.GONE);
            comment2.setVisibility(View.GONE);
            comment3.setVisibility(View.GONE);
        } else {
            // The full-list link is hidden here; only the three-comment branch can show it again.
            more.setVisibility(View.GONE);
            no_comment.setVisibility(View.GONE);
            default1.setVisibility(View.VISIBLE);
            avatar1.setVisibility(View.VISIBLE);
            vlabel1.setVisibility(View.VISIBLE);
            user1.setVisibility(View.VISIBLE);
            content1.setVisibility(View.VISIBLE);
            zan1.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the animation's space in the layout, so the icon
            // does not shift when it plays.
            gifImageView1.setVisibility(View.INVISIBLE);
            pinglun1.setVisibility(View.VISIBLE);
            zanNum1.setVisibility(View.VISIBLE);
            pinglunNum1.setVisibility(View.VISIBLE);
            layout1.setVisibility(View.VISIBLE);
            strict1.setVisibility(View.VISIBLE);
            time1.setVisibility(View.VISIBLE);
            more1.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            comment1.setVisibility(View.VISIBLE);

            CommentBean.SubCommentBean subCommentBean1 = comments.get(0);
            ImageLoaderManager.getInstance().displayImageForCircle(avatar1, subCommentBean1.getUserImg());
            // The specialist label and the top marker were made visible with the slot; here they
            // are set from isSpecialist (nonzero shows) and isTop (1 shows).
            vlabel1.setVisibility(subCommentBean1.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
            user1.setText(subCommentBean1.getNickname());
            content1.setText(subCommentBean1.getContent());
            // Opens the reply screen with showDialog true, passing the comment, the article id as
            // a string and the type.
            pinglun1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("pinglun")) {
                        return;
                    }
                    Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                    intent.putExtra("comment", subCommentBean1);
                    intent.putExtra("code", articleId + "");
                    intent.putExtra("type", flag);
                    intent.putExtra("showDialog", true);
                    startActivity(intent);
                }
            });

            // Icon ids are resolved once and reused for slots 1 and 2.
            int like = ResourceUtil.getMipmapId(this, "like");
            int like1 = ResourceUtil.getMipmapId(this, "like1");
            zan1.setImageResource(subCommentBean1.getThumbFlag() == 0 ? like1 : like);
            // Reads comments.get(0) at tap time, so it acts on whatever entry the list holds then,
            // and edits it in place. It uses the same optimistic scheme as the article like.
            // Example: thumbs 4 with flag 0 sends 1, shows 5, sets flag 1 and plays the animation.
            zan1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("like")) {
                        return;
                    }
                    if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                        return;
                    }
                    CommentBean.SubCommentBean subCommentBean = comments.get(0);
                    if (subCommentBean.getThumbFlag() == 0) {
                        mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 1);
                        subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                        subCommentBean.setThumbFlag(1);
                        zanNum1.setText(subCommentBean.getThumbs() + "");
                        zanNum1.setTextColor(Color.parseColor("#ffffc240"));
                        zan1.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like"));
                        gifImageView1.setVisibility(View.VISIBLE);
                        gifImageView1.play(1);
                    } else {
                        mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 2);
                        subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                        subCommentBean.setThumbFlag(0);
                        zanNum1.setText(subCommentBean.getThumbs() + "");
                        zanNum1.setTextColor(getResources().getColor(ResourceUtil.getColorId(ArticleActivityV3.this, "text_999")));
                        zan1.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like1"));
                        if (gifImageView1.isPlaying()) {
                            gifImageView1.pause();
                        }
                    }
                }
            });
            // The like count is shown raw here, without Utils.getCount.
            zanNum1.setText(subCommentBean1.getThumbs() + "");
            if (subCommentBean1.getThumbFlag() == 0) {
                zanNum1.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_999")));
            } else {
                zanNum1.setTextColor(Color.parseColor("#ffffc240"));
            }
            strict1.setVisibility(subCommentBean1.getIsTop() == 1 ? View.VISIBLE : View.GONE);
            time1.setText(subCommentBean1.getCreateTimeStr());
            // The reply link is hidden when a comment has no replies; the text is set either way.
            // Example: 12 replies show the link with the number 12.
            if (subCommentBean1.getComments() == 0) {
                more1.setVisibility(View.GONE);
            } else {
                more1.setVisibility(View.VISIBLE);
            }
            more1.setText("共" + subCommentBean1.getComments() + "条回复>>");
            // Opens the same reply screen as pinglun1 but without the showDialog extra.
            more1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (antiShake.check("comment")) {
                        return;
                    }
                    Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                    intent.putExtra("comment", subCommentBean1);
                    intent.putExtra("code", articleId + "");
                    intent.putExtra("type", flag);
                    startActivity(intent);
                }
            });

            // One comment hides slot 2; slot 3 is not touched in this branch.
            if (comments.size() == 1) {
                default2.setVisibility(View.GONE);
                avatar2.setVisibility(View.GONE);
                vlabel2.setVisibility(View.GONE);
                user2.setVisibility(View.GONE);
                content2.setVisibility(View.GONE);
                zan2.setVisibility(View.GONE);
                gifImageView2.setVisibility(View.GONE);
                pinglun2.setVisibility(View.GONE);
                zanNum2.setVisibility(View.GONE);
                pinglunNum2.setVisibility(View.GONE);
                layout2.setVisibility(View.GONE);
                strict2.setVisibility(View.GONE);
                time2.setVisibility(View.GONE);
                more2.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
                comment2.setVisibility(View.GONE);
            } else {
                default2.setVisibility(View.VISIBLE);
                avatar2.setVisibility(View.VISIBLE);
                vlabel2.setVisibility(View.VISIBLE);
                user2.setVisibility(View.VISIBLE);
                content2.setVisibility(View.VISIBLE);
                zan2.setVisibility(View.VISIBLE);
                gifImageView2.setVisibility(View.INVISIBLE);
                pinglun2.setVisibility(View.VISIBLE);
                zanNum2.setVisibility(View.VISIBLE);
                pinglunNum2.setVisibility(View.VISIBLE);
                layout2.setVisibility(View.VISIBLE);
                strict2.setVisibility(View.VISIBLE);
                time2.setVisibility(View.VISIBLE);
                more2.setVisibility(View.VISIBLE);
                view2.setVisibility(View.VISIBLE);
                comment2.setVisibility(View.VISIBLE);

                // Slot 2 is bound the same way as slot 1, from the second comment.
                CommentBean.SubCommentBean subCommentBean2 = comments.get(1);
                ImageLoaderManager.getInstance().displayImageForCircle(avatar2, subCommentBean2.getUserImg());
                vlabel2.setVisibility(subCommentBean2.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
                user2.setText(subCommentBean2.getNickname());
                content2.setText(subCommentBean2.getContent());
                pinglun2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (antiShake.check("pinglun")) {
                            return;
                        }
                        Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                        intent.putExtra("comment", subCommentBean2);
                        intent.putExtra("code", articleId + "");
                        intent.putExtra("type", flag);
                        intent.putExtra("showDialog", true);
                        startActivity(intent);
                    }
                });
                zan2.setImageResource(subCommentBean2.getThumbFlag() == 0 ? like1 : like);
                zan2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (antiShake.check("like")) {
                            return;
                        }
                        if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                            return;
                        }
                        CommentBean.SubCommentBean subCommentBean = comments.get(1);
                        if (subCommentBean.getThumbFlag() == 0) {
                            mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 1);
                            subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                            subCommentBean.setThumbFlag(1);
                            zanNum2.setText(subCommentBean.getThumbs() + "");
                            zanNum2.setTextColor(Color.parseColor("#ffffc240"));
                            zan2.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like"));
                            gifImageView2.setVisibility(View.VISIBLE);
                            gifImageView2.play(1);
                        } else {
                            mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 2);
                            subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                            subCommentBean.setThumbFlag(0);
                            zanNum2.setText(subCommentBean.getThumbs() + "");
                            zanNum2.setTextColor(getResources().getColor(ResourceUtil.getColorId(ArticleActivityV3.this, "text_999")));
                            zan2.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like1"));
                            if (gifImageView2.isPlaying()) {
                                gifImageView2.pause();
                            }
                        }
                    }
                });
                zanNum2.setText(subCommentBean2.getThumbs() + "");
                if (subCommentBean2.getThumbFlag() == 0) {
                    zanNum2.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_999")));
                } else {
                    zanNum2.setTextColor(Color.parseColor("#ffffc240"));
                }
                strict2.setVisibility(subCommentBean2.getIsTop() == 1 ? View.VISIBLE : View.GONE);
                time2.setText(subCommentBean2.getCreateTimeStr());
                if (subCommentBean2.getComments() == 0) {
                    more2.setVisibility(View.GONE);
                } else {
                    more2.setVisibility(View.VISIBLE);
                }
                more2.setText("共" + subCommentBean2.getComments() + "条回复>>");
                more2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (antiShake.check("comment")) {
                            return;
                        }
                        Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                        intent.putExtra("comment", subCommentBean2);
                        intent.putExtra("code", articleId + "");
                        intent.putExtra("type", flag);
                        startActivity(intent);
                    }
                });

                // Two comments hide slot 3.
                if (comments.size() == 2) {
                    default3.setVisibility(View.GONE);
                    avatar3.setVisibility(View.GONE);
                    vlabel3.setVisibility(View.GONE);
                    user3.setVisibility(View.GONE);
                    content3.setVisibility(View.GONE);
                    zan3.setVisibility(View.GONE);
                    gifImageView3.setVisibility(View.GONE);
                    pinglun3.setVisibility(View.GONE);
                    zanNum3.setVisibility(View.GONE);
                    pinglunNum3.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);
                    strict3.setVisibility(View.GONE);
                    time3.setVisibility(View.GONE);
                    more3.setVisibility(View.GONE);
                    view3.setVisibility(View.GONE);
                    comment3.setVisibility(View.GONE);
                } else {
                    // The full-list link is reachable only here, with three or more records and
                    // hasMore set.
                    if (hasMore) {
                        more.setVisibility(View.VISIBLE);
                        more.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(ArticleActivityV3.this, CommentActivity.class);
                                intent.putExtra("code", articleId + "");
                                intent.putExtra("type", flag);
                                startActivity(intent);
                            }
                        });
                    }
                    default3.setVisibility(View.VISIBLE);
                    avatar3.setVisibility(View.VISIBLE);
                    vlabel3.setVisibility(View.VISIBLE);
                    user3.setVisibility(View.VISIBLE);
                    content3.setVisibility(View.VISIBLE);
                    zan3.setVisibility(View.VISIBLE);
                    gifImageView3.setVisibility(View.INVISIBLE);
                    pinglun3.setVisibility(View.VISIBLE);
                    zanNum3.setVisibility(View.VISIBLE);
                    pinglunNum3.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                    strict3.setVisibility(View.VISIBLE);
                    time3.setVisibility(View.VISIBLE);
                    more3.setVisibility(View.VISIBLE);
                    view3.setVisibility(View.VISIBLE);
                    comment3.setVisibility(View.VISIBLE);

                    // Slot 3 is bound from the third comment; later records are not shown.
                    CommentBean.SubCommentBean subCommentBean3 = comments.get(2);
                    ImageLoaderManager.getInstance().displayImageForCircle(avatar3, subCommentBean3.getUserImg());
                    vlabel3.setVisibility(subCommentBean3.getIsSpecialist() == 0 ? View.GONE : View.VISIBLE);
                    user3.setText(subCommentBean3.getNickname());
                    content3.setText(subCommentBean3.getContent());
                    pinglun3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (antiShake.check("pinglun")) {
                                return;
                            }
                            Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                            intent.putExtra("comment", subCommentBean3);
                            intent.putExtra("code", articleId + "");
                            intent.putExtra("type", flag);
                            intent.putExtra("showDialog", true);
                            startActivity(intent);
                        }
                    });
                    // Resolves the same two icon resources inline instead of through the like and
                    // like1 ids used for slots 1 and 2.
                    zan3.setImageResource(subCommentBean3.getThumbFlag() == 0 ? ResourceUtil.getMipmapId(ArticleActivityV3.this, "like1") : ResourceUtil.getMipmapId(ArticleActivityV3.this, "like"));
                    zan3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (antiShake.check("like")) {
                                return;
                            }
                            if (!LoginImpl.getInstance().hsaLogin(ArticleActivityV3.this, true)) {
                                return;
                            }
                            CommentBean.SubCommentBean subCommentBean = comments.get(2);
                            if (subCommentBean.getThumbFlag() == 0) {
                                mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 1);
                                subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                                subCommentBean.setThumbFlag(1);
                                zanNum3.setText(subCommentBean.getThumbs() + "");
                                zanNum3.setTextColor(Color.parseColor("#ffffc240"));
                                zan3.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like"));
                                gifImageView3.setVisibility(View.VISIBLE);
                                gifImageView3.play(1);
                            } else {
                                mArticlePresenterV3.like1(ArticleActivityV3.this, subCommentBean.getId(), 2);
                                subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                                subCommentBean.setThumbFlag(0);
                                zanNum3.setText(subCommentBean.getThumbs() + "");
                                zanNum3.setTextColor(getResources().getColor(ResourceUtil.getColorId(ArticleActivityV3.this, "text_999")));
                                zan3.setImageResource(ResourceUtil.getMipmapId(ArticleActivityV3.this, "like1"));
                                if (gifImageView3.isPlaying()) {
                                    gifImageView3.pause();
                                }
                            }
                        }
                    });
                    zanNum3.setText(subCommentBean3.getThumbs() + "");
                    if (subCommentBean3.getThumbFlag() == 0) {
                        zanNum3.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_999")));
                    } else {
                        zanNum3.setTextColor(Color.parseColor("#ffffc240"));
                    }
                    strict3.setVisibility(subCommentBean3.getIsTop() == 1 ? View.VISIBLE : View.GONE);
                    time3.setText(subCommentBean3.getCreateTimeStr());
                    if (subCommentBean3.getComments() == 0) {
                        more3.setVisibility(View.GONE);
                    } else {
                        more3.setVisibility(View.VISIBLE);
                    }
                    more3.setText("共" + subCommentBean3.getComments() + "条回复>>");
                    more3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (antiShake.check("comment")) {
                                return;
                            }
                            Intent intent = new Intent(ArticleActivityV3.this, TwoCommentActivityV3.class);
                            intent.putExtra("comment", subCommentBean3);
                            intent.putExtra("code", articleId + "");
                            intent.putExtra("type", flag);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
