/*
 * Shows one article as a web page in a WebView, with like and share buttons. onCreate reads
 * articleId from the intent, wires the views and asks ArticlePresenter for the article info and
 * the like data. The presenter answers through onLoadArticle, onLoadArticleExtend and onthumb,
 * which store the beans that the click handlers read later. Sharing loads the cover picture,
 * writes it to a temporary JPEG, compresses it with Luban and hands the result to ShareManager.
 * Embedded video can go full screen: the WebView's custom view is hosted in a FrameLayout and the
 * screen rotates to landscape.
 */
package com.imooc.ft_home.view.course;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.iview.IArticleView;
import com.imooc.ft_home.view.presenter.ArticlePresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.base.BaseActivity;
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
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ArticleActivity extends BaseActivity implements IArticleView {

    private Toolbar mToolbar;
    private TextView mTitle;
    /**
     * This defaults to 0 when the intent carries no articleId, and the same id is sent with every
     * presenter request.
     */
    private int articleId;
    private TextView mName;
    private TextView mContent;
    private WebView mWebview;
    private View mShare;
    private View mLike;
    private ImageView mLikeImg;
    private TextView mLikeNum;
    private FrameLayout frame;

    private ArticlePresenter mArticlePresenter;
    /**
     * Both beans start as null and stay null until the presenter calls back, so the click handlers
     * check them before use.
     */
    private ArticleInfoBean articleInfoBean;
    private ArticleExtendBean articleExtendBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        // The presenter is created before the views exist, but the requests that use it are sent
        // only at the end of onCreate.
        mArticlePresenter = new ArticlePresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's built-in title is turned off, and the custom title view found below shows
        // the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeated clicks are filtered per key. antiShake is assigned at the end of
                // onCreate, so it is set before any click can be delivered.
                if(antiShake.check("back"))return;

                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("文章详情");

        // Defaults to 0 when the intent has no articleId; that value is then sent to every
        // presenter request.
        articleId = getIntent().getIntExtra("articleId", 0);

        mName = findViewById(R.id.name);
        mContent = findViewById(R.id.content);
        mWebview = findViewById(R.id.webview);
        // JavaScript must be enabled for the video scripts that the WebViewClient below injects to
        // run.
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 5.0以上开启混合模式加载
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebview.setWebChromeClient(new WebChromeClient() {

            private CustomViewCallback mCallback;


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {

                //全屏播放配置
                fullScreen();
                // The custom view is the video's full-screen surface. It is shown inside frame,
                // which stays hidden otherwise.
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
                mCallback = callback;

                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {

                //退出全屏播放配置
                quitFullScreen();
                // Clearing frame drops the custom view, so the next full-screen request starts
                // with an empty container.
                frame.setVisibility(View.GONE);
                frame.removeAllViews();

                super.onHideCustomView();
            }
        });
        mWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // evaluateJavascript exists only from API 19, so this early injection is skipped
                // on older devices; the onPageFinished pass below still runs there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The script gives every video element full width, a height attribute and
                    // visible controls, and asks for inline playback.
                    String js =
                            "var videos = document.getElementsByTagName(\"video\")\n" +
                                    "        for (var i = 0; i < videos.length; i++) {\n" +
                                    "            videos[i].setAttribute('width', '100%')\n" +
                                    "            videos[i].setAttribute('height', '56.25%')\n" +
                                    "            videos[i].setAttribute('controls', '')\n" +
                                    "            videos[i].setAttribute('playsinline', 'true')\n" +
                                    "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                                    "        }";

                    view.evaluateJavascript("javascript:" + js, new ValueCallback<String>() {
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

                // The same script runs again once loading finishes, so video elements that were
                // not yet in the document when the page started also get the attributes. loadUrl
                // with a javascript: prefix needs no API check.
                String js =
                        "var videos = document.getElementsByTagName(\"video\")\n" +
                                "        for (var i = 0; i < videos.length; i++) {\n" +
                                "            videos[i].setAttribute('width', '100%')\n" +
                                "            videos[i].setAttribute('height', '56.25%')\n" +
                                "            videos[i].setAttribute('controls', '')\n" +
                                "            videos[i].setAttribute('playsinline', 'true')\n" +
                                "            videos[i].setAttribute('webkit-playsinline', 'true')\n" +
                                "        }";
                mWebview.loadUrl("javascript:" + js);
            }


        });

        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(antiShake.check("share"))return;

                ShareDialogNew sdn = new ShareDialogNew(ArticleActivity.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int type) {

                        // A type of 3 ends the handler at once, so neither the image share nor the
                        // presenter's share call happens for it.
                        if (type == 3) {
                            return;
                        } else {
                            // Without article info there is no cover picture, so only the
                            // presenter call below runs.
                            if (articleInfoBean != null) {
                                ImageLoaderManager.getInstance().loadImage(ArticleActivity.this,
                                        articleInfoBean.getCoursePic(), new ImageLoaderManager.OnLoadListener() {
                                            @Override
                                            public void onLoadSuccess(Bitmap bitmap) {

                                                //保存缩略图
                                                File file = createImageFile();
                                                // createImageFile returns null when the file cannot
                                                // be created, and the image share is then dropped.
                                                if (file == null) {
                                                    return;
                                                }
                                                String path = file.getPath();
                                                // The bitmap is written at full JPEG quality first
                                                // and then compressed, because Luban works from a
                                                // file path.
                                                save(bitmap, path);
                                                compress(path, type);
                                            }

                                        });
                            }
                        }

                        // This runs right after loadImage starts, not after the image is shared,
                        // because the load finishes asynchronously.
                        mArticlePresenter.share(ArticleActivity.this, articleId);
                    }
                });
                sdn.show(0);

                UmengUtil.onEventObject(ArticleActivity.this, "share_article", null);
            }
        });

        mLike = findViewById(R.id.like);
        mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(antiShake.check("like"))return;

                // Liking needs a logged-in user. The check is made with true here and with false
                // elsewhere in this class.
                if (!LoginImpl.getInstance().hsaLogin(ArticleActivity.this, true)) {
                    return;
                }

                // The request sends 1 when the article is not yet liked (thumbFlag 0) and 2
                // otherwise; onthumb treats flags 1 and 2 the same way. With no like data loaded
                // yet, the click does nothing.
                if (articleExtendBean != null) {
                    if (articleExtendBean.getThumbFlag() == 0) {
                        mArticlePresenter.thumb(ArticleActivity.this, articleId, 1);
                    } else {
                        mArticlePresenter.thumb(ArticleActivity.this, articleId, 2);
                    }
                }
            }
        });

        mLikeImg = findViewById(R.id.like_img);
        mLikeNum = findViewById(R.id.like_num);

        frame = findViewById(R.id.frame);

        // Both requests start at once. Their answers can arrive in either order, and each one
        // fills its own bean.
        mArticlePresenter.articleInfo(this, articleId);

        mArticlePresenter.articleExtend(this, articleId);

        // A visit is recorded only for logged-in users.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mArticlePresenter.visit(ArticleActivity.this, articleId);
        }

        antiShake = new AntiShake();
    }

    private AntiShake antiShake;

    //全屏代码
    private void fullScreen() {
        // The screen rotates only from portrait; onConfigurationChanged then swaps the window's
        // full-screen flags.
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    //退出全屏
    private void quitFullScreen() {
        // This forces portrait even if the screen was in landscape before full-screen playback
        // began.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape sets FLAG_FULLSCREEN and portrait sets FLAG_FORCE_NOT_FULLSCREEN. Each case
        // clears the other flag first, so the two are never set together.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This keeps the WebView's pause and resume in step with the activity's.
        mWebview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebview.onResume();

        // Login state is checked again on every resume, so returning from a login screen shows the
        // like and share buttons and reloads the like data. On first start, this means a second
        // articleExtend request follows the one sent in onCreate.
        if (LoginImpl.getInstance().hsaLogin(this, false)) {
            mLike.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.VISIBLE);
            mArticlePresenter.articleExtend(this, articleId);
        } else {
            mLike.setVisibility(View.INVISIBLE);
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mWebview.destroy();
        super.onDestroy();
    }

    /**
     * Creates a new, uniquely named JPEG file for the share thumbnail, or returns null if the file
     * cannot be created.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts a generated string between this prefix and .jpg, so two shares
        // within the same second still get separate files.
        String imageFileName = "JPEG_" + timeStamp;
        // Files go to the app's own DCIM folder on external storage, which is also the target
        // folder that compress gives Luban.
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

        // This is null when createTempFile threw.
        return image;
    }

    private void save(Bitmap bm, String path) {
        File f = new File(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Quality 100 keeps the full image and leaves size reduction to compress. Errors are
            // only printed, so the file may be left empty.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void compress(String path, final int type) {
        // Luban does not compress files under the ignoreBy size, and the filter passes only
        // non-empty paths. The listener runs once compression has finished.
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

                        // articleInfoBean is checked again here because this callback runs some
                        // time after the share click.
                        if (articleInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

                            // Type 1 shares the article by its id, title and about text, and type
                            // 2 shares its URL. Any other type decodes the file but shares
                            // nothing.
                            if (type == 1) {
                                ShareManager.getInstance().shareArticle(ArticleActivity.this, articleInfoBean.getTitle(), articleInfoBean.getAbout(), articleId + "", Utils.bmpToByteArray(bitmap, false));
                            } else if (type == 2) {
                                // isShare=1 is joined with &, which relies on the article URL
                                // already having a query string.
                                ShareManager.getInstance().shareUrl(ArticleActivity.this, articleInfoBean.getUrl() + "&isShare=1", articleInfoBean.getTitle(), articleInfoBean.getAbout(), Utils.bmpToByteArray(bitmap, true), true);
                            }

                            // The decoded bitmap is recycled once its bytes have been handed to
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

    @Override
    public void onLoadArticle(ArticleInfoBean articleInfoBean) {
        // The field is set even when the bean is null, which makes later share steps skip the
        // article details.
        this.articleInfoBean = articleInfoBean;
        if (articleInfoBean == null) {
            return;
        }

        mName.setText(articleInfoBean.getTitle());
        // The title comes from the bean, and the body is the page at its URL.
        mWebview.loadUrl(articleInfoBean.getUrl());
    }

    @Override
    public void onLoadArticleExtend(ArticleExtendBean articleExtendBean) {
        this.articleExtendBean = articleExtendBean;
        if (articleExtendBean == null) {
            return;
        }

        // thumbFlag 0 shows the like1 icon, and any other value shows the like icon. The count is
        // formatted by the home module's Utils, not by the share library's Utils imported above.
        if (articleExtendBean.getThumbFlag() == 0) {
            mLikeImg.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
        } else {
            mLikeImg.setImageResource(ResourceUtil.getMipmapId(this, "like"));
        }

        mLikeNum.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
    }

    /**
     * Updates the like state locally without fetching it again: flag 1 adds one like and marks the
     * article liked, and flag 2 removes one and clears the mark. For example, with thumb 5 and
     * flag 0, a click sends 1, and onthumb(1) gives 6 and thumbFlag 1. Any other flag changes
     * nothing.
     */
    @Override
    public void onthumb(int flag) {

        if (articleExtendBean == null) {
            return;
        }

        if (flag == 1) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() + 1);
            articleExtendBean.setThumbFlag(1);

            mLikeImg.setImageResource(ResourceUtil.getMipmapId(this, "like"));
            mLikeNum.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
        } else if (flag == 2) {
            articleExtendBean.setThumb(articleExtendBean.getThumb() - 1);
            articleExtendBean.setThumbFlag(0);

            mLikeImg.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
            mLikeNum.setText(com.imooc.ft_home.utils.Utils.getCount(articleExtendBean.getThumb()));
        }
    }

    /**
     * Nothing happens when the presenter reports a share.
     */
    @Override
    public void onshare() {
    }
}
