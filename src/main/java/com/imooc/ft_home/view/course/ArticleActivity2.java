/*
 * Shows one article's detail screen: a RecyclerView whose ArticleAdapter draws the article
 * content, followed by a paged list of top-level comments, wrapped in a BottomWrapper that asks
 * for more pages. Requests go through ArticlePresenter1, and results come back through the
 * IArticleView1 callbacks, which update the adapter and refresh the wrapper. Two comment lists,
 * comments1 and comments2, each have their own page counter and feed the shown list comments. That
 * list is rebuilt from one of them behind a placeholder item of show type 1. When the screen is
 * opened with a taskId, a study task is reported once and the article id is returned as the
 * activity result.
 */
package com.imooc.ft_home.view.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.imooc.ft_home.view.course.adapter.ArticleAdapter;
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

public class ArticleActivity2 extends BaseActivity implements IArticleView1 {

  /**
   * Request code for TwoCommentActivity1. onActivityResult matches it before merging reply counts
   * and like state back into the comment lists.
   */
  private static final int TWO_COMMENT = 1;

  private Toolbar mToolbar;
  private TextView mTitle;
  private RecyclerView mRecyclerView;
  private ArticleAdapter mAdapter;

  private ArticlePresenter1 mArticlePresenter1;
  private CommentDialog commentDialog;
  private PosterDialog posterDialog;
  /**
   * articleId comes from the launching intent and is 0 when the extra is absent. flag is sent
   * unchanged as the type argument of every comment and count request, and nothing in this class
   * changes it.
   */
  private int articleId, flag = 1;

  /**
   * Becomes true once the adapter reports page progress 100. Until then, scroll events never
   * report the task.
   */
  private boolean hasLoad;

  private BottomWrapper mBottomWrapper;

  /**
   * Next page to request for comment list type 1 and type 2. Each is reset to 1 on a type switch,
   * on login or (for type 2) after posting, and is incremented only when a non-empty page arrives.
   */
  private int page1 = 1, page2 = 1;

  /**
   * Backing list handed to ArticleAdapter. Index 0 is always a placeholder bean with show type 1,
   * and the rest is a copy of comments1 or comments2, depending on mAdapter.getType(). Adapter
   * positions therefore index this list directly.
   */
  private List<CommentBean.SubCommentBean> comments = new ArrayList<>();
  /**
   * Accumulated pages of list type 1. The list is cleared when a page-1 result for type 1 arrives,
   * so a reload replaces the entries instead of appending.
   */
  private List<CommentBean.SubCommentBean> comments1 = new ArrayList<>();
  /**
   * Accumulated pages of list type 2, cleared in the same way when its page 1 arrives.
   */
  private List<CommentBean.SubCommentBean> comments2 = new ArrayList<>();

  private AntiShake antiShake;

  /**
   * Set after a comment is posted so the next opening of CommentDialog starts empty. It is reset
   * right after the dialog is shown, so later openings keep any draft.
   */
  private boolean needClear;
  private FrameLayout frame;
  private View white;
  private View mNodata;
  private View mShare1;// 分享
  private ImageView mLike1;// 点赞

  private String taskId;

  /**
   * Chooses the reporting path: audio articles report through the timed Handler message, others
   * through scrolling or the finished page load.
   */
  private boolean isAudio;

  private long time;

  /**
   * Guards the one-time task report. It is set before the presenter call, and onFail clears it so
   * a later trigger can report again.
   */
  private boolean finish;

  /**
   * Each message checks the audio task condition and then posts itself again 20 seconds later, so
   * polling keeps running until onDestroy removes pending messages. The first message is posted 60
   * seconds after the page reaches progress 100.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(@NonNull Message msg) {
      super.handleMessage(msg);

      //从任务过来，保证只添加一次学习任务
      if (LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, false)) {
        // Reports only when logged in, a taskId was passed, the article is audio and nothing has
        // been reported yet. Setting finish first makes later messages skip this block.
        if (!TextUtils.isEmpty(taskId) && isAudio && !finish) {
          finish = true;
          mArticlePresenter1.task(ArticleActivity2.this, taskId, articleId + "");

          // The result carries the article id back to the caller and is delivered when this
          // activity finishes, unless onFail replaces it with RESULT_CANCELED.
          Intent it = new Intent();
          it.putExtra("articleId", articleId);
          setResult(RESULT_OK, it);
        }
      }
      //发送延迟的消息
      mHandler.sendEmptyMessageDelayed(0, 20000);
    }
  };

  /**
   * Wires the toolbar, the bottom bar and the list, builds the adapter chain, then starts the
   * initial article, extend and count queries. antiShake is assigned near the end, which is still
   * in time because click handlers only run after onCreate returns.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_article2);

    mArticlePresenter1 = new ArticlePresenter1(this);

    mToolbar = findViewById(R.id.toolbar);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Each action uses its own AntiShake key. When check returns true, the click returns
        // early, so rapid repeated taps do nothing.
        if(antiShake.check("back")) {
          return;
        }
        finish();
      }
    });
    mTitle = mToolbar.findViewById(R.id.title);
    mTitle.setText("文章详情");

    // Missing extras give articleId 0, taskId null and isAudio false. With a null taskId, no task
    // is ever reported.
    articleId = getIntent().getIntExtra("articleId", 0);
    taskId = getIntent().getStringExtra("taskId");
    isAudio = getIntent().getBooleanExtra("isAudio", false);

    mShare1 = findViewById(R.id.share1);
    mShare1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("share")) {
          return;
        }
        // Sharing needs a logged-in user; when hsaLogin returns false, the click ends here.
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }
        ShareDialogNew sdn = new ShareDialogNew(ArticleActivity2.this);
        sdn.setDelegate(new ShareDialogNew.Delegate() {
          @Override public void onWeixinClick(final int shareType) {
            // Share type 3 asks the presenter for a poster. The answer arrives in onLoadQrcode,
            // and returning here skips both the image work and the share request below.
            if (shareType == 3) {
              mArticlePresenter1.articlePostUrl(ArticleActivity2.this, articleId);
              return;
            }
            // Other share types load the cover picture, write it to a new file and compress it.
            // The compress listener performs the actual share, while the presenter's share call
            // below runs at once without waiting for the image.
            if (mAdapter.getArticleInfoBean() != null) {
              ImageLoaderManager.getInstance()
                  .loadImage(ArticleActivity2.this, mAdapter.getArticleInfoBean().getCoursePic(),
                      new ImageLoaderManager.OnLoadListener() {
                        @Override public void onLoadSuccess(Bitmap bitmap) {
                          // createImageFile returns null when the temp file could not be created,
                          // and then nothing is shared for this tap.
                          File imageFile = createImageFile();
                          if (imageFile == null) {
                            return;
                          }
                          String path = imageFile.getPath();
                          save(bitmap, path);//图片保存到本地并压缩图片
                          compress(path, shareType);
                        }
                      });
            }
            mArticlePresenter1.share(ArticleActivity2.this, articleId);
          }
        });
        sdn.show(0);

        UmengUtil.onEventObject(ArticleActivity2.this, "share_article", null);
      }
    });

    mLike1 = findViewById(R.id.like1);
    mLike1.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("like")) {
          return;
        }
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }
        // Nothing happens before the extend data has loaded. Thumb flag 0 means not yet liked, so
        // type 1 is sent; any other flag sends type 2, and onthumb applies the matching local
        // change.
        if (mAdapter.getArticleExtendBean() != null) {
          if (mAdapter.getArticleExtendBean().getThumbFlag() == 0) {
            mArticlePresenter1.thumb(ArticleActivity2.this, articleId, 1);
          } else {
            mArticlePresenter1.thumb(ArticleActivity2.this, articleId, 2);
          }
        }
      }
    });
    findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (antiShake.check("comment")) {
          return;
        }
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }
        // The dialog is created once and reused. Its delegate posts a top-level comment with the
        // cached user's avatar and nickname, or asks LoginImpl to fetch the user when no UserBean
        // is cached yet.
        if (commentDialog == null) {
          commentDialog = new CommentDialog(ArticleActivity2.this);
          commentDialog.setDelegate(new CommentDialog.Delegate() {
            @Override public void onComment(String content) {
              UserBean userBean = LoginImpl.getInstance().getUserBean();
              if (userBean != null) {
                mArticlePresenter1.addOneComment1(ArticleActivity2.this, articleId + "", flag, content,
                    userBean.getAvatarUrl(), userBean.getNickname());
              } else {
                LoginImpl.getInstance().getUser(ArticleActivity2.this);
              }
            }
          });
        }
        // needClear is true right after a successful post, so the dialog opens empty; otherwise
        // the previous text stays.
        commentDialog.show("", needClear);
        needClear = false;
      }
    });

    mRecyclerView = findViewById(R.id.recyclerview);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(this,
        LinearLayoutManager.VERTICAL, false);
    layoutManager.setSmoothScrollbarEnabled(true);
    layoutManager.setAutoMeasureEnabled(true);
    mRecyclerView.setLayoutManager(layoutManager);
    // Reports a non-audio task once the page has loaded and the last visible item is beyond
    // position 0. This is the same one-time condition that onProgressChanged checks.
    mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!hasLoad) {
          return;
        }
        // While only the first item is visible, the user has not moved into the content yet, so
        // nothing is reported.
        if (layoutManager.findLastVisibleItemPosition() == 0) {
          return;
        }
        //从任务过来，保证只添加一次学习任务
        if (LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, false)) {
          if (!TextUtils.isEmpty(taskId) && !isAudio && !finish) {
            finish = true;
            mArticlePresenter1.task(ArticleActivity2.this, taskId, articleId + "");

            Intent it = new Intent();
            it.putExtra("articleId", articleId);
            setResult(RESULT_OK, it);
          }
        }
      }
    });
    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setNestedScrollingEnabled(false);

    // Seeds the placeholder so that position 0 exists before any comment arrives; every later
    // rebuild of comments re-adds it first.
    CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
    bean.setShowType(1);
    comments.add(bean);

    mAdapter = new ArticleAdapter(this, comments);
    // Item taps only pass through the anti-shake check and open nothing; sub-comment navigation
    // goes through OnCommentListener instead.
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
    mAdapter.setOnCommentListener(new ArticleAdapter.OnCommentListener() {
      // The position indexes comments directly, including the placeholder at 0. The sub-comment
      // screen receives the comment, the article id as code and flag as type, and its result
      // returns to onActivityResult under TWO_COMMENT.
      @Override public void onComment(int position) {
        if (mAdapter.getArticleExtendBean() == null) {
          return;
        }
        CommentBean.SubCommentBean bean = comments.get(position);
        Intent intent = new Intent(ArticleActivity2.this, TwoCommentActivity1.class);
        intent.putExtra("comment", bean);
        intent.putExtra("code", articleId + "");
        intent.putExtra("type", flag);
        startActivityForResult(intent, TWO_COMMENT);
      }

      // Same as onComment, but with showDialog set so the sub-comment screen opens its input
      // dialog.
      @Override public void onComment1(int position) {
        if (mAdapter.getArticleExtendBean() == null) {
          return;
        }
        CommentBean.SubCommentBean bean = comments.get(position);
        Intent intent = new Intent(ArticleActivity2.this, TwoCommentActivity1.class);
        intent.putExtra("comment", bean);
        intent.putExtra("code", articleId + "");
        intent.putExtra("type", flag);
        intent.putExtra("showDialog", true);
        startActivityForResult(intent, TWO_COMMENT);
      }
    });
    mAdapter.setOnLikeListener(new ArticleAdapter.OnLikeListener() {
      // Likes or unlikes one comment by id. The presenter's answer arrives in onLike, which
      // updates both cached lists.
      @Override public void onlike(int id, int thumbFlag) {
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }
        mArticlePresenter1.like1(ArticleActivity2.this, id, thumbFlag);
      }

      // Same toggle as the bottom like button: flag 0 sends 1, anything else sends 2.
      @Override public void onlike() {
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }
        if (mAdapter.getArticleExtendBean() != null) {
          if (mAdapter.getArticleExtendBean().getThumbFlag() == 0) {
            mArticlePresenter1.thumb(ArticleActivity2.this, articleId, 1);
          } else {
            mArticlePresenter1.thumb(ArticleActivity2.this, articleId, 2);
          }
        }
      }

      @Override public void onShare() {
        if (!LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, true)) {
          return;
        }

        ShareDialogNew sdn = new ShareDialogNew(ArticleActivity2.this);
        sdn.setDelegate(new ShareDialogNew.Delegate() {
          @Override public void onWeixinClick(final int shareType) {

            if (shareType == 3) {
              mArticlePresenter1.articlePostUrl(ArticleActivity2.this, articleId);
              return;
            }

            if (mAdapter.getArticleInfoBean() != null) {
              ImageLoaderManager.getInstance()
                  .loadImage(ArticleActivity2.this, mAdapter.getArticleInfoBean().getCoursePic(),
                      new ImageLoaderManager.OnLoadListener() {
                        @Override
                        public void onLoadSuccess(Bitmap bitmap) {
                          File imageFile = createImageFile();
                          if (imageFile == null) {
                            return;
                          }
                          String path = imageFile.getPath();
                          save(bitmap, path);//图片保存到本地并压缩图片
                          compress(path, shareType);
                        }
                      });
            }

            mArticlePresenter1.share(ArticleActivity2.this, articleId);
          }
        });
        sdn.show(0);

        UmengUtil.onEventObject(ArticleActivity2.this, "share_article", null);
      }

      // Rotates to landscape if the screen is portrait, then moves the video container into the
      // frame overlay. onConfigurationChanged hides the status bar once landscape takes effect.
      @Override public void onFullScreen(View videoContainer) {
        fullScreen();
        frame.setVisibility(View.VISIBLE);
        frame.addView(videoContainer);
      }

      // Forces portrait and empties the overlay, detaching the video container that onFullScreen
      // added.
      @Override public void onQuitFullScreen() {
        quitFullScreen();
        frame.setVisibility(View.GONE);
        frame.removeAllViews();
      }

      // The white cover stays visible until progress reaches 100. Reaching 100 marks the page
      // loaded, which enables the scroll check, and starts the 60-second audio timer.
      @Override public void onProgressChanged(int newProgress) {
        if(newProgress != 100) {
          white.setVisibility(View.VISIBLE);
          return;
        }
        hasLoad = true;
        white.setVisibility(View.GONE);

        //从任务过来，保证只添加一次学习任务
        if (layoutManager.findLastVisibleItemPosition() != 0
            && LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, false)) {
          // Covers content that already shows more than the first item without any scrolling, so a
          // non-audio task is still reported once.
          if (!TextUtils.isEmpty(taskId) && !isAudio && !finish) {
            finish = true;
            mArticlePresenter1.task(ArticleActivity2.this, taskId, articleId + "");

            Intent it = new Intent();
            it.putExtra("articleId", articleId);
            setResult(RESULT_OK, it);
          }
        }

        //60秒后add任务
        mHandler.sendEmptyMessageDelayed(0, 60000);
      }
    });
    // Switching type resets the shown list to the placeholder, re-enables load-more, resets that
    // type's counter to 1 and requests page 1. Old entries of that type are dropped when page 1
    // arrives, and the total is fetched again.
    mAdapter.setOnSelectTypeListener(new ArticleAdapter.OnSelectTypeListener() {
      @Override public void onSelectType(int type) {
        if (type == 1) {
          comments.clear();
          CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
          bean.setShowType(1);
          comments.add(bean);

          // 刷新数据
          mBottomWrapper.setHasMore(true);
          mBottomWrapper.setLoading(false);
          mBottomWrapper.notifyDataSetChanged();

          page1 = 1;
          loadData(page1);
        } else if (type == 2) {
          comments.clear();
          CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
          bean.setShowType(1);
          comments.add(bean);

          // 刷新数据
          mBottomWrapper.setHasMore(true);
          mBottomWrapper.setLoading(false);
          mBottomWrapper.notifyDataSetChanged();

          page2 = 1;
          loadData(page2);
        }

        // 刷新数据
        mArticlePresenter1.findCount(ArticleActivity2.this, articleId + "", flag);
      }
    });

    // The wrapper adds the bottom row around the adapter, and all refreshes in this class go
    // through it rather than through mAdapter.
    mBottomWrapper = new BottomWrapper(mAdapter);
    mBottomWrapper.setShowBottom(true);
    // The current adapter type picks which page counter is used; any other type requests nothing.
    mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        if (mAdapter.getType() == 1) {
          loadData(page1);
        } else if (mAdapter.getType() == 2) {
          loadData(page2);
        }
      }
    });
    mRecyclerView.setAdapter(mBottomWrapper);

    frame = findViewById(R.id.frame);
    white = findViewById(R.id.white);
    white.setVisibility(View.VISIBLE);
    mNodata = findViewById(R.id.nodata);

    //查询数据
    mArticlePresenter1.articleInfo(this, articleId);
    // Together with the articleInfo call above, these requests start loading the screen. Their
    // results arrive in onLoadArticle, onLoadArticleExtend and onLoadCount.
    mArticlePresenter1.articleExtend(this, articleId);
    mArticlePresenter1.findCount(this, articleId + "", flag);

    antiShake = new AntiShake();

    time = System.currentTimeMillis();
  }

  /**
   * Rotates only from portrait; an already landscape screen is left as it is.
   */
  private void fullScreen() {
    int currentOrientation = getResources().getConfiguration().orientation;
    if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * 退出全屏
   */
  private void quitFullScreen() {
    // Always requests portrait, which also fixes the orientation there until another request
    // changes it.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /**
   * Landscape hides the status bar for full-screen video, and portrait restores it; any other
   * orientation leaves the window flags unchanged.
   */
  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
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

  /**
   * Lifecycle events are forwarded to the adapter's own onPause, onResume and onDestroy.
   */
  @Override protected void onPause() {
    super.onPause();
    mAdapter.onPause();
  }

  @Override protected void onResume() {
    super.onResume();
    if (mAdapter != null) {
      mAdapter.onResume();
    }

    //登录后显示点赞按钮
    if (LoginImpl.getInstance().hsaLogin(this, false)) {
      mLike1.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void onDestroy() {
    // Removing pending messages stops the 20-second polling loop before the adapter is torn down.
    mHandler.removeCallbacksAndMessages(null);
    mAdapter.onDestroy();
    super.onDestroy();
  }

  /**
   * After login, reloads page 1 of the current comment type and the total, so user-specific data
   * such as like flags is fetched again; the old entries are cleared when page 1 arrives.
   */
  @Override protected void onLogin() {
    super.onLogin();

    //登录之后查询数据
    page1 = 1;
    page2 = 1;
    mBottomWrapper.setHasMore(true);
    mBottomWrapper.setLoading(false);
    if (mAdapter.getType() == 1) {
      loadData(page1);
    } else if (mAdapter.getType() == 2) {
      loadData(page2);
    }
    mArticlePresenter1.findCount(this, articleId + "", flag);
  }

  /**
   * The list type comes from the adapter and the page from the caller. The answer arrives in
   * onLoadComment together with that type.
   */
  private void loadData(int page) {
    mArticlePresenter1.queryOneComment1(this, articleId + "", flag, mAdapter.getType(), page);
  }

  /**
   * 图片创建
   */
  private File createImageFile() {
    // The timestamp is only a prefix, because createTempFile adds its own unique part, so two taps
    // in the same second still get different files.
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    String imageFileName = "JPEG_" + timeStamp;
    // If this returns null, File.createTempFile falls back to the system temp directory.
    File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
    File imageF = null;
    try {
      // On IOException the stack trace is printed and null is returned, which makes callers skip
      // the share.
      imageF = File.createTempFile(imageFileName, ".jpg", storageDir);

    } catch (IOException e) {
      e.printStackTrace();
    }
    return imageF;
  }

  /**
   * Overwrites the file with the bitmap encoded as JPEG. A failure is only printed, and compress
   * still runs on whatever the file holds.
   */
  private void save(Bitmap bm, String path) {
    File file = new File(path);
    try {
      FileOutputStream out = new FileOutputStream(file);
      // Quality 100 keeps full detail here; size reduction is left to Luban in compress.
      bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 压缩
   */
  private void compress(String path, final int shareType) {
    // Luban writes its output into the app's DCIM folder. Files below 100 KB are not compressed,
    // and empty paths are filtered out. The share itself happens in onSuccess.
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
          @Override public void onStart() {
          }

          // Shares only if the article info is loaded. Type 1 shares the article by title, summary
          // and id, while type 2 shares the article URL with isShare=1 appended; other types only
          // decode and recycle the bitmap.
          @Override public void onSuccess(File file) {
            if (mAdapter.getArticleInfoBean() != null) {
              Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
              if (shareType == 1) {
                ShareManager.getInstance().shareArticle(ArticleActivity2.this,
                    mAdapter.getArticleInfoBean().getTitle(), mAdapter.getArticleInfoBean().getAbout(), articleId + "",
                    Utils.bmpToByteArray(bitmap, false));
              } else if (shareType == 2) {
                ShareManager.getInstance().shareUrl(
                    ArticleActivity2.this,
                    mAdapter.getArticleInfoBean().getUrl() + "&isShare=1",
                    mAdapter.getArticleInfoBean().getTitle(),
                    mAdapter.getArticleInfoBean().getAbout(),
                    Utils.bmpToByteArray(bitmap, true),
                    true);
              }
              // The bitmap is recycled after its bytes have been handed to ShareManager.
              bitmap.recycle();
            }
          }

          @Override public void onError(Throwable e) {
            Log.e("luban", "compress", e);
          }
        }).launch();
  }

  /**
   * A null article shows the no-data view and leaves the list unchanged. Otherwise the header is
   * filled in, and logged-in users also have a visit recorded.
   */
  @Override public void onLoadArticle(ArticleInfoBean bean) {
    if (bean == null) {
      mNodata.setVisibility(View.VISIBLE);
      return;
    }
    mAdapter.setArticleInfoBean(bean);
    mBottomWrapper.notifyDataSetChanged();

    if (LoginImpl.getInstance().hsaLogin(ArticleActivity2.this, false)) {
      // 浏览累计
      mArticlePresenter1.visit(ArticleActivity2.this, articleId);
    }
  }

  @Override public void onLoadArticleExtend(ArticleExtendBean bean) {
    if (bean == null) {
      return;
    }
    mAdapter.setArticleExtendBean(bean);
    mBottomWrapper.notifyDataSetChanged();

    // The mipmap "like1" marks the not-yet-liked state and "like" the liked state, the same
    // mapping that onthumb uses.
    if (bean.getThumbFlag() == 0) {
      mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
    } else {
      mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
    }
  }

  /**
   * Updates the like state locally rather than reloading. For example, with thumb 5 and flag 0,
   * type 1 gives thumb 6, flag 1 and the "like" icon, and a later type 2 returns to 5 and flag 0.
   * Other types change nothing.
   */
  @Override public void onthumb(int type) {
    if (mAdapter.getArticleExtendBean() == null) {
      return;
    }
    if (type == 1) {
      mAdapter.getArticleExtendBean().setThumb(mAdapter.getArticleExtendBean().getThumb() + 1);
      mAdapter.getArticleExtendBean().setThumbFlag(1);
      mBottomWrapper.notifyDataSetChanged();
      mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like"));
    } else if (type == 2) {
      mAdapter.getArticleExtendBean().setThumb(mAdapter.getArticleExtendBean().getThumb() - 1);
      mAdapter.getArticleExtendBean().setThumbFlag(0);
      mBottomWrapper.notifyDataSetChanged();
      mLike1.setImageResource(ResourceUtil.getMipmapId(this, "like1"));
    }
  }

  /**
   * Runs after a comment is posted. The count is bumped locally for immediate display and then
   * replaced by the findCount result. The list then switches to type 2, and page 1 of that type is
   * reloaded.
   */
  @Override public void onComment() {
    needClear = true;

    // 评论数量加一
    mAdapter.setCommentCount(mAdapter.getCommentCount() + 1);
    mArticlePresenter1.findCount(this, articleId + "", flag);

    page2 = 1;

    // 刷新数据
    mBottomWrapper.setHasMore(true);
    mBottomWrapper.setLoading(false);

    mAdapter.setType(2);
    loadData(page2);
  }

  /**
   * Applies a comment like result to the first matching id in both cached lists, since the same
   * comment can appear in each. For example, thumbs 3 with type 1 becomes 4 with flag 1; any other
   * type counts as unliking.
   */
  @Override public void onLike(int id, int type) {
    // 点赞/取消
    for (int i = 0; i < comments1.size(); i++) {
      CommentBean.SubCommentBean bean = comments1.get(i);
      if (bean.getId() == id) {
        if (type == 1) { // 点赞
          bean.setThumbs(bean.getThumbs() + 1);
          bean.setThumbFlag(1);
        } else { // 取消点赞
          bean.setThumbs(bean.getThumbs() - 1);
          bean.setThumbFlag(0);
        }
        break;
      }
    }

    for (int i = 0; i < comments2.size(); i++) {
      CommentBean.SubCommentBean bean = comments2.get(i);
      if (bean.getId() == id) {
        if (type == 1) { // 点赞
          bean.setThumbs(bean.getThumbs() + 1);
          bean.setThumbFlag(1);
        } else { // 取消点赞
          bean.setThumbs(bean.getThumbs() - 1);
          bean.setThumbFlag(0);
        }
        break;
      }
    }

    // 刷新数据
    if (mAdapter.getType() == 1) {
      // Rebuilds the shown list from the current type's cache behind a fresh placeholder; the same
      // rebuild appears in onLoadComment and onActivityResult.
      comments.clear();
      CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
      bean.setShowType(1);
      comments.add(bean);
      comments.addAll(comments1);

      mBottomWrapper.notifyDataSetChanged();
    } else if (mAdapter.getType() == 2) {
      comments.clear();
      CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
      bean.setShowType(1);
      comments.add(bean);
      comments.addAll(comments2);

      mBottomWrapper.notifyDataSetChanged();
    }
  }

  /**
   * Page 1 clears that type's cache first. Empty or null records stop load-more, while records are
   * appended and advance the counter. For example, page1 1 with 10 records leaves 10 entries and
   * page1 2, and an empty next page then sets hasMore to false while page1 stays 2.
   */
  @Override public void onLoadComment(CommentBean bean, int type) {
    if (type == 1) {
      if (page1 == 1) {
        comments1.clear();
      }
    } else if (type == 2) {
      if (page2 == 1) {
        comments2.clear();
      }
    }
    if (bean == null || bean.getRecords() == null || bean.getRecords().size() <= 0) {
      if (type == 1) {
        mBottomWrapper.setHasMore(false);
        mBottomWrapper.setLoading(false);
      } else if (type == 2) {
        mBottomWrapper.setHasMore(false);
        mBottomWrapper.setLoading(false);
      }
    } else {
      if (type == 1) {
        comments1.addAll(bean.getRecords());
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        page1++;
      } else if (type == 2) {
        comments2.addAll(bean.getRecords());
        mBottomWrapper.setHasMore(true);
        mBottomWrapper.setLoading(false);
        page2++;
      }
    }

    // 刷新数据
    if (mAdapter.getType() == 1) {
      comments.clear();
      CommentBean.SubCommentBean bean1 = new CommentBean.SubCommentBean();
      bean1.setShowType(1);
      comments.add(bean1);
      comments.addAll(comments1);

      mBottomWrapper.notifyDataSetChanged();
    } else if (mAdapter.getType() == 2) {
      comments.clear();
      CommentBean.SubCommentBean bean1 = new CommentBean.SubCommentBean();
      bean1.setShowType(1);
      comments.add(bean1);
      comments.addAll(comments2);

      mBottomWrapper.notifyDataSetChanged();
    }
  }

  /**
   * The server total overwrites any local increment made in onComment or onActivityResult.
   */
  @Override public void onLoadCount(int count) {
    mAdapter.setCommentCount(count);
    mBottomWrapper.notifyDataSetChanged();
  }

  /**
   * A null result is ignored. The poster dialog is created once and then reused for later share
   * taps of type 3.
   */
  @Override public void onLoadQrcode(QrcodeBean qrcodeBean) {
    if (qrcodeBean == null) {
      return;
    }
    if (posterDialog == null) {
      posterDialog = new PosterDialog(this);
    }
    posterDialog.show(qrcodeBean.getQrCodeUrl());
  }

  /**
   * Clears finish so the next trigger can report the task again, and replaces any earlier
   * RESULT_OK with RESULT_CANCELED.
   */
  @Override public void onFail() {
    finish = false;

    setResult(RESULT_CANCELED);
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onshare() {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only a RESULT_OK from the sub-comment screen is merged; other results leave the lists
    // unchanged.
    if (resultCode == RESULT_OK) {
      if (requestCode == TWO_COMMENT) {
        // reply is added to both the article total and the matching comment's own count. For
        // example, with reply 2, a total of 10 becomes 12, and the like state is copied from the
        // returned comment.
        int reply = data.getIntExtra("reply", 0);
        mAdapter.setCommentCount(mAdapter.getCommentCount() + reply);
        CommentBean.SubCommentBean comment =
            (CommentBean.SubCommentBean) data.getSerializableExtra("comment");
        for (int i = 0; i < comments1.size(); i++) {
          CommentBean.SubCommentBean bean1 = comments1.get(i);
          if (bean1.getId() == comment.getId()) {
            bean1.setThumbs(comment.getThumbs());
            bean1.setThumbFlag(comment.getThumbFlag());
            bean1.setComments(bean1.getComments() + reply);
            break;
          }
        }
        for (int i = 0; i < comments2.size(); i++) {
          CommentBean.SubCommentBean bean2 = comments2.get(i);
          if (bean2.getId() == comment.getId()) {
            bean2.setThumbs(comment.getThumbs());
            bean2.setThumbFlag(comment.getThumbFlag());
            bean2.setComments(bean2.getComments() + reply);
            break;
          }
        }

        if (mAdapter.getType() == 1) {
          comments.clear();
          CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
          bean.setShowType(1);
          comments.add(bean);
          comments.addAll(comments1);

          mBottomWrapper.notifyDataSetChanged();
        } else if (mAdapter.getType() == 2) {
          comments.clear();
          CommentBean.SubCommentBean bean = new CommentBean.SubCommentBean();
          bean.setShowType(1);
          comments.add(bean);
          comments.addAll(comments2);

          mBottomWrapper.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Permission results reach only the activity, so they are passed on to the poster dialog when
   * one exists.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (posterDialog != null) {
      posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
}
