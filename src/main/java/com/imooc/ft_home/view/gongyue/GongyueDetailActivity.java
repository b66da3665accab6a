/*
 * Shows one gongyue item loaded through GongyueDetailPresenter and lets the user complete it, open
 * WeiboActivity for its diary, and share it. onCreate reads the "id" and "audiId" extras and calls
 * gongyueDetail when audiId is 0, otherwise myGongyueDetail. The presenter answers through
 * onLoadDetail, onComplete and onLoadPostUrl. The loaded bean is kept in subGongyueBean, and the
 * complete, diary and image-share handlers do nothing until it is set. Sharing a non-poster type
 * runs the image download, createImageFile, save and compress in that order, and compress passes
 * the result to ShareManager.
 */
package com.imooc.ft_home.view.gongyue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.iview.IGongyueDetailView;
import com.imooc.ft_home.view.presenter.GongyueDetailPresenter;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.lib_share.share.ShareManager;
import com.imooc.lib_share.share.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GongyueDetailActivity extends BaseActivity implements IGongyueDetailView {

    /**
     * Request code for WeiboActivity, matched in onActivityResult to know the diary screen
     * returned.
     */
    private static final int WEIBO = 1;
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mRight;
    /**
     * Each click listener calls check with its own key and returns when it answers true, so
     * repeated taps are dropped; it is created near the end of onCreate, after the listeners,
     * which read it only when clicked.
     */
    private AntiShake antiShake;
    private ImageView mImg;
    private TextView mName;
    private TextView mSubTitle;
    private TextView mCount;
    private TextView mDesc;
    private View line1;
    private View bottom;
    private View mBtn0;
    private View mBtn1;
    private View mBtn2;
    private ImageView mImg0;
    private TextView mText0;
    private TextView mText2;
    private GongyueDetailPresenter mGongyueDetailPresenter;
    /**
     * Task id from the "id" extra, 0 when absent; it is sent to complete, to WeiboActivity as
     * "taskId", to the share call, and back to the caller in every result intent.
     */
    private long id_2;
    private PosterDialog posterDialog;
    /**
     * From the "audiId" extra; 0 selects the gongyueDetail request, any other value selects
     * myGongyueDetail with this id as well.
     */
    private long audiId;
    private TextView mScore1;
    private TextView mScore2;
    /**
     * Null until onLoadDetail runs, and stays null if the presenter delivers null, which keeps the
     * complete, diary and image-share actions inert.
     */
    private GongyueBean.SubGongyueBean subGongyueBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gongyue_detail);
        mGongyueDetailPresenter = new GongyueDetailPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("back")){
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("家长公约");
        mRight = mToolbar.findViewById(R.id.right);
        mRight.setImageResource(ResourceUtil.getMipmapId(this,"share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")){
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(GongyueDetailActivity.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int shareType) {
                        // Share type 3 asks the presenter for a poster URL, which is answered in
                        // onLoadPostUrl. Every other type downloads the image, saves it as a JPEG,
                        // compresses it and then shares it.
                        if (shareType == 3){
                            mGongyueDetailPresenter.gongyuePostUrl(GongyueDetailActivity.this);
                        } else {
                            if (GongyueDetailActivity.this.subGongyueBean != null){
                                ImageLoaderManager.getInstance().loadImage(GongyueDetailActivity.this,
                                        GongyueDetailActivity.this.subGongyueBean.getImage(), new ImageLoaderManager.OnLoadListener() {
                                            @Override
                                            public void onLoadSuccess(Bitmap bitmap) {
                                                File imageFile = createImageFile();
                                                if (imageFile == null){
                                                    return;
                                                }
                                                String path = imageFile.getPath();
                                                save(bitmap,path);
                                                compress(path);
                                            }
                                        });

                            }
                        }
                    }
                });
                sdn.show(0);
            }
        });
        // The share icon stays hidden until onLoadDetail finds button type 0 or 3.
        mRight.setVisibility(View.GONE);
        id_2 = getIntent().getLongExtra("id",0);
        audiId = getIntent().getLongExtra("audiId",0);
        mImg = findViewById(R.id.img);
        mName = findViewById(R.id.name);
        mSubTitle = findViewById(R.id.subtitle);
        mCount = findViewById(R.id.count);
        mDesc = findViewById(R.id.desc);
        line1 = findViewById(R.id.line1);
        bottom = findViewById(R.id.bottom);
        mBtn0 = findViewById(R.id.btn0);
        mBtn1 = findViewById(R.id.btn1);
        mBtn2 = findViewById(R.id.btn2);
        // Completion goes through the presenter, whose answer arrives in onComplete.
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("complete")){
                    return;
                }
                if (GongyueDetailActivity.this.subGongyueBean != null){
                    GongyueDetailActivity.this.mGongyueDetailPresenter.complete(GongyueDetailActivity.this,id_2);
                }
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("weibo")){
                    return;
                }
                if (GongyueDetailActivity.this.subGongyueBean != null){
                    Intent intent = new Intent(GongyueDetailActivity.this,WeiboActivity.class);
                    // The key here is "auditId", filled from the bean's getAudiId, unlike the
                    // "audiId" extra this activity reads.
                    intent.putExtra("auditId",GongyueDetailActivity.this.subGongyueBean.getAudiId());
                    intent.putExtra("taskId",GongyueDetailActivity.this.id_2);
                    // For button types 2 and 3 the diary opens with isEdit false; types 1 and 4
                    // leave the extra unset.
                    if (GongyueDetailActivity.this.subGongyueBean.getButtonType() == 2 || GongyueDetailActivity.this.subGongyueBean.getButtonType() == 3){
                        intent.putExtra("isEdit",false);
                    }
                    startActivityForResult(intent,WEIBO);
                }
            }
        });
        mImg0 = findViewById(R.id.img0);
        mText0 = findViewById(R.id.text0);
        mText2 = findViewById(R.id.text2);
        mScore1 = findViewById(R.id.score1);
        mScore2 = findViewById(R.id.score2);
        antiShake = new AntiShake();
        // Same choice of request as in onActivityResult, so a reload after the diary screen hits
        // the same endpoint.
        if (audiId == 0){
            mGongyueDetailPresenter.gongyueDetail(this,id_2 + "");
        } else {
            mGongyueDetailPresenter.myGongyueDetail(this,id_2 + "",audiId + "");
        }
    }

    /**
     * Stores the bean and switches the bottom bar by button type: 0 hides the bar and divider and
     * shows share; 1 shows btn1 and btn2 with the excellent score; 4 shows btn0 with the
     * audit_fail icon; 2 and 3 show btn0 with the audit icon, and 3 also shows share. A type
     * outside 0 to 4 takes the audit branch and leaves mText0's text as it was. For example type 3
     * gives btn0 and btn2 visible, btn1 and mScore2 gone, share icon visible.
     */
    @Override
    public void onLoadDetail(GongyueBean.SubGongyueBean subGongyueBean) {
        this.subGongyueBean = subGongyueBean;
        if (subGongyueBean == null){
            return;
        }
        // Hidden again on every call so a re-render, such as the one from onComplete, starts from
        // hidden; only types 0 and 3 turn it back on.
        mRight.setVisibility(View.GONE);
        ImageLoaderManager.getInstance().displayImageForRound(mImg, subGongyueBean.getImage(),5);
        mName.setText(subGongyueBean.getName());
        mSubTitle.setText(subGongyueBean.getDisc());
        mCount.setText("参与次数 " + subGongyueBean.getJoinSum());
        mDesc.setText(subGongyueBean.getInfo());
        if (subGongyueBean.getButtonType() == 0){
            bottom.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            mRight.setVisibility(View.VISIBLE);
        } else {
            bottom.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            if (subGongyueBean.getButtonType() == 1){
                mBtn0.setVisibility(View.GONE);
                mBtn1.setVisibility(View.VISIBLE);
                mBtn2.setVisibility(View.VISIBLE);
                mText2.setText("发表日记");
                mScore2.setVisibility(View.VISIBLE);
            } else {
                mBtn0.setVisibility(View.VISIBLE);
                mBtn1.setVisibility(View.GONE);
                mBtn2.setVisibility(View.VISIBLE);
                mScore2.setVisibility(View.GONE);
                if (subGongyueBean.getButtonType() == 4){
                    mImg0.setImageResource(ResourceUtil.getMipmapId(this,"audit_fail"));
                    mText0.setText("审核不通过");
                    mText0.setTextColor(Color.parseColor("#ffff5b40"));
                    mText2.setText("修改日记");
                } else {
                    mImg0.setImageResource(ResourceUtil.getMipmapId(this,"audit"));
                    mText0.setTextColor(Color.parseColor("#ff3b8cf7"));
                    mText2.setText("查看日记");
                    if (subGongyueBean.getButtonType() == 2){
                        mText0.setText("审核中");
                    } else if (subGongyueBean.getButtonType() == 3){
                        mText0.setText("审核通过");
                        mRight.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // Both score texts are set for every type, including when their views are hidden.
        mScore1.setText("+" + subGongyueBean.getIntergration() + "积分");
        mScore2.setText("+" + subGongyueBean.getIntergrationExcellent() + "积分");
    }

    /**
     * Stores s as the integration score and sets button type 0, so the re-render collapses the
     * bottom bar and shows share. The result carries only "id", which the list fragment treats as
     * a plain redraw, and then GiftActivity opens with the updated bean.
     */
    @Override
    public void onComplete(int s) {
        this.subGongyueBean.setIntergration(s);
        this.subGongyueBean.setButtonType(0);
        (this).onLoadDetail(this.subGongyueBean);
        Intent intent = new Intent();
        intent.putExtra("id",id_2);
        setResult(RESULT_OK,intent);
        Intent giftIntent = new Intent(GongyueDetailActivity.this,GiftActivity.class);
        giftIntent.putExtra("gongyue",subGongyueBean);
        startActivity(giftIntent);
    }

    /**
     * A null or empty url is ignored; the dialog is built on first use and reused for later
     * posters.
     */
    @Override
    public void onLoadPostUrl(String url) {
        if (TextUtils.isEmpty(url)){
            return;
        }
        if (posterDialog == null){
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(url);
    }

    /**
     * Returns null when createTempFile throws, and the share callback then stops. createTempFile
     * inserts generated characters between prefix and suffix, so two calls in the same second
     * still get distinct files in the app's DCIM directory.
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
     * Writes the bitmap as JPEG at quality 100. An IOException is only printed, and compress still
     * runs on the path afterwards.
     */
    private void save(Bitmap bmp, String fileName){
        File file = new File(fileName);
        FileOutputStream out;
        try{
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Luban leaves files of 100 KB or less uncompressed, writes its output to the same DCIM
     * directory, skips empty paths through the filter, and reports through the listener once
     * launch has run the job.
     */
    private void compress(String path){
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
                        // Checked again because the share only needs the bean's name, info and the
                        // task id.
                        if (GongyueDetailActivity.this.subGongyueBean != null){
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareGongyue(GongyueDetailActivity.this,GongyueDetailActivity.this.subGongyueBean.getName(),GongyueDetailActivity.this.subGongyueBean.getInfo(),GongyueDetailActivity.this.id_2 + "", Utils.bmpToByteArray(bitmap,false));
                            // Recycled once bmpToByteArray has produced the bytes for the share
                            // call.
                            bitmap.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed compression is logged and nothing is shared.
                        Log.e("luban","compress",e);
                    }
                }).launch();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the diary screen returns OK, the detail is reloaded and the caller gets "weibo"
        // true, which the list fragment uses to reset that item's audit status.
        if (resultCode == RESULT_OK){
            if (requestCode == WEIBO){
                if (audiId == 0){
                    mGongyueDetailPresenter.gongyueDetail(this,id_2 + "");
                } else {
                    mGongyueDetailPresenter.myGongyueDetail(this,id_2 + "",audiId + "");
                }
                Intent intent = new Intent();
                intent.putExtra("id",id_2);
                intent.putExtra("weibo",true);
                setResult(RESULT_OK,intent);
            }
        }
    }

    /**
     * Results are forwarded to the poster dialog once it exists; before the first poster nothing
     * receives them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null){
            posterDialog.onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
    }
}
