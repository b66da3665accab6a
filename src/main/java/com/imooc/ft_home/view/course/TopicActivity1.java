/*
 * Shows one topic's detail screen: a header with image, title, participant count and HTML body,
 * then a paged comment list that switches between two orderings (type 1 for the hot tab, type 2
 * for the newest tab). TopicPresenter sends the requests and reports back through the ITopicView
 * callbacks below. Each ordering keeps its own cache and next-page counter. After every load, like
 * or return from the reply screen, the displayed list is refilled from the cache that matches the
 * selected tab. Posting and liking need a login. Sharing either asks for a poster or snapshots,
 * compresses and shares the header image.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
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
import java.util.HashMap;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TopicActivity1 extends BaseActivity implements ITopicView {

    /**
     * Request code for the reply screen; onActivityResult only acts on results carrying this code
     * together with RESULT_OK.
     */
    private static final int TWO_COMMENT = 1;
    private Toolbar mToolbar;
    private TextView mTitle;
    private View mShare;
    private TopicInfoBean topicInfoBean;
    private TopicExtendBean topicExtendBean;
    private CommentDialog commentDialog;
    private RecyclerView mRecyclerView;
    private TextView mComment;
    private TopicPresenter mTopicPresenter;
    private int topicId;
    private RadioGroup mRadioGroup;
    /**
     * Selected ordering: 1 when the hot button is checked, 2 when the newest button is checked;
     * loadData sends it with every request.
     */
    private int type = 1;
    private RadioButton mNewest;
    /**
     * Next page to request for ordering 1; page2 plays the same role for ordering 2. Each is reset
     * to 1 before a fresh load and advanced only when a response brings records.
     */
    private int page1 = 1;
    private int page2 = 1;
    private CommentAdapter mAdapter;
    /**
     * The list the adapter displays; it is never filled directly, only cleared and refilled from
     * comments1 or comments2.
     */
    private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
    /**
     * Accumulated pages for ordering 1; comments2 holds those for ordering 2, so switching tabs or
     * liking can rebuild the view without refetching.
     */
    private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
    private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();
    private HeaderAndFooterWrapper mHeaderWrapper;
    private BottomWrapper mBottomWrapper;
    /**
     * Set by onComment after a comment is posted, passed once to the dialog's next show call, then
     * reset to false.
     */
    private boolean needClear;
    private ImageView mImg;
    private TextView mHead;
    private TextView mMember;
    private TextView mContent;
    private PosterDialog posterDialog;
    private WebView mWebview;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic1);
        // The presenter is created first because every later request and all ITopicView callbacks
        // go through it.
        mTopicPresenter = new TopicPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);//取消默认显示的Title
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiShake is only assigned at the end of onCreate; these click handlers run
                // later, once the user taps, so it is set by then.
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("话题详情");
        // Defaults to 0 when the starting Intent carries no topicId.
        topicId = getIntent().getIntExtra("topicId", 0);
        //评论
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("comment")) return;
                // Passing true lets the login helper react when the user is signed out, and the
                // dialog is not opened then.
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity1.this, true)) {
                    return;
                }
                // The dialog stays closed until onLoadTopic has stored a topic, because posting
                // needs the topic title.
                if (topicInfoBean != null) {
                    // Created once and reused, so its delegate is registered only once.
                    if (commentDialog == null) {
                        commentDialog = new CommentDialog(TopicActivity1.this);
                        commentDialog.setDelegate(new CommentDialog.Delegate() {
                            @Override
                            public void onComment(String text) {
                                UserBean userBean = LoginImpl.getInstance().getUserBean();
                                // With no cached user, the comment is not sent and the user is
                                // fetched instead; the user has to submit again.
                                if (userBean != null) {
                                    mTopicPresenter.addOneComment(TopicActivity1.this, topicId, topicInfoBean.getTitle(),
                                            text,
                                            userBean.getAvatarUrl(), userBean.getNickname(), 0
                                    );
                                } else {
                                    LoginImpl.getInstance().getUser(TopicActivity1.this);
                                }
                            }
                        });
                    }
                    commentDialog.show("", needClear);
                    needClear = false;
                }
            }
        });

        //分享
        mShare = findViewById(R.id.share);
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("share")) return;
                ShareDialogNew shareDialogNew = new ShareDialogNew(TopicActivity1.this);
                shareDialogNew.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks for a poster URL, which comes back through onLoadQrcode.
                        // Other types snapshot the header image to a file, compress it, and share
                        // from the compress callback.
                        if (type == 3) {
                            // The poster URL comes back asynchronously through onLoadQrcode, which
                            // opens the poster dialog.
                            mTopicPresenter.topicPostUrl(TopicActivity1.this, topicId);
                        } else {
                            File file = createImageFile();
                            Bitmap bitmap = getBitmapFromView(mImg);
                            // getBitmapFromView returns null when the header image has no size
                            // yet, for example before layout, and createImageFile returns null
                            // when the temp file cannot be made; sharing is then abandoned.
                            if (file == null || bitmap == null) {
                                return;
                            }
                            String path = file.getPath();
                            save(bitmap, path);
                            //压缩
                            compress(path);
                            // compress runs in the background, so this presenter call is issued
                            // before the compressed image is shared in onSuccess.
                            mTopicPresenter.shareTopic(TopicActivity1.this, topicId);
                        }
                    }
                });
                shareDialogNew.show(0);


                new HashMap<>();
                UmengUtil.onEventObject(TopicActivity1.this, "share_discussion", null);
            }
        });

        // The topic header is inflated without a parent and attached through
        // HeaderAndFooterWrapper, so it scrolls as the first row of the comment list.
        View topView = LayoutInflater.from(this).inflate(R.layout.view_topic, null);
        mImg = topView.findViewById(R.id.img);
        mHead = topView.findViewById(R.id.head);
        mMember = topView.findViewById(R.id.member);
        mContent = topView.findViewById(R.id.content);
        mWebview = topView.findViewById(R.id.webview);
        mComment = topView.findViewById(R.id.comment);
        mNewest = topView.findViewById(R.id.newest);
        mRadioGroup = topView.findViewById(R.id.radio_group);
        // Both branches clear the shown list and reset the load-more footer before fetching page 1
        // of the new ordering; onLoadComment then sees page 1 and empties that ordering's cache
        // before filling it. setChecked on the newest button in onComment also lands here.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
            }
        });
        mRecyclerView = findViewById(R.id.recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new CommentAdapter(this, comments);

        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
                // A tap on a row only passes through the debounce; opening replies is done by the
                // adapter's comment listener.
                if (antiShake.check("twocomment")) return;
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnCommentListener(new CommentAdapter.OnCommentListener() {
            @Override
            public void onComment(int position) {
                if (topicInfoBean != null) {
                    // position indexes comments, the list of the current ordering, so the reply
                    // screen receives that row's comment and the topic as serializable extras.
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity1.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    startActivityForResult(intent, TWO_COMMENT);
                }

            }

            @Override
            public void onComment1(int position) {
                if (topicInfoBean != null) {
                    CommentBean.SubCommentBean subCommentBean = comments.get(position);
                    Intent intent = new Intent(TopicActivity1.this, TwoCommentActivity1.class);
                    intent.putExtra("comment", subCommentBean);
                    intent.putExtra("topic", topicInfoBean);
                    // Same as onComment except for this extra, which the reply screen reads as a
                    // flag under the name showDialog.
                    intent.putExtra("showDialog", true);
                    startActivityForResult(intent, TWO_COMMENT);
                }

            }
        });

        mAdapter.setOnLikeListener(new CommentAdapter.OnLikeListener() {
            @Override
            public void onlike(int commentId, int flag) {
                //需要登录
                if (!LoginImpl.getInstance().hsaLogin(TopicActivity1.this, true)) {
                    return;
                }
                // The presenter answers through onLike, which updates the cached counts locally.
                mTopicPresenter.like(TopicActivity1.this, commentId, flag);
            }
        });

        // Adapter chain: CommentAdapter, then the header wrapper that adds the topic view, then
        // BottomWrapper for the load-more footer. Change notifications go to mBottomWrapper, the
        // adapter the RecyclerView holds.
        mHeaderWrapper = new HeaderAndFooterWrapper(mAdapter);
        mHeaderWrapper.addHeaderView(topView);

        mBottomWrapper = new BottomWrapper(mHeaderWrapper);
        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the next page of whichever ordering is active; the counters already
                // point past the last page received.
                if (type == 1) {
                    loadData(page1);
                } else if (type == 2) {
                    loadData(page2);
                }
            }
        });
        mRecyclerView.setAdapter(mBottomWrapper);

        // type starts at 1, so the first load fetches page 1 of the hot ordering; topic details
        // and comment counts are requested separately.
        loadData(page1);
        //详情 获取
        mTopicPresenter.topicInfoV2(this, topicId);
        mTopicPresenter.topicExtend(this, topicId);
        // Passing false only checks the login state; a visit is recorded only for signed-in users.
        if (LoginImpl.getInstance().hsaLogin(TopicActivity1.this, false)) {
            mTopicPresenter.visitTopic(this, topicId);
        }
        // Created after the listeners are registered; they only read it when tapped.
        antiShake = new AntiShake();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume so the share button reflects a login made on another screen.
        // INVISIBLE keeps its space in the toolbar.
        if (LoginImpl.getInstance().hsaLogin(TopicActivity1.this, false)) {
            mShare.setVisibility(View.VISIBLE);
        } else {
            mShare.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onLogin() {
        // After a login the active ordering is reloaded from page 1, and both counters are reset
        // so the other tab also starts over when selected. The displayed list is not cleared here;
        // onLoadComment replaces it when the response arrives.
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
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws
     * when the width or height is 0, which is caught, and null is returned then.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Returns a new empty .jpg in the app's external DCIM folder, or null if creation fails.
     * createTempFile inserts a unique number between the timestamp prefix and the suffix, so two
     * calls in the same second still get different files.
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
     * Writes the bitmap as JPEG at quality 100. compress then reads this full-size file.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Luban compresses the saved file into the same DCIM folder on a background task and reports
     * through the listener. ignoreBy(100) is the size threshold below which Luban skips
     * compression, and the filter rejects empty paths.
     */
    private void compress(String path) {
        Luban.with(TopicActivity1.this)
                .load(path) // 传入要压缩的图片
                .ignoreBy(100) // 忽略不压缩图片的大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()) // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !(TextUtils.isEmpty(path));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (topicInfoBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareTopic(TopicActivity1.this, topicInfoBean.getTitle(),
                                    topicInfoBean.getAbout(), "" + topicId, Utils.bmpToByteArray(bitmap, false));
                            // Safe to recycle here because the bytes have already been copied by
                            // bmpToByteArray.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        Log.e("luban", "compress", e);
                    }
                }).launch();

    }

    /**
     * Always sends the field type, so the callback's type tells which cache the page belongs to.
     * The trailing 0 is passed through unchanged.
     */
    private void loadData(int current) {
        mTopicPresenter.queryOneComment(this, topicId, type, current, 0);
    }

    @Override
    public void onLoadTopic(TopicInfoBean topicInfoBean) {
        // Stored before the null check, so a null response also leaves the comment and share paths
        // disabled.
        this.topicInfoBean = topicInfoBean;
        if (topicInfoBean == null) {
            return;
        }
        ImageLoaderManager.getInstance().displayImageForRound(mImg, topicInfoBean.getImage(), 5);
        mHead.setText(topicInfoBean.getTitle());
        // The same HTML body goes to both a TextView, through Html.fromHtml, and the WebView
        // below.
        mContent.setText(Html.fromHtml(topicInfoBean.getContent()));
        // Prefixes a fixed, non-scalable, device-width viewport and an img max-width of 100% so
        // that images in the content shrink to the screen width.
        String data = "<header><meta name='viewport' content='width=device-width, initial-scale=1.0, " +
                "maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'><style>img{max-width:100%}</style></header>" + topicInfoBean.getContent();
        mWebview.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        mMember.setText(com.imooc.ft_home.utils.Utils.getCount(topicInfoBean.getUserCount()) + "人参与");
    }

    @Override
    public void onLoadTopicExtend(TopicExtendBean topicExtendBean) {
        this.topicExtendBean = topicExtendBean;
        if (topicExtendBean == null) {
            return;
        }
        // The comment total in the header; onComment and onActivityResult increase it locally
        // without a new request.
        mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
    }

    @Override
    public void onComment() {
        // Called after a comment is posted: the dialog's next show gets needClear, and the header
        // total goes up by one.
        needClear = true;
        if (topicExtendBean != null) {
            topicExtendBean.setComment(topicExtendBean.getComment() + 1);
            mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
        }
        // A new comment is shown through the newest ordering. If that tab is already checked, its
        // first page is reloaded here. Otherwise setChecked fires the radio listener, which
        // switches type to 2 and loads page 1.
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
    public void onShare() {

    }

    @Override
    public void onVote(int commentId) {

    }

    /**
     * The liked comment is looked up by id in both caches, since the same comment can appear in
     * both orderings. flag 1 adds a thumb and sets the flag; any other value subtracts one and
     * clears it. For example, 4 thumbs with flag 1 become 5 with thumbFlag 1. The inner break
     * stops at the first match in each list.
     */
    @Override
    public void onLike(int commentId, int flag) {
        for (int i = 0; i < comments1.size(); i++) {
            CommentBean.SubCommentBean subCommentBean = comments1.get(i);
            if (subCommentBean.getId() == commentId) {
                if (flag == 1) {//点赞
                    subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                    subCommentBean.setThumbFlag(1);
                } else {
                    subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                    subCommentBean.setThumbFlag(0);
                }
                break;
            }
        }
        for (int i = 0; i < comments2.size(); i++) {
            CommentBean.SubCommentBean subCommentBean = comments2.get(i);
            if (subCommentBean.getId() == commentId) {
                if (flag == 1) {//点赞
                    subCommentBean.setThumbs(subCommentBean.getThumbs() + 1);
                    subCommentBean.setThumbFlag(1);
                } else {
                    subCommentBean.setThumbs(subCommentBean.getThumbs() - 1);
                    subCommentBean.setThumbFlag(0);
                }
                break;
            }
        }

        // The displayed list is rebuilt from the active cache so the adapter shows the new counts.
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
    public void onLoadComment(CommentBean result, int type) {
        if (type == 1) {
            // page1 is still 1 only for a fresh load, so the cache is emptied before the first
            // page is added and later pages append.
            if (page1 == 1) {
                comments1.clear();
            }

            // A non-empty page is appended and advances the counter: from page 1, a response with
            // 10 records makes page1 2, so the next load-more asks for page 2. An empty or null
            // result turns off load-more instead.
            if (result != null && result.getRecords() != null && result.getRecords().size() > 0) {
                comments1.addAll(result.getRecords());
                mBottomWrapper.setLoading(false);
                page1 = page1 + 1;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        } else if (type == 2) {
            if (page2 == 1) {
                comments2.clear();
            }
            if (result != null && result.getRecords() != null && result.getRecords().size() > 0) {
                comments2.addAll(result.getRecords());
                mBottomWrapper.setLoading(false);
                page2 = page2 + 1;
            } else {
                mBottomWrapper.setHasMore(false);
                mBottomWrapper.setLoading(false);
            }
        }

        // Refills the displayed list from whichever ordering is selected now, whatever the
        // response's type was.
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
    public void onLoadQrcode(QrcodeBean result) {
        if (result == null) {
            return;
        }
        // Created once and reused for later poster requests; onRequestPermissionsResult also
        // forwards to this instance.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(result.getQrCodeUrl());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == TWO_COMMENT) {
            // reply is the number of replies added on the reply screen (0 if absent). It is added
            // both to the topic total and to the matching comment's reply count.
            int reply = data.getIntExtra("reply", 0);
            if (topicExtendBean != null) {
                topicExtendBean.setComment(topicExtendBean.getComment() + reply);
                mComment.setText("评论（" + com.imooc.ft_home.utils.Utils.getCount(topicExtendBean.getComment()) + "）");
            }
            // The returned comment carries the latest thumbs and thumbFlag, which are copied onto
            // the cached copies in both orderings, matched by id.
            CommentBean.SubCommentBean comment = (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
            for (int i = 0; i < comments1.size(); i++) {
                CommentBean.SubCommentBean subCommentBean = comments1.get(i);
                if (subCommentBean.getId() == comment.getId()) {
                    subCommentBean.setThumbs(comment.getThumbs());
                    subCommentBean.setThumbFlag(comment.getThumbFlag());
                    subCommentBean.setComments(subCommentBean.getComments() + reply);
                    break;
                }
            }
            for (int i = 0; i < comments2.size(); i++) {
                CommentBean.SubCommentBean subCommentBean = comments2.get(i);
                if (subCommentBean.getId() == comment.getId()) {
                    subCommentBean.setThumbs(comment.getThumbs());
                    subCommentBean.setThumbFlag(comment.getThumbFlag());
                    subCommentBean.setComments(subCommentBean.getComments() + reply);
                    break;
                }
            }
            // Rebuilds the shown list from the active cache so the returned counts appear.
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

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are forwarded to the poster dialog, if one was created.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
