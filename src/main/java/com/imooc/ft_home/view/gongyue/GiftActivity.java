/*
 * Shows the reward screen for one SubGongyueBean passed in the launching Intent and lets the user
 * share it or fetch a poster for it. The share button loads the bean's image through
 * ImageLoaderManager, writes it to a new JPEG in the app's external DCIM directory, compresses
 * that file with Luban and hands the compressed bytes to ShareManager. The second button asks
 * GiftPresenter for a poster URL, which comes back through onLoadPostUrl and opens a PosterDialog.
 * Every click handler goes through one shared AntiShake, keyed per button, and permission results
 * are forwarded to the dialog once it exists.
 */
package com.imooc.ft_home.view.gongyue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.iview.IGiftView;
import com.imooc.ft_home.view.presenter.GiftPresenter;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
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

public class GiftActivity extends BaseActivity implements IGiftView {
    private Toolbar mToolbar;
    private View mBtn1;
    private View mBtn2;
    private TextView mTitle;
    private TextView mScore;
    private PosterDialog posterDialog;

    /**
     * Intent extra "type": 1 switches the score to the excellent integration value and calls
     * GiftPresenter.first; any other value, including the default 0, shows the plain integration.
     */
    private int type;
    private GongyueBean.SubGongyueBean subGongyueBean;
    private GiftPresenter mGiftPresenter;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift);
        mGiftPresenter = new GiftPresenter(this);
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
        type = getIntent().getIntExtra("type", 0);
        // The bean must be in the Intent as a Serializable under "gongyue", because the score
        // lines below dereference it directly.
        subGongyueBean = (GongyueBean.SubGongyueBean) getIntent().getSerializableExtra("gongyue");
        mScore = findViewById(R.id.score);
        // Default score text, for example "+5" for an integration of 5; it is replaced just below
        // when type is 1.
        mScore.setText("+" + subGongyueBean.getIntergration());
        if (type == 1) {
            mScore.setText("+" + subGongyueBean.getIntergrationExcellent());
        }
        mBtn1 = findViewById(R.id.btn1);
        mBtn2 = findViewById(R.id.btn2);
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) return;
                ImageLoaderManager.getInstance().loadImage(GiftActivity.this, subGongyueBean.getImage(), new ImageLoaderManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        // This runs in the loader's success callback, so a file is only created
                        // once a bitmap exists; if the temp file cannot be created, the share is
                        // dropped without any message.
                        File imageFile = createImageFile();
                        if (imageFile == null) {
                            return;
                        }
                        String path = imageFile.getPath();
                        // The JPEG must be fully written before compress reads the path, and save
                        // ensures this by closing its stream before it returns.
                        save(bitmap, path);
                        compress(path);
                    }
                });
            }
        });
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("save")) return;
                mGiftPresenter.gongyuePostUrl(GiftActivity.this);
            }
        });
        if (type == 1) {
            mGiftPresenter.first(this, subGongyueBean.getAudiId());
        }
        // It is created after the listeners are registered, which works because the handlers only
        // read antiShake when clicked, after onCreate has finished.
        antiShake = new AntiShake();
    }

    /**
     * Builds the name from a JPEG_ prefix and a timestamp with one-second resolution, and
     * File.createTempFile adds random characters, so two shares in the same second get different
     * files; returns null when creation fails, which the caller treats as a reason to stop.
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
     * Writes the bitmap at full JPEG quality (100); try-with-resources closes the stream even when
     * writing throws, and write errors are only printed, not reported to the caller.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Luban writes its output into the same DCIM directory; ignoreBy(100) leaves inputs of 100 KB
     * or less uncompressed, and the filter skips empty paths. Results arrive through the listener,
     * so sharing happens asynchronously after this method returns.
     */
    private void compress(String path) {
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
                        // The compressed file is decoded back to a bitmap only to turn it into the
                        // byte array ShareManager takes; it is recycled once those bytes exist.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        ShareManager.getInstance().shareGongyue(GiftActivity.this,
                                "\u6211\u5df2\u5b8c\u62101\u4e2a \u5bb6\u957f\u516c\u7ea6\uff0c\u4f60\u4e5f\u4e00\u8d77\u52a0\u5165\u5427~",
                                "", subGongyueBean.getId() + "", Utils.bmpToByteArray(bitmap, false));
                        bitmap.recycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onLoadPostUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
