/*
 * Screen for writing one check-in diary entry, with up to five compressed pictures or a single
 * video under one minute, and publishing it through DiaryPresenter. The pics list is shared with
 * PictureAdapter, and the four cover and video fields hold the selected video's local paths and
 * remote URLs. Publishing runs as a chain: submit starts at most one upload through upload(), and
 * each presenter callback stores the returned URL and starts the next upload or calls submit
 * again. sign is only reached once every required URL is filled. Pictures and video exclude each
 * other through the enabled state of the pic and video buttons.
 */
package com.imooc.ft_home.view.parent;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.PicBean;
import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.utils.FileUtils;
import com.imooc.ft_home.utils.MediaUtils;
import com.imooc.ft_home.view.iview.IDiaryView;
import com.imooc.ft_home.view.parent.adapter.PictureAdapter;
import com.imooc.ft_home.view.presenter.DiaryPresenter;
import com.imooc.lib_commin_ui.PreviewActivity;
import com.imooc.lib_commin_ui.SignSuccessDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_video.videocompressor.VideoCompress;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class DiaryActivity extends BaseActivity implements IDiaryView {
    private DiaryPresenter mDiaryPresenter;
    private Toolbar mToolbar;
    private TextView mTitle;

    /**
     * Taken from the "id" extra, or 0 when it is absent. It is sent with sign and returned to the
     * caller in onSuccess.
     */
    private long diaryId;
    /**
     * Days already checked in; the subtitle shows sumDay + 1, so 0 shows day 1.
     */
    private int sumDay;

    private View top;
    private TextView subtitle;
    private EditText edit;
    private TextView mCount1;
    private RecyclerView  mRecyclerView;
    private PictureAdapter mAdapter;

    /**
     * The same list instance is handed to PictureAdapter, so every add, remove or state change
     * here must be followed by notifyDataSetChanged. Entries with state -1 are skipped by submit,
     * upload and both upload callbacks. Otherwise 1 is set when an upload starts, 0 after success
     * and 2 after failure.
     */
    private List<PicBean> pics = new ArrayList<>();
    private View cardview;
    private ImageView cover;
    private View mask;
    private TextView tip;
    private View progress;
    private View delete;
    private View pic;
    private View video;
    private View btn;
    private View upload;

    /**
     * Used both as the permission request code and as the startActivityForResult request code, so
     * one value routes both callbacks.
     */
    private static final int ALBUM = 0x01;
    private static final int VIDEO = 0x02;

    /**
     * Remote URL of the uploaded video, filled by a type 2 upload result. It is cleared whenever a
     * new video is picked, so that video is uploaded again.
     */
    private String url;
    private String videoPath;
    /**
     * coverUrl is the remote cover URL from a type 1 upload; coverPath is the local frame file
     * written by getCover.
     */
    private String coverUrl;
    private String coverPath;

    private AntiShake antiShake;
    /**
     * Non-null only while a video compression started by getCover is running. The publish button
     * reads it to tell "still compressing" from "compression failed".
     */
    private AsyncTask asyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diary);
        mDiaryPresenter = new DiaryPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // The listener reads antiShake only when clicked, so it may be created at the end of
        // onCreate.
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("发表日记");
        // Extras missing from the intent fall back to 0 for both values.
        diaryId = getIntent().getLongExtra("id", 0);
        sumDay = getIntent().getIntExtra("sumDay", 0);
        top = findViewById(R.id.top);
        subtitle = findViewById(R.id.subtitle);
        subtitle.setText("打卡第" + (sumDay + 1) + "天");
        edit = findViewById(R.id.edit);
        mCount1 = findViewById(R.id.count1);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PictureAdapter(this, pics);
        // The delegate reads pics at click time. Preview therefore always receives the current
        // paths, in adapter order, with the tapped index.
        mAdapter.setDelegate(new PictureAdapter.Delegate() {
            @Override
            public void onClick(int position) {
                Intent intent = new Intent(DiaryActivity.this, PreviewActivity.class);
                ArrayList<String> paths = new ArrayList<>();
                for(int i = 0; i < pics.size(); i++){
                    paths.add(pics.get(i).getPath());
                }
                intent.putStringArrayListExtra("data", paths);
                intent.putExtra("position", position);
                startActivity(intent);
            }

            @Override
            public void onDelete(int position) {
                if (antiShake.check("delete")) {
                    return;
                }
                // Removing any entry frees a slot below five, so the picture button is re-enabled
                // unconditionally. The video button is re-enabled only once no picture remains.
                pics.remove(position);
                mAdapter.notifyDataSetChanged();

                if (pics.size() == 0) {
                    video.setEnabled(true);
                }
                pic.setEnabled(true);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        cardview = findViewById(R.id.cardview);
        cover = findViewById(R.id.cover);
        mask = findViewById(R.id.mask);
        tip = findViewById(R.id.tip);
        progress = findViewById(R.id.progress);
        delete = findViewById(R.id.delete);

        cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("play")) {
                    return;
                }
                // The card is tappable as soon as the cover shows. Playback waits until videoPath
                // is set, which happens directly or after compression succeeds.
                if (TextUtils.isEmpty(videoPath)) {
                    return;
                }
                Intent intent = new Intent(DiaryActivity.this, VideoPlayActivity.class);
                intent.putExtra("url", videoPath);
                intent.putExtra("cover", coverPath);
                startActivity(intent);
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("del")) {
                    return;
                }
                // Clearing both local paths and remote URLs makes submit treat the entry as having
                // no video. Both pickers become available again.
                videoPath = null;
                url = null;
                coverUrl = null;
                coverPath = null;
                cardview.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                pic.setEnabled(true);
                video.setEnabled(true);
            }
        });

        pic = findViewById(R.id.pic);
        video = findViewById(R.id.video);
        btn = findViewById(R.id.btn);
        upload = findViewById(R.id.upload);

        // Shown while a submission runs. It swallows taps meant for the form beneath, and only
        // onFail and onUploadFail hide it again.
        upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(getApplicationContext(), "提交中，无法操作", Toast.LENGTH_SHORT);
                toast.setText("提交中，无法操作");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Counts the untrimmed text, while submit sends the trimmed content.
            @Override
            public void afterTextChanged(Editable s) {
                String content = edit.getText().toString();
                int length = content.length();
                mCount1.setText(length + "");
            }
        });

        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("pic")) {
                    return;
                }
                // Caps pictures at five: with five entries the picker is not opened.
                if (pics.size() > 4) {
                    return;
                }
                // Both storage permissions must be held. Otherwise the request result arrives in
                // onRequestPermissionsResult with code ALBUM, which opens the album there.
                if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    openAlbum();
                }
            }
        });

        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("video")) {
                    return;
                }
                if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    requestPermission(VIDEO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                } else {
                    getVideo();
                }
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("publish")) {
                    return;
                }
                // A cover without a video path means the video is still being compressed
                // (asyncTask set) or its compression failed (asyncTask cleared). In either case
                // publishing is refused.
                if (!TextUtils.isEmpty(coverPath) && TextUtils.isEmpty(videoPath)) {
                    if (asyncTask != null) {
                        Toast toast = Toast.makeText(getApplicationContext(), "正在压缩", Toast.LENGTH_SHORT);
                        toast.setText("正在压缩");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "压缩失败", Toast.LENGTH_SHORT);
                        toast.setText("压缩失败");
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    return;
                }
                // Disabled before submit so a second tap cannot start a parallel chain. The
                // failure callbacks re-enable it.
                btn.setEnabled(false);
                upload.setVisibility(View.VISIBLE);
                submit();
            }
        });

        // Created last; no listener above can fire before onCreate returns.
        antiShake = new AntiShake();
    }

    /**
     * Each call either starts exactly one pending upload and returns, or signs. The upload
     * callbacks call it again, so it runs once per finished step. Order: cover, then video, then
     * pictures.
     */
    private void submit() {
        if ((!TextUtils.isEmpty(coverPath) && TextUtils.isEmpty(coverUrl)) ||
                (!TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(url))) {
            upload();
            return;
        }

        // Joins the remote URLs of non-skipped pictures with commas, e.g. two pictures give
        // "u1,u2" and none give "". Any picture without a URL sends control to upload instead.
        String imgUrl = "";
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) {
                continue;
            }
            String url = pic.getUrl();
            if (TextUtils.isEmpty(url)) {
                upload();
                return;
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                imgUrl += ",";
            }
            imgUrl += url;
        }

        String content = edit.getText().toString().trim();
        // The url passed here is the video URL field; the loop's url is scoped to the loop body.
        mDiaryPresenter.sign(this, diaryId, content, imgUrl, url, coverUrl);
    }

    /**
     * The checks repeat submit's order, so the first missing URL is the one uploaded. A cover is
     * sent with type 1 and a picture with type 0.
     */
    private void upload() {
        if (!TextUtils.isEmpty(coverPath) && TextUtils.isEmpty(coverUrl)) {
            mDiaryPresenter.uploadImg(this, coverPath, 1);
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("正在上传");
            progress.setVisibility(View.VISIBLE);
            return;
        }
        if (!TextUtils.isEmpty(videoPath) && TextUtils.isEmpty(url)) {
            mDiaryPresenter.uploadVedio(this, videoPath);
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("正在上传");
            progress.setVisibility(View.VISIBLE);
            return;
        }
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) {
                continue;
            }
            String url = pic.getUrl();
            if (TextUtils.isEmpty(url)) {
                // Only the first picture lacking a URL starts here. Later ones are started one at
                // a time by the upload callbacks.
                mDiaryPresenter.uploadImg(this, pic.getPath(), 0);
                pic.setState(1);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public void onSuccess() {
        // The caller receives RESULT_OK with the diary id even if the user leaves before
        // dismissing the dialog.
        Intent data = new Intent();
        data.putExtra("id", diaryId);
        setResult(RESULT_OK, data);
        SignSuccessDialog dialog = new SignSuccessDialog(DiaryActivity.this);
        dialog.setDelegate(new SignSuccessDialog.Delegate() {
            @Override
            public void onCancel() {
                finish();
            }
        });
        // Showing a dialog on a finishing activity can throw, so it is skipped then; the result
        // was already set.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onUploadSuccess(String path, UploadBean data, int type) {
        // A cover result stores its URL and goes straight to the video upload, so the cover always
        // finishes before the video starts.
        if (type == 1) {
            coverUrl = data.getImgUrl();
            mDiaryPresenter.uploadVedio(DiaryActivity.this, videoPath);
            return;
        }
        // A video result hides the progress overlay and returns to submit, which moves on to the
        // pictures or signs.
        if (type == 2) {
            url = data.getImgUrl();
            mask.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            submit();
            return;
        }
        // go turns true at the picture that just finished. The first later picture still missing a
        // URL is uploaded next. Example: A, B and C with only A done start B; when C finishes the
        // loop ends and submit signs with "a,b,c".
        boolean go = false;
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) {
                continue;
            }
            // Pictures are matched by local path. Two entries with the same path would both take
            // this URL.
            if (path.equals(pic.getPath())) {
                pic.setUrl(data.getImgUrl());
                pic.setState(0);
                go = true;
            } else {
                if (go && TextUtils.isEmpty(pic.getUrl())) {
                    mDiaryPresenter.uploadImg(this, pic.getPath(), 0);
                    pic.setState(1);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        mAdapter.notifyDataSetChanged();

        // Reached when no later picture is waiting. submit re-checks the whole list, so an earlier
        // picture still lacking a URL is uploaded before signing.
        submit();
    }

    @Override
    public void onUploadFail(String path, int type) {
        // Type 1 (cover) and type 2 failures both end the chain. The overlay stays up with a
        // failure message, and publishing is re-enabled for a retry.
        if (type == 1) {
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("上传失败");
            progress.setVisibility(View.GONE);
            btn.setEnabled(true);
            upload.setVisibility(View.GONE);
            return;
        }
        if (type == 2) {
            mask.setVisibility(View.VISIBLE);
            tip.setVisibility(View.VISIBLE);
            tip.setText("上传失败");
            progress.setVisibility(View.GONE);
            btn.setEnabled(true);
            upload.setVisibility(View.GONE);
            return;
        }
        // A failed picture is marked state 2 and the chain moves on to the next picture without a
        // URL. After the last picture the form is unlocked without signing, so the next publish
        // retries the pictures still missing URLs.
        boolean go = false;
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) {
                continue;
            }
            if (path.equals(pic.getPath())) {
                pic.setState(2);
                go = true;
            } else {
                if (go && TextUtils.isEmpty(pic.getUrl())) {
                    mDiaryPresenter.uploadImg(this, pic.getPath(), 0);
                    pic.setState(1);
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        btn.setEnabled(true);
        upload.setVisibility(View.GONE);
    }

    @Override
    public void onFail() {
        btn.setEnabled(true);
        upload.setVisibility(View.GONE);
    }

    @Override
    public void onRequestProgress(long current, long max, boolean done) {
        // Percent of bytes sent, truncated: 512 of 2048 gives 25.0 and shows "正在上传25%". With a max
        // of 0 the division yields NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE.
        double p = ((double) current / (double) max) * 100;
        String s = "正在上传" + ((int)p) + "%";
        tip.setText(s);
    }

    /**
     * The picked image returns to onActivityResult under ALBUM.
     */
    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM);
    }

    private void getVideo() {
        Intent videoIntent = new Intent(Intent.ACTION_GET_CONTENT);
        videoIntent.setType("video/*");
        startActivityForResult(videoIntent, VIDEO);
    }

    /**
     * Luban writes the compressed copy into the app's external DCIM folder. Files under 500 KB are
     * left uncompressed, and empty paths are filtered out. The result arrives asynchronously, so
     * the picture appears only in onSuccess.
     */
    private void compress(String path) {
        Luban.with(this)
                .load(path)
                .ignoreBy(500)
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
                        // Below five entries the picture is appended. At five, the last entry's
                        // path is overwritten and its state reset to 0, while any URL it already
                        // holds is kept.
                        if (pics.size() < 5) {
                            PicBean pic = new PicBean();
                            pic.setPath(file.getPath());
                            pics.add(pic);
                        } else {
                            PicBean pic = pics.get(pics.size() - 1);
                            pic.setState(0);
                            pic.setPath(file.getPath());
                        }

                        mAdapter.notifyDataSetChanged();
                        // Any picture locks out video. The picture button locks once five entries
                        // exist.
                        video.setEnabled(false);
                        if (pics.size() > 4) {
                            pic.setEnabled(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure only logs, so the list and buttons stay unchanged.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    /**
     * Creates a uniquely named empty file, such as JPEG_20240101_120000 plus random digits and
     * ".jpg", in the app's external DCIM folder. Returns null when creation fails.
     */
    private File createImageFile() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String prefix = "JPEG_";
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File file = null;
        try {
            file = File.createTempFile(prefix + timeStamp, ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        switch (requestCode) {
            case ALBUM:
                // Both permissions must be granted. An empty result array, as when the request is
                // interrupted, counts as a refusal.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                    toast.setText("授权失败，无法操作");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case VIDEO:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getVideo();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                    toast.setText("授权失败，无法操作");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers return here without data, so only RESULT_OK goes on to read
        // data.getData().
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == ALBUM) {
            String path = FileUtils.getPathFromUri(this, data.getData());
            compress(path);
        }
        if (requestCode == VIDEO) {
            // Cleared before the checks, so a previously uploaded video URL can never be sent with
            // a newly picked file.
            url = null;
            String path = FileUtils.getPathFromUri(this, data.getData());
            long size = FileUtils.getSize(path);
            long m = FileUtils.getM(size);
            // Files whose FileUtils.getM value exceeds 100 are rejected before any frame is
            // extracted.
            if (m > 100) {
                Toast toast = Toast.makeText(getApplicationContext(), "视频大小不能超过100M", Toast.LENGTH_SHORT);
                toast.setText("视频大小不能超过100M");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // Called with compress false, so the picked file is used as is and no compression
                // task starts.
                getCover(path, false);
            }
        }
    }

    /**
     * Writes a frame of the video to a new file as the cover, then checks the reported duration
     * before showing the card. With compress true the video is re-encoded into compress.mp4, which
     * each new compression overwrites.
     */
    private void getCover(String path, boolean compress) {
        File file = createImageFile();
        // Without a cover file nothing changes and no message is shown.
        if (file == null) {
            return;
        }
        coverPath = file.getPath();
        MediaUtils.getImageForVideo(path, coverPath, new MediaUtils.OnLoadVideoImageListener() {
            @Override
            public void onLoadImage(String duration) {
                // The duration string must be numeric, or parseLong throws. Values up to 60999
                // pass; 61000 and above are rejected.
                long s = Long.parseLong(duration);
                if (s > 60999) {
                    // the rejected video must not leave a cover behind that blocks publishing
                    coverPath = null;
                    Toast toast = Toast.makeText(getApplicationContext(), "时长不能超过1分钟", Toast.LENGTH_SHORT);
                    toast.setText("时长不能超过1分钟");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                cardview.setVisibility(View.VISIBLE);
                delete.setVisibility(View.VISIBLE);
                mask.setVisibility(View.GONE);
                tip.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                ImageLoaderManager.getInstance().displayImageForView(cover, coverPath);
                // A chosen video locks out both pickers until the delete button resets them.
                pic.setEnabled(false);
                video.setEnabled(false);

                File file = getExternalFilesDir(Environment.DIRECTORY_DCIM);
                File video = new File(file, "compress.mp4");
                String dest = video.getPath();

                if (compress == false) {
                    // The original file becomes the upload source at once, so publishing is never
                    // blocked by compression on this path.
                    videoPath = path;
                    return;
                }

                // The task is kept so publishing and onDestroy can see whether compression is
                // still running.
                asyncTask = VideoCompress.compressVideoLow(path, dest, new VideoCompress.CompressListener() {
                    @Override
                    public void onStart() {
                        mask.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("正在压缩");
                        progress.setVisibility(View.VISIBLE);
                        delete.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess() {
                        mask.setVisibility(View.GONE);
                        tip.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        delete.setVisibility(View.VISIBLE);
                        // Only a successful compression sets videoPath. This lifts the publish
                        // block on coverPath without videoPath.
                        videoPath = dest;
                        asyncTask = null;
                    }

                    @Override
                    public void onFail() {
                        mask.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.VISIBLE);
                        tip.setText("压缩失败");
                        progress.setVisibility(View.GONE);
                        delete.setVisibility(View.VISIBLE);
                        // videoPath stays empty after a failure. The publish button therefore
                        // reports the failure until delete clears the cover.
                        asyncTask = null;
                    }

                    @Override
                    public void onProgress(float percent) {
                        mask.setVisibility(View.VISIBLE);
                        tip.setVisibility(View.VISIBLE);
                        // The listener's percent value is truncated for display, e.g. 37.8 shows
                        // "正在压缩37%".
                        String s = "正在压缩" + ((int)percent) + "%";
                        tip.setText(s);
                        progress.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 如果任务不为空，且处于运行状态，则取消任务
        if (asyncTask != null && !asyncTask.isCancelled() && asyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            asyncTask.cancel(true);
        }
    }
}
