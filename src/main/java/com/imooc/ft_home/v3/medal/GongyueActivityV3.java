/*
 * Shows the parents' convention page and switches it between an unsigned state, where the sign
 * button is locked by a 10-second countdown, and a signed state showing the user's avatar,
 * nickname and medal count. onResume checks login and asks the presenter whether the pact is
 * signed; the answer arrives in onSuccess, which also stores num and iconUrl for later sharing.
 * The share button shares either the medal image through a MedalDialog1 that onSuccess also uses,
 * or the convention image. The convention image is downloaded, written to a temporary JPEG,
 * compressed with Luban and then handed to ShareManager. All three click listeners are debounced
 * through antiShake.
 */
package com.imooc.ft_home.v3.medal;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.v3.iview.IGongyueViewV3;
import com.imooc.ft_home.v3.presenter.GongyuePresenterV3;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.MedalDialog1;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.StatusBarUtil;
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

public class GongyueActivityV3 extends BaseActivity implements IGongyueViewV3 {

    private TextView title;
    private ImageView right;
    private ScrollView scrollView;

    private GongyuePresenterV3 mGongyuePresenterV3;
    private AntiShake antiShake;

    // 底图
    private ImageView top_2;
    private View layout_2;

    private View avatar_bg;
    private ImageView avatar;
    private View medal;
    private TextView name;
    private TextView count;
    private TextView btn;

    private View tip;

    // 当前的奖章数量
    private String num;
    private String iconUrl;
    private MedalDialog1 medalDialog;
    // 首次进入，判断完登录后，弹窗
    private boolean first = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gongyue_v3);
        mGongyuePresenterV3 = new GongyuePresenterV3(this);

        //region title
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiShake is assigned at the end of onCreate, after the listeners are set, but
                // they only read it when clicked, by which time it exists.
                if (antiShake.check("cancel")) {
                    return;
                }
                finish();
            }
        });
        title = findViewById(R.id.title);
        title.setText("家长公约");
        right = findViewById(R.id.right);
        right.setImageResource(ResourceUtil.getMipmapId(this, "share"));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("share")) {
                    return;
                }
                ShareDialogNew dialog = new ShareDialogNew(GongyueActivityV3.this);
                dialog.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int imageIconId) {
                        // Only 3 selects the medal image; every other id shares the convention
                        // image from the else branch.
                        if (imageIconId == 3) {
                            // layout_2 is made visible only by onSuccess with a nonzero isAuth, so
                            // GONE here marks the unsigned state.
                            if (layout_2.getVisibility() == View.GONE) {
                                Toast toast = Toast.makeText(getApplicationContext(), "签署后，再分享", Toast.LENGTH_SHORT);
                                toast.setText("签署后，再分享");
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                return;
                            }

                            // 3: 奖章图
                            UserBean userBean = LoginImpl.getInstance().getUserBean();
                            if (userBean != null) {
                                // The dialog is created once and reused by both this share path
                                // and the first-authorisation popup in onSuccess, with the same
                                // share delegate.
                                if (medalDialog == null) {
                                    medalDialog = new MedalDialog1(GongyueActivityV3.this);
                                    medalDialog.setDelegate(new MedalDialog1.Delegate() {
                                        @Override
                                        public void onShare(String bitmapUrl) {
                                            ShareManager.getInstance().shareImage(GongyueActivityV3.this, bitmapUrl);
                                        }
                                    });
                                }
                                // num and iconUrl hold whatever the last onSuccess delivered and
                                // are still null if no result has arrived yet.
                                medalDialog.show(userBean.getAvatarUrl(), iconUrl, userBean.getNickname(), num, Constant.codeUrl);
                            }
                        } else {
                            //region 1
                            String url = Constant.gongyueUrl1 + "?time=" + System.currentTimeMillis();

                            ImageLoaderManager.getInstance().loadImage(GongyueActivityV3.this, url, new ImageLoaderManager.OnLoadListener() {
                                @Override
                                public void onLoadSuccess(Bitmap bitmap) {
                                    File file = GongyueActivityV3.this.createImageFile();
                                    // createImageFile returns null when the file cannot be
                                    // created; the share is then dropped silently.
                                    if (file == null) {
                                        return;
                                    }
                                    final String path = file.getPath();
                                    // The bitmap is first saved at full quality, and then compress
                                    // produces the smaller file that is actually shared.
                                    GongyueActivityV3.this.save(bitmap, path);
                                    GongyueActivityV3.this.compress(path);
                                }
                            });
                            //endregion
                        }
                    }
                });
                dialog.show(0);

                UmengUtil.onEventObject(GongyueActivityV3.this, "v3_share_convention", null);
            }
        });

        //endregion

        scrollView = findViewById(R.id.scrollView);
        top_2 = findViewById(R.id.top);
        layout_2 = findViewById(R.id.layout);
        avatar_bg = findViewById(R.id.avatar_bg);
        avatar = findViewById(R.id.avatar);
        medal = findViewById(R.id.medal);
        name = findViewById(R.id.name);
        count = findViewById(R.id.count);
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("btn")) {
                    return;
                }
                mGongyuePresenterV3.signPact(GongyueActivityV3.this);
            }
        });

        tip = findViewById(R.id.tip);

        antiShake = new AntiShake();


        UmengUtil.onEventObject(GongyueActivityV3.this,"v3_parent_convention", null);
    }


    /**
     * Builds a name such as JPEG_20240101_120000 from the current time. createTempFile appends a
     * unique suffix to that name, so shares within the same second still get separate files. The
     * file goes in the app's external DCIM folder, and the method returns null if creation throws.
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
     * Writes the bitmap as a quality-100 JPEG to path. The stream is closed in finally even when
     * writing fails. A missing file is only logged, so callers cannot tell whether the write
     * succeeded.
     */
    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        FileOutputStream osw = null;
        try {
            osw = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, osw);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Luban compresses asynchronously into the same DCIM folder; ignoreBy(100) leaves files under
     * 100 KB uncompressed. The filter skips empty paths.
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
                        // The compressed file is decoded back to a bitmap and converted to bytes
                        // for ShareManager, with a fixed share title and empty description.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        ShareManager.getInstance().shareGongyueV3(GongyueActivityV3.this, "家长公约-携手树立正确的育儿教育观", "", Utils.bmpToByteArray(bitmap, false));
                        // Recycling is done only after bmpToByteArray has copied the pixels out,
                        // so the shared bytes are unaffected.
                        bitmap.recycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Compression failures are only logged, so the user gets no share and no
                        // message.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    @Override
    public void onSuccess(String num, String iconUrl, int isAuth) {
        this.num = num;
        this.iconUrl = iconUrl;

        if (isAuth == 0) {
            // 未认证
            if (countTimer == null) {
                // Runs for 10,000 ms with a tick every 1,000 ms.
                countTimer = new CountTimer(10000, 1000);
                countTimer.start();
            }
        } else {
            top_2.setImageResource(ResourceUtil.getDrawableId(this, "top_gongyue1"));
            layout_2.setVisibility(View.VISIBLE);

            avatar_bg.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            medal.setVisibility(View.VISIBLE);

            count.setText(num);

            btn.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);

            // Scrolling back to the top keeps the newly shown header with the avatar and medal in
            // view.
            scrollView.scrollTo(0, 0);

            UserBean userBean = LoginImpl.getInstance().getUserBean();
            if (userBean != null) {
                ImageLoaderManager.getInstance().displayImageForCircle(avatar, userBean.getAvatarUrl());
                name.setText(userBean.getNickname());

                // 首次授权，需弹窗
                if (isAuth == 2) {

                    if (medalDialog == null) {
                        medalDialog = new MedalDialog1(this);
                        medalDialog.setDelegate(new MedalDialog1.Delegate() {
                            @Override
                            public void onShare(String bitmapUrl) {
                                ShareManager.getInstance().shareImage(GongyueActivityV3.this, bitmapUrl);
                            }
                        });
                    }
                    medalDialog.show(userBean.getAvatarUrl(), iconUrl, userBean.getNickname(), num, Constant.codeUrl);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 有登录态才去判断签约
        if (!LoginImpl.getInstance().hsaLogin(this, first)) {
            if (!first) {
                finish();
            }
        } else {
            mGongyuePresenterV3.isSignPact(this);
        }

        // Cleared after the first pass, so later resumes take the finish branch when the user is
        // not logged in.
        first = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling the timer stops ticks from updating btn after the activity is destroyed.
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on so medalDialog can act on permission requests it may depend
        // on.
        if (medalDialog != null) {
            medalDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //region 10S
    private CountTimer countTimer;

    /**
     * This is an inner class because its ticks update the enclosing activity's btn.
     */
    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled on every tick, so the user cannot sign until onFinish runs.
            btn.setEnabled(false);

            // The remaining time is rounded to whole seconds. For example, 9,400 ms becomes 9.4
            // and then 9, giving "(9s)", while 9,600 ms gives "(10s)".
            String text = "(" + (int) Math.round(millisUntilFinished / 1000d) + "s)";
            String str = "我愿遵守约定，共同成长" + text;

            SpannableString spannableString = new SpannableString(str);
            // p and l mark the "(Ns)" suffix, so only the countdown text gets the 15dp size. That
            // size is converted to pixels because AbsoluteSizeSpan takes pixels.
            int p = str.indexOf(text);
            int l = text.length();
            spannableString.setSpan(new AbsoluteSizeSpan(StatusBarUtil.dip2px(GongyueActivityV3.this, 15)),
                    p, p + l, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            btn.setText(spannableString);
        }

        @Override
        public void onFinish() {
            // Restores the plain label without the countdown and lets the user sign.
            btn.setText("我愿遵守约定，共同成长");
            btn.setEnabled(true);
        }
    }
    //endregion
}
