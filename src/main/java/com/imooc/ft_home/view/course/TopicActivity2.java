/*
 * Shows one topic's detail page: a header entry followed by paged first-level comments in a
 * RecyclerView, wrapped by a BottomWrapper that asks for more pages. User actions such as posting,
 * liking, voting, sharing and opening replies go to TopicPresenter. Results come back through the
 * ITopicView callbacks, which change the shared comments list, the adapter's topic beans and the
 * page counter, then refresh the wrapper. Each reset leaves a single show-type-1 placeholder at
 * index 0 and sets page to 1, so the next onLoadComment treats its response as a refresh. Sharing
 * either requests a poster QR code or saves, compresses and shares the topic image.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.TopicExtendBean;
import com.imooc.ft_home.model.TopicInfoBean;
import com.imooc.ft_home.view.course.adapter.TopicAdapter;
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
 * 话题详情页面
 */
public class TopicActivity2 extends BaseActivity implements ITopicView {
    /**
     * Request code for the reply screen; onActivityResult only acts on results that carry this
     * code together with RESULT_OK.
     */
    private static final int TWO_COMMENT = 1;
    private Toolbar mToolbar;
    private TextView mTitle;
    private TopicPresenter mTopicPresenter;
    private int topicId;
    private RecyclerView mRecyclerView;
    private BottomWrapper mBottomWrapper;
    private TopicAdapter mAdapter;
    /**
     * Backing list shared with TopicAdapter. After every reset, index 0 holds a placeholder with
     * show type 1, and loaded records are appended after it, so adapter positions index straight
     * into this list.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Guards keyed clicks ("back", "comment", "share", "twocomment"); each handler returns early
     * when check reports a repeated tap.
     */
    private AntiShake antiShake;
    /**
     * Next page to request. onLoadComment increments it only after a non-empty page. Filter
     * changes, login and a posted comment put it back to 1.
     */
    private int page = 1;
    private CommentDialog commentDialog;
    /**
     * Set true by onComment after a post succeeds, handed to the next dialog show call, then reset
     * to false, so it is passed as true only once per posted comment.
     */
    private boolean needClear;
    private View mShare;
    private PosterDialog posterDialog;
    private CommentDialog1 commentDialog1;
    /**
     * Holds the view the adapter moves here in full screen; white is an overlay kept visible until
     * the adapter reports progress 100.
     */
    private FrameLayout frame;
    private View white;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic2);

        mTopicPresenter = new TopicPresenter(this);
        // initView reads topicId from the intent, so it must run before the presenter requests
        // below that pass topicId.
        initView();

        mTopicPresenter.topicInfoV2(this, topicId);
        mTopicPresenter.topicExtend(this, topicId);
        // The visit is reported only when hsaLogin passes; the topic info and extension requests
        // above run either way.
        if(LoginImpl.getInstance().hsaLogin(this,false)){
            mTopicPresenter.visitTopic(this,topicId);
        }


        // Created after initView; the listeners that use it only run on later clicks, so it exists
        // by the time they fire.
        antiShake = new AntiShake();
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The default title is hidden because the toolbar's own title view is filled in below.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("back")){
                    return;
                }
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");

        // Falls back to 0 when the launching intent carries no topicId extra.
        topicId = getIntent().getIntExtra("topicId", 0);
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("comment")){
                    return;
                }
                // Called with true, unlike the silent check in onCreate; when it fails, no dialog
                // opens.
                if(!LoginImpl.getInstance().hsaLogin(TopicActivity2.this,true)){
                    return;
                }
                // Nothing happens until onLoadTopic has stored the topic info in the adapter.
                if (mAdapter.getTopicInfoBean() != null) {
                    // Type 2 topics use CommentDialog1, which is given the user's flag from the
                    // topic info and returns a flag with the text. Other types use CommentDialog
                    // and always post with flag 0.
                    if (mAdapter.getTopicInfoBean().getType() == 2) {
                        // Each dialog is created once and reused, so its delegate is attached only
                        // once.
                        if (commentDialog1 == null) {
                            commentDialog1 = new CommentDialog1(TopicActivity2.this);
                            commentDialog1.setDelegate(new CommentDialog1.Delegate() {
                                @Override
                                public void onComment(String comment, int flag) {
                                    UserBean user = LoginImpl.getInstance().getUserBean();
                                    // With no cached user the comment is not posted; getUser is
                                    // called instead and the text is dropped.
                                    if (user != null) {
                                        mTopicPresenter.addOneComment(TopicActivity2.this,
                                                topicId, mAdapter.getTopicInfoBean().getTitle(), comment, user.getAvatarUrl(), user.getNickname(), flag);
                                    }else {
                                        LoginImpl.getInstance().getUser(TopicActivity2.this);
                                    }
                                }
                            });
                        }
                        commentDialog1.show("", mAdapter.getTopicInfoBean().getUserFlag(), needClear);
                        needClear = false;
                    } else {
                        if (commentDialog == null) {
                            commentDialog = new CommentDialog(TopicActivity2.this);
                            commentDialog.setDelegate(new CommentDialog.Delegate() {
                                @Override
                                public void onComment(String comment) {
                                    UserBean user = LoginImpl.getInstance().getUserBean();
                                    if (user != null) {
                                        mTopicPresenter.addOneComment(TopicActivity2.this,
                                                topicId, mAdapter.getTopicInfoBean().getTitle(), comment, user.getAvatarUrl(), user.getNickname(), 0);
                                    }else {
                                        LoginImpl.getInstance().getUser(TopicActivity2.this);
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
                if(antiShake.check("share")){
                    return;
                }
                // A new share dialog is built on every tap; the delegate decides between the
                // poster and the image share path.
                ShareDialogNew sdn = new ShareDialogNew(TopicActivity2.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int platform) {
                        // Platform 3 requests a poster URL, and the result comes back in
                        // onLoadQrcode. Every other platform saves the topic image, compresses it,
                        // and shares it.
                        if (platform == 3) {
                            mTopicPresenter.topicPostUrl(TopicActivity2.this, topicId);
                        } else if (mAdapter.getTopicInfoBean() != null) {
                            // 1.保存图片
                            ImageLoaderManager.getInstance().loadImage(TopicActivity2.this, mAdapter.getTopicInfoBean().getImage(), new ImageLoaderManager.OnLoadListener() {
                                @Override
                                public void onLoadSuccess(Bitmap bitmap) {
                                    // createImageFile returns null if the temp file cannot be
                                    // created; then nothing is saved or shared.
                                    File file = createImageFile();
                                    if (file == null) {
                                        return;
                                    }
                                    // Writes the loaded bitmap as a quality-100 JPEG into the temp
                                    // file before compressing that same path.
                                    save(bitmap, file.getPath());

                                    // 2.压缩
                                    compress(file.getPath());

                                    // 3.进行分享
                                    mTopicPresenter.shareTopic(TopicActivity2.this, topicId);
                                }
                            });

                        }
                    }
                });
                sdn.show(0);
                // Records the share tap as an analytics event whichever platform is picked
                // afterwards.
                UmengUtil.onEventObject(TopicActivity2.this, "share_discussion", null);
            }
        });

        frame = findViewById(R.id.frame);
        white = findViewById(R.id.white);
        white.setVisibility(View.VISIBLE);
        mRecyclerView = findViewById(R.id.recyclerview);
        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off on this list.
        mRecyclerView.setNestedScrollingEnabled(false);
        // The placeholder header entry is added before the adapter is built, so position 0 is the
        // header from the first layout.
        CommentBean.SubCommentBean subCommentBean = new CommentBean.SubCommentBean();
        subCommentBean.setShowType(1);
        comments.add(subCommentBean);
        mAdapter = new TopicAdapter(this, comments);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                if(antiShake.check("twocomment")){
                    return;
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }

        });

        mAdapter.setOnCommentListener(new TopicAdapter.OnCommentListener() {
            @Override
            public void onComment(int commentId) {
                // commentId is used as a position into comments, not as a bean id. Because index 0
                // is the placeholder, the first real comment is at index 1.
                if (mAdapter.getTopicInfoBean() != null) {

                    // 跳转到二级评论
                    CommentBean.SubCommentBean comment = comments.get(commentId);
                    Intent intent = new Intent(TopicActivity2.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", comment);
                    intent.putExtra("topic", mAdapter.getTopicInfoBean());
                    // The reply screen sends its result back to onActivityResult under
                    // TWO_COMMENT.
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }

            @Override
            public void onComment1(int commentId) {
                if (mAdapter.getTopicInfoBean() != null) {
                    // 跳转到二级评论
                    CommentBean.SubCommentBean comment = comments.get(commentId);
                    Intent intent = new Intent(TopicActivity2.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", comment);
                    intent.putExtra("topic", mAdapter.getTopicInfoBean());
                    // The only difference from onComment is this extra, which asks the reply
                    // screen to open with its input dialog.
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }
            }
        });

        mAdapter.setOnLikeListener(new TopicAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int flag) {
                // Liking requires login; onVote below calls the presenter without any login check.
                if(!LoginImpl.getInstance().hsaLogin(TopicActivity2.this,true)){
                    return;
                }
                mTopicPresenter.like(TopicActivity2.this, commentId, flag);
            }

            @Override
            public void onVote(int type) {
                mTopicPresenter.vote(TopicActivity2.this, topicId, type);
            }

            @Override
            public void onFullScreen(View view) {

                // Asks for landscape first, then moves the adapter's view into the overlay frame;
                // onConfigurationChanged sets the window flags once the rotation happens.
                fullScreen();
                frame.setVisibility(View.VISIBLE);
                frame.addView(view);
            }

            @Override
            public void onQuitFullScreen() {

                // Forces portrait and empties the frame, so the next onFullScreen starts with an
                // empty container.
                quitFullScreen();
                frame.setVisibility(View.GONE);
                frame.removeAllViews();
            }

            @Override
            public void onProgressChanged(int progress) {
                // Any progress value other than 100 keeps the white overlay showing, for example
                // 40 shows it and 100 hides it.
                if(progress != 100) {
                    white.setVisibility(View.VISIBLE);
                } else {
                    white.setVisibility(View.GONE);
                }
            }
        });

        mAdapter.setOnSelectTypeListener(new TopicAdapter.OnSelectTypeListener() {
            // Types 0, 1 and 2 each clear the list back to the placeholder, re-enable load-more
            // and request page 1. Any other type only refetches the topic extension, which happens
            // in every case.
            @Override
            public void onSelectType1(int type) {
                if (type == 0) {
                    comments.clear();
                    CommentBean.SubCommentBean subCommentBean1 = new CommentBean.SubCommentBean();
                    subCommentBean1.setShowType(1);
                    comments.add(subCommentBean1);
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                }else if (type == 2) {
                    comments.clear();
                    CommentBean.SubCommentBean subCommentBean1 = new CommentBean.SubCommentBean();
                    subCommentBean1.setShowType(1);
                    comments.add(subCommentBean1);
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (type == 1) {
                    comments.clear();
                    CommentBean.SubCommentBean subCommentBean1 = new CommentBean.SubCommentBean();
                    subCommentBean1.setShowType(1);
                    comments.add(subCommentBean1);
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                }
                mTopicPresenter.topicExtend(TopicActivity2.this, topicId);
            }

            @Override
            public void onSelectType(int type) {
                if (type == 1) {
                    comments.clear();
                    CommentBean.SubCommentBean subCommentBean1 = new CommentBean.SubCommentBean();
                    subCommentBean1.setShowType(1);
                    comments.add(subCommentBean1);
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                } else if (type == 2) {
                    comments.clear();
                    CommentBean.SubCommentBean subCommentBean1 = new CommentBean.SubCommentBean();
                    subCommentBean1.setShowType(1);
                    comments.add(subCommentBean1);
                    mBottomWrapper.setHasMore(true);
                    mBottomWrapper.setLoading(false);
                    mBottomWrapper.notifyDataSetChanged();
                    page = 1;
                    loadData(page);
                }
                mTopicPresenter.topicExtend(TopicActivity2.this, topicId);
            }
        });

        // The wrapper, not TopicAdapter, is the RecyclerView's adapter, which is why every refresh
        // in this class calls notifyDataSetChanged on mBottomWrapper. It is assigned after the
        // listeners above, which only use it when they fire later.
        mBottomWrapper = new BottomWrapper(mAdapter);
        mBottomWrapper.setShowBottom(true);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more only sends a request when the adapter type is 1 or 2; for any other
                // type nothing is fetched.
                if(mAdapter.getType() == 1) {
                    loadData(page);
                } else if (mAdapter.getType() == 2) {
                    loadData(page);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);
    }

    private void fullScreen() {
        int orientation = getResources().getConfiguration().orientation;
        // Landscape is requested only when the current orientation is portrait; an already
        // landscape screen is left alone.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void quitFullScreen() {
        // Always requests portrait, so after leaving full screen the orientation stays fixed
        // rather than following the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape adds FLAG_FULLSCREEN and clears FLAG_FORCE_NOT_FULLSCREEN; portrait does the
        // reverse. Other orientation values leave the window flags unchanged.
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
    public void onShare() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy are forwarded to the adapter; only onResume checks it for
        // null.
        mAdapter.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.onResume();
        }
        // Checked on every resume, so the share button appears after the user returns logged in;
        // INVISIBLE keeps its space in the layout.
        if(LoginImpl.getInstance().hsaLogin(this,false)){
            mShare.setVisibility(View.VISIBLE);
        }else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        mAdapter.onDestroy();
        super.onDestroy();
    }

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

    /**
     * 将view绘制成Bitmap
     */
    public Bitmap getBitmapFromView(View view) {
        // Stays null if createBitmap throws, for example when the view has not been laid out and
        // its width or height is 0, so callers must handle a null result.
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);
            //Draw the view onto the canvas
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //return the bitmap
        return returnedBitmap;
    }

    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // getExternalFilesDir can return null; File.createTempFile then falls back to the default
        // temporary directory.
        File file = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            // createTempFile inserts generated characters between the timestamp prefix and ".jpg",
            // so two shares within the same second still get different files.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    file      /* directory */
            );
        } catch (IOException e) {
            // On failure the error is only printed and null is returned, which the share path
            // checks for.
            e.printStackTrace();
        }
        return image;
    }

    private void save(Bitmap bmp, String path) {
        File file = new File(path);
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The stream is closed only after compress returns, and only on the success path.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String mScan) {
        // Luban writes its output into the same DCIM directory as the source. ignoreBy(100) means
        // files under 100 KB are not shrunk, and the filter skips empty paths.
        Luban.with(this)
                .load(mScan)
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
                        // The compressed file is decoded, turned into bytes and passed to
                        // ShareManager with the topic title, about text and topicId as a string.
                        // The bitmap is recycled once the bytes are taken.
                        if (mAdapter.getTopicInfoBean() != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareTopic(TopicActivity2.this, mAdapter.getTopicInfoBean().getTitle(), mAdapter.getTopicInfoBean().getAbout(),
                                    "" + topicId, Utils.bmpToByteArray(bitmap, false));
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failures are only logged, so the share through ShareManager
                        // does not happen.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    private void loadData(int page) {
        // Uses the adapter's current type and type1 as filters when the call is made, so callers
        // set any new type before calling.
        mTopicPresenter.queryOneComment(this, topicId, mAdapter.getType(), page, mAdapter.getType1());
    }

    @Override
    public void onLoadTopic(TopicInfoBean bean) {
        // A null response is ignored and the page keeps whatever topic data it already had.
        if (bean == null) {
            return;
        }
        mAdapter.setTopicInfoBean(bean);
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadTopicExtend(TopicExtendBean bean) {
        if (bean == null) {
            return;
        }
        mAdapter.setTopicExtendBean(bean);
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onComment() {
        // The comment count is bumped locally for immediate display, then refetched from the
        // server to correct it.
        needClear = true;
        if (mAdapter.getTopicExtendBean() != null) {
            mAdapter.getTopicExtendBean().setComment(mAdapter.getTopicExtendBean().getComment() + 1);
            mTopicPresenter.topicExtend(this, topicId);
        }
        page = 1;
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        // loadData reads the adapter type when it is called, so the type is set to 2 first.
        mAdapter.setType(2);
        loadData(page);
    }

    @Override
    public void onLike(int commentId, int flag) {
        // Finds the first comment with a matching id. Flag 1 adds a thumb and marks it liked; any
        // other flag removes one, for example 5 thumbs become 6 with flag 1 or 4 with flag 0.
        for(int i = 0; i < comments.size(); i++) {
            CommentBean.SubCommentBean bean = comments.get(i);
            if(bean.getId() == commentId){
                if(flag == 1){
                    bean.setThumbs(bean.getThumbs()+1);
                    bean.setThumbFlag(1);
                }else {
                    bean.setThumbs(bean.getThumbs()-1);
                    bean.setThumbFlag(0);
                }
                break;
            }
        }
        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onLoadComment(CommentBean bean, int page) {
        // Tests the field this.page, not the page parameter, so any response that arrives while
        // the field is 1 replaces the list with a fresh placeholder.
        if (this.page == 1) {
            // 第一页数据 用于刷新
            comments.clear();
            CommentBean.SubCommentBean subCommentBean = new CommentBean.SubCommentBean();
            subCommentBean.setShowType(1);
            comments.add(subCommentBean);

        }

        // Example: with page 1 a response with 20 records is appended after the placeholder and
        // page becomes 2, so load-more requests 2 next. A null or empty response stops load-more
        // and leaves page unchanged.
        if (bean != null && bean.getRecords() != null && bean.getRecords().size() > 0) {
            comments.addAll(bean.getRecords());
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            this.page++;
        } else {
            // 没有更多数据
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
        }

        mBottomWrapper.notifyDataSetChanged();
    }

    @Override
    public void onVote(int type) {
        // Stores the chosen side as the user flag and adds one to the red count for type 2 or the
        // blue count for type 1; other types only change the flag.
        if (mAdapter.getTopicInfoBean() != null) {
            mAdapter.getTopicInfoBean().setUserFlag(type);
            if (type == 2) {
                mAdapter.getTopicInfoBean().setRedCount(mAdapter.getTopicInfoBean().getRedCount() + 1);
            } else if (type == 1) {
                mAdapter.getTopicInfoBean().setBlueCount(mAdapter.getTopicInfoBean().getBlueCount() + 1);
            }
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadQrcode(QrcodeBean bean) {
        if (bean == null) {
            return;
        }
        // Built once and reused for later poster requests; the callback for platform 3 ends here.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(bean.getQrCodeUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the reply screen are handled; any other request code or
        // result is ignored.
        if (resultCode == RESULT_OK && requestCode == TWO_COMMENT) {

            // reply is the number of replies added on that screen, defaulting to 0. For example,
            // with reply 3 a topic showing 10 comments shows 13.
            int reply = data.getIntExtra("reply", 0);
            if (mAdapter.getTopicExtendBean() != null) {
                mAdapter.getTopicExtendBean().setComment(mAdapter.getTopicExtendBean().getComment() + reply);
            }
            CommentBean.SubCommentBean comment = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
            for (int i = 0; i < comments.size(); i++) {
                CommentBean.SubCommentBean commentBean = comments.get(i);
                // Matches by id rather than position, copies the thumbs and thumb flag back, and
                // adds reply to that comment's reply count.
                if (commentBean.getId() == comment.getId()) {
                    commentBean.setThumbs(comment.getThumbs());
                    commentBean.setThumbFlag(comment.getThumbFlag());
                    commentBean.setComments(commentBean.getComments() + reply);
                    break;
                }
            }
            mBottomWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded to posterDialog whenever one has been created.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
