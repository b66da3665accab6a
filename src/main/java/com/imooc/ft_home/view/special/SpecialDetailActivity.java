/*
 * Shows one video's detail screen: a player, a pager with an intro tab and a comment tab, and a
 * toolbar with back and share buttons. The presenter created in onCreate reports results back
 * through the view callbacks. onLoadSpecialInfo stores the loaded bean, sets up the player and
 * starts a Handler loop that polls playback progress. Sharing loads the cover image, writes it to
 * a temp JPEG, compresses it with Luban and hands the bytes to ShareManager. Several fields are
 * shared across callbacks: specialDetailBean drives both the player and sharing, finish guards the
 * task report, and needClear passes one-shot state to the comment dialog.
 */
package com.imooc.ft_home.view.special;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.LiveBean;
import com.imooc.ft_home.model.SpecialDetailBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.iview.ISpecialDetailView;
import com.imooc.ft_home.view.presenter.SpecialDetailPresenter;
import com.imooc.ft_home.view.special.adapter.SpecialPagerAdapter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_share.share.Utils;
import com.imooc.lib_video.jiaozi.JZMediaExo;
import com.imooc.lib_video.jiaozi.LiveView;
import com.imooc.lib_video.videoView.VideoSlot;

import java.io.File;
import java.io.FileNotFoundException;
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

/**
 * Implements ISpecialDetailView, so results from SpecialDetailPresenter arrive through
 * onLoadcurrent, onLoadPostUrl and onFail on this activity.
 */
public class SpecialDetailActivity extends BaseActivity implements ISpecialDetailView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mRight;
    private ViewPager mViewPager;
    private TabLayout mTablayout;
    private SpecialPagerAdapter mSpecialPagerAdapter;
    /**
     * The page's single player; onDestroy compares it with Jzvd.CURRENT_JZVD to decide whether to
     * release playback.
     */
    private LiveView jzvdStd;
    /**
     * mFragments and mTabs are kept parallel: index 0 is the intro page and index 1 the comment
     * page, which the comment dialog switches to.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTabs = new ArrayList<>();
    private SpecialInfoFragment mInfoFrag;
    private SpecialCommentFragment mCommentFrag;
    private View mNodata;
    private TextView mTip;
    private FrameLayout frame;
    /**
     * Overlay shown over the player while a type "1" item is at status "1"; tapping it only shows
     * a centered toast.
     */
    private View mask;
    private PosterDialog posterDialog;
    private SpecialDetailPresenter mSpecialDetailPresenter;
    private String specialId;
    private String taskId;
    /**
     * Not created until the end of onCreate; every click listener passes it its own key and drops
     * the click when check returns true.
     */
    private AntiShake antiShake;
    /**
     * Null until onLoadSpecialInfo runs, and null again if that call gets no data; both share
     * paths check it before use.
     */
    private SpecialDetailBean specialDetailBean;
    /**
     * Set by onComment, passed once to the comment dialog's show call and then reset to false.
     */
    private boolean needClear;
    private RelativeLayout videoLayout;
    private VideoSlot slot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_detail);
        // Created before any view setup so that later callbacks and listeners always find a
        // presenter.
        mSpecialDetailPresenter = new SpecialDetailPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The built-in title and up arrow are hidden because the toolbar layout supplies its own
        // back view and title view.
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
        mTitle.setText("视频详情");
        mRight = mToolbar.findViewById(R.id.right);
        // The share icon is looked up by resource name through ResourceUtil rather than by a
        // generated R id.
        mRight.setImageResource(ResourceUtil.getMipmapId(this, "share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) return;
                ShareDialogNew sdn = new ShareDialogNew(SpecialDetailActivity.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(final int type) {
                        // Type 3 fetches a poster image through the presenter (answered in
                        // onLoadPostUrl). Any other type downloads the cover, saves it, compresses
                        // it and then shares it.
                        if (type == 3) {
                            mSpecialDetailPresenter.videoPostUrl(SpecialDetailActivity.this, specialId);
                        } else {
                            // When no detail has loaded yet, the non-poster share choices do
                            // nothing.
                            if (specialDetailBean != null)
                                ImageLoaderManager.getInstance().loadImage(SpecialDetailActivity.this, specialDetailBean.getImgUrl(), new ImageLoaderManager.OnLoadListener() {
                                    @Override
                                    public void onLoadSuccess(Bitmap bitmap) {
                                        File imageFile = createImageFile();
                                        // createImageFile returns null when the temp file can't be
                                        // created; the share is then dropped without any message.
                                        if (imageFile == null) {
                                            return;
                                        }
                                        String path = imageFile.getPath();
                                        // save must finish writing the JPEG before compress reads
                                        // the same path; both run in order inside this callback.
                                        save(bitmap, path);
                                        compress(path, type);
                                    }
                                });
                        }
                    }
                });
                sdn.show(0);
                new HashMap<>();
                UmengUtil.onEventObject(SpecialDetailActivity.this, "share_video", null);
            }
        });
        // Extras are read before the fragments are built, because both fragments receive
        // specialId; taskId may be absent, and the progress loop then never reports.
        specialId = getIntent().getStringExtra("specialId");
        taskId = getIntent().getStringExtra("taskId");
        videoLayout = findViewById(R.id.video_layout);
        mask = findViewById(R.id.mask);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("mask")) return;
                Toast toast = Toast.makeText(getApplicationContext(), "该直播还未开始，请耐心等待", Toast.LENGTH_SHORT);
                toast.setText("该直播还未开始，请耐心等待");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
        mTablayout = findViewById(R.id.tab_layout);
        // Selected tabs get 16sp bold text in text_333 and unselected tabs get 14sp normal text in
        // text_666. The null check is needed because custom views exist only after setCustomView
        // has run.
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;
                TextView txt = customView.findViewById(R.id.text);
                txt.setTextSize(16);
                txt.setTextColor(getResources().getColor(ResourceUtil.getColorId(SpecialDetailActivity.this, "text_333")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                if (customView == null) return;
                TextView txt = customView.findViewById(R.id.text);
                txt.setTextSize(14);
                txt.setTextColor(getResources().getColor(ResourceUtil.getColorId(SpecialDetailActivity.this, "text_666")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mViewPager = findViewById(R.id.view_pager);
        mInfoFrag = (SpecialInfoFragment) SpecialInfoFragment.newInstance(specialId);
        mFragments.add(mInfoFrag);
        mTabs.add("简介");
        mCommentFrag = (SpecialCommentFragment) SpecialCommentFragment.newInstance(specialId);
        mFragments.add(mCommentFrag);
        // commentCount is still 0 here, so the label reads "评论(0)" until onLoadCount supplies the
        // real count.
        mTabs.add("评论(" + commentCount + ")");
        mSpecialPagerAdapter = new SpecialPagerAdapter(
                this,
                getSupportFragmentManager(),
                mFragments, mTabs
        );
        mViewPager.setAdapter(mSpecialPagerAdapter);
        // setupWithViewPager builds the tabs from the adapter, so setCustomView must run after it;
        // run earlier, getTabAt would find no tabs.
        mTablayout.setupWithViewPager(mViewPager);
        setCustomView();
        findViewById(R.id.edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("comment")) return;
                // Without a login the click ends here, and no dialog is created.
                boolean hasLogin = LoginImpl.getInstance().hsaLogin(SpecialDetailActivity.this, true);
                if (!hasLogin) return;
                // The dialog is built lazily once and then reused, keeping its delegate across
                // openings.
                if (commentDialog == null) {
                    commentDialog = new CommentDialog(SpecialDetailActivity.this);
                    commentDialog.setDelegate(new CommentDialog.Delegate() {
                        @Override
                        public void onComment(String comment) {
                            // Switches to page 1, the comment tab, before appending the new
                            // comment so the user sees it added.
                            mViewPager.setCurrentItem(1);
                            mCommentFrag.addOneComment1(comment);
                        }
                    });
                }
                commentDialog.show("", needClear);
                needClear = false;

            }
        });
        frame = findViewById(R.id.frame);
        jzvdStd = findViewById(R.id.videoplayer);
        // Turns off Jzvd's progress saving; this is a static setting, so it applies to every Jzvd
        // player in the process, not just this one.
        Jzvd.SAVE_PROGRESS = false;
        mNodata = findViewById(R.id.nodata);
        mTip = mNodata.findViewById(R.id.tip);
        // Assigned after the listeners above are registered, which is fine because they only read
        // it on a click, after onCreate has returned.
        antiShake = new AntiShake();
        new HashMap<>();
        UmengUtil.onEventObject(this, "v3_video_details", null);

    }

    /**
     * Makes a file named "JPEG_" plus a yyyyMMdd_HHmmss timestamp, with the random part
     * createTempFile adds and a ".jpg" suffix, inside the app-specific DCIM directory. It returns
     * null when creation throws.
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
     * Writes the bitmap as JPEG at quality 100. A failure to open the file is only printed, and
     * the stream is closed in finally whenever it was opened.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compresses the saved JPEG into the DCIM app directory and shares the result according to
     * type. Type 1 goes to shareSpecial with a live flag. Type 2 goes to shareUrl with
     * "?isShare=1&isPlay=1" appended for type "1" items and "?isShare=1" for all others. Any other
     * type only decodes the image and recycles it.
     */
    private void compress(String path, final int type) {
        Luban.with(this)
                .load(path)                                   // 传人要压缩的图片
                .ignoreBy(100)                                // 忽略不压缩图片的大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())                        // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Skips empty paths so Luban is never given an empty source.
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        if (specialDetailBean != null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            if (type == 1) {
                                ShareManager.getInstance().shareSpecial(SpecialDetailActivity.this, specialDetailBean.getName(),
                                        specialDetailBean.getDescription(), specialId,
                                        "1".equals(specialDetailBean.getType()), Utils.bmpToByteArray(bitmap, false)
                                );
                            } else if (type == 2) {
                                if ("1".equals(specialDetailBean.getType()))
                                    ShareManager.getInstance().shareUrl(SpecialDetailActivity.this, specialDetailBean.getShareUrl() + "?isShare=1&isPlay=1",
                                            specialDetailBean.getName(),
                                            specialDetailBean.getDescription(), Utils.bmpToByteArray(bitmap, true), true);
                                else
                                    ShareManager.getInstance().shareUrl(SpecialDetailActivity.this, specialDetailBean.getShareUrl() + "?isShare=1",
                                            specialDetailBean.getName(),
                                            specialDetailBean.getDescription(), Utils.bmpToByteArray(bitmap, true), true);
                            }
                            // Recycled only after the byte array has been built, so ShareManager
                            // receives the bytes rather than the bitmap itself.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever Jzvd player is current when the activity leaves the foreground.
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (slot != null) slot.destroy();
        // Only release our own player: a newer SpecialDetailActivity may already be playing.
        if (Jzvd.CURRENT_JZVD == jzvdStd) Jzvd.releaseAllVideos();
        // Stops the progress loop; without this, handleMessage would keep rescheduling itself and
        // keep reading jzvdStd after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each branch clears the opposite flag before adding its own, so FLAG_FULLSCREEN and
        // FLAG_FORCE_NOT_FULLSCREEN are never both set.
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
    protected void onLogout() {
        super.onLogout();

    }

    @Override
    protected void onLogin() {
        super.onLogin();
    }

    /**
     * With null data it shows the no-data view and returns before the player is set up or the
     * progress loop starts. For type "1" items the status decides whether the mask shows; status
     * "2" also marks the player live and asks the presenter for the current position. Every
     * non-null item gets its video URL, its poster image and the polling loop.
     */
    public void onLoadSpecialInfo(SpecialDetailBean dataList) {
        specialDetailBean = dataList;
        if (dataList == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        if ("1".equals(dataList.getType())) {
            //直播
            if ("1".equals(dataList.getStatusDesc())) {
                //未开始
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.VISIBLE);
            } else if ("3".equals(dataList.getStatusDesc())) {
                //回看
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
            } else if ("2".equals(dataList.getStatusDesc())) {
                //直播中
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                jzvdStd.setLive(true);
                mSpecialDetailPresenter.currentSecond(this, specialId);
            }
        }
        jzvdStd.setUp(dataList.getVideoUrl(), "", Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        jzvdStd.posterImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoaderManager.getInstance().displayImageForView(jzvdStd.posterImageView,
                dataList.getImgUrl());
        // This call is what starts the loop; after that, handleMessage reschedules itself every 2
        // seconds.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Updates the player state for a live item. Status "2" sets seekToInAdvance to getCurrent()
     * times 1000 and starts playback, so 95 gives 95000. Status "3" turns live mode off, and
     * status "1" shows the mask.
     */
    @Override
    public void onLoadcurrent(LiveBean dataList) {
        if (dataList == null) return;
        if ("1".equals(dataList.getType())) {
            //直播
            if ("1".equals(dataList.getStatusDesc())) {
                //未开始
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.VISIBLE);
            } else if ("3".equals(dataList.getStatusDesc())) {
                //回看
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                jzvdStd.setLive(false);
            } else if ("2".equals(dataList.getStatusDesc())) {
                //直播中
                mNodata.setVisibility(View.GONE);
                mask.setVisibility(View.GONE);
                jzvdStd.setLive(true);
                jzvdStd.seekToInAdvance = dataList.getCurrent() * 1000;
                jzvdStd.startVideo();
            }
        } else {
            // Rewrites the stored bean's type to "2", so later shares take the non-live path:
            // shareSpecial gets false and the URL gets no isPlay parameter.
            specialDetailBean.setType("2");
            mNodata.setVisibility(View.GONE);
            mask.setVisibility(View.GONE);
            jzvdStd.setLive(false);
        }
    }

    @Override
    public void onLoadPostUrl(String postUrl) {
        // Empty URLs are ignored; the poster dialog is created once and reused for later URLs.
        if (TextUtils.isEmpty(postUrl)) return;
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(postUrl);
    }

    @Override
    public void onFail() {
        // Clears the report guard so the progress loop can send the task again, and sets the
        // result back to canceled.
        finish=false;
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results to the poster dialog when one has been created.
        if (posterDialog != null)
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // Polls playback progress every 2s and reports the task once 80% has been watched
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            float duration = 0;
            float current = 0;
            try {
                duration = jzvdStd.getDuration();
                current = jzvdStd.getCurrentPositionWhenPlaying();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (duration != 0 && (current / duration) > 0.8
                    && LoginImpl.getInstance().hsaLogin(SpecialDetailActivity.this, false)
                    && !TextUtils.isEmpty(taskId) && !finish) {
                // Set before reporting so later ticks skip the report; only onFail clears it
                // again.
                finish = true;
                mSpecialDetailPresenter.task(SpecialDetailActivity.this, taskId, specialId);
                Intent intent = new Intent();
                intent.putExtra("specialId", specialId);
                // The caller gets RESULT_OK with specialId once the watch threshold is reached.
                setResult(Activity.RESULT_OK, intent);
            }
            // Reschedules on every tick whether or not it reported, so only onDestroy stops the
            // loop.
            mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
        }
    };

    /**
     * True once the task report for this screen has been sent.
     */
    private boolean finish;
    /**
     * Latest comment count; both onCreate and onLoadCount use it for the comment tab label.
     */
    private int commentCount;
    private CommentDialog commentDialog;

    /**
     * Rebuilds both labels in order so the intro stays at index 0; for example, a count of 12
     * gives "评论(12)". After notifyDataSetChanged the tabs are refreshed from the adapter, so
     * setCustomView runs again to restore the custom views.
     */
    public void onLoadCount(int curCount) {
        commentCount = curCount;
        mTabs.clear();
        String s = "评论(" + curCount + ")";
        mTabs.add("简介");
        mTabs.add(s);
        mSpecialPagerAdapter.notifyDataSetChanged();
        setCustomView();
    }

    /**
     * Marks that the next opening of the comment dialog should be shown with the clear flag set.
     */
    public void onComment() {
        needClear = true;
    }

    /**
     * Installs the adapter's custom view on each tab and styles the current page's tab as selected
     * by hand, since onTabSelected won't fire for a tab that is already selected. It assumes the
     * tab count matches the adapter count.
     */
    private void setCustomView() {
        for (int i = 0; i < mSpecialPagerAdapter.getCount(); i++) {
            TabLayout.Tab newTab = mTablayout.getTabAt(i);
            View customView = mSpecialPagerAdapter.getCustomView(i);
            newTab.setCustomView(customView);
            if (i == mViewPager.getCurrentItem()) {
                TextView txt = (TextView) newTab.getCustomView().findViewById(R.id.text);
                txt.setTextSize(16);
                txt.setTextColor(getResources().getColor(ResourceUtil.getColorId(this, "text_333")));
                txt.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
        }
    }
}
