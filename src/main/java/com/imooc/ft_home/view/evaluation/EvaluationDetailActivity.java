/*
 * Shows the details of one evaluation, identified by the "examId" intent extra, and reloads it
 * through EvaluationDetailPresenter on every resume. The presenter answers in onLoadEvaluation,
 * which fills the views, picks which action area is visible and sets the activity result. The
 * buttons start or repeat the evaluation, open the latest result or go to payment, and each uses
 * the most recently loaded bean. Sharing either asks the presenter for a poster URL, answered in
 * onLoadPostUrl, or snapshots mImg to a JPEG, compresses it with Luban and passes the bytes to
 * ShareManager.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.EvaluationDetailBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.iview.IEvaluationDetailView;
import com.imooc.ft_home.view.presenter.EvaluationDetailPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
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
import java.util.Date;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 测评详情
 */
public class EvaluationDetailActivity extends BaseActivity implements IEvaluationDetailView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mRight;

    /**
     * Read from the launching intent in onCreate and passed unchanged to the presenter,
     * EvaluationActivity and PayActivity.
     */
    private String examId;
    private ImageView mImg;
    private TextView mName;
    private TextView mCount;

    private TextView mAmount;
    private View mCharge;
    private TextView mDesc;
    private TextView mDesc1;

    private View mMark1;
    private TextView mInfo1;
    private View mMark2;
    private TextView mInfo2;
    private View mMark3;
    private TextView mInfo3;

    private TextView mDesc3;
    private TextView mDesc4;
    private TextView mBtn;

    private View mBottom;
    private TextView mBtn1;
    private TextView mBtn2;

    private View mBuy;
    private TextView mPrice;
    private View mBuyNow;

    private EvaluationDetailPresenter mEvaluationDetailPresenter;

    private View mNodata;
    /**
     * Holds the last bean delivered by the presenter, or null before the first load or after a
     * null load; every click handler and the compression callback do nothing while it is null.
     */
    private EvaluationDetailBean evaluationDetailBean;

    /**
     * Request code for EvaluationResultActivity1; onActivityResult only calls super, so the
     * refresh after returning comes from onResume.
     */
    private static final int EVALUATION = 0x10;

    /**
     * Assigned at the very end of onCreate; the listeners read it only when clicked, which happens
     * after onCreate has returned.
     */
    private AntiShake antiShake;

    /**
     * Created lazily in onLoadPostUrl and reused for later posters; permission results are
     * forwarded to it.
     */
    private PosterDialog posterDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_detail);
        mEvaluationDetailPresenter = new EvaluationDetailPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar shows its own title TextView, so the action bar's default title is hidden.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });

        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("测评详情");

        mRight =  mToolbar.findViewById(R.id.right);
        mRight.setImageResource(ResourceUtil.getMipmapId(this, "share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("share")) {
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(EvaluationDetailActivity.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks the presenter for a poster URL, answered in onLoadPostUrl;
                        // other types share a JPEG snapshot of mImg, which is saved and then
                        // compressed before sharing.
                        if (type == 3) {
                            mEvaluationDetailPresenter.examPostUrl(EvaluationDetailActivity.this, examId);
                        } else {
                            // createImageFile returns null when the temp file cannot be created,
                            // and then nothing is shared.
                            File imageFile = createImageFile();
                            if (imageFile == null) {
                                return;
                            }
                            String path = imageFile.getPath();
                            // save writes the snapshot to the file first, because compress reads
                            // it back from the same path.
                            save(getBitmapFromView(EvaluationDetailActivity.this.mImg), path);
                            compress(path);
                        }

                    }
                });
                sdn.show(0);
                UmengUtil.onEventObject(EvaluationDetailActivity.this, "v3_share_evaluation", null);
            }
        });
        examId = getIntent().getStringExtra("examId");

        mImg = findViewById(R.id.img);
        mName = findViewById(R.id.name);
        mCount = findViewById(R.id.count);

        mAmount = findViewById(R.id.amount);
        mCharge = findViewById(R.id.charge);
        mDesc = findViewById(R.id.desc);
        mDesc1 = findViewById(R.id.desc1);

        mMark1 = findViewById(R.id.mark1);
        mInfo1 = findViewById(R.id.info1);
        mMark2 = findViewById(R.id.mark2);
        mInfo2 = findViewById(R.id.info2);
        mMark3 = findViewById(R.id.mark3);
        mInfo3 = findViewById(R.id.info3);

        mDesc3 = findViewById(R.id.desc3);
        mDesc4 = findViewById(R.id.desc4);
        mBtn = findViewById(R.id.btn);

        mBottom = findViewById(R.id.bottom);
        mBtn1 = findViewById(R.id.btn1);
        mBtn2 = findViewById(R.id.btn2);

        mBuy = findViewById(R.id.buy_layout);
        mPrice = findViewById(R.id.price);
        mBuyNow = findViewById(R.id.buy_now);

        mNodata = findViewById(R.id.nodata);

        // mBtn starts or continues the evaluation, passing the extra's examId together with the
        // loaded name, image and tags.
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("detail")) {
                    return;
                }
                if (evaluationDetailBean != null) {
                    UmengUtil.onEventObject(EvaluationDetailActivity.this, "v3_start_evaluation_click", null);
                    Intent intent = new Intent(EvaluationDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("title", evaluationDetailBean.getName());
                    intent.putExtra("image", evaluationDetailBean.getImage());
                    intent.putIntegerArrayListExtra("tags", evaluationDetailBean.getTags());
                    startActivity(intent);
                }

            }
        });

        // mBtn1 opens the most recent result by its recentId. Here examId is built from the bean's
        // id instead of the intent extra, and showBottom is false.
        mBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("detail")) {
                    return;
                }
                if (evaluationDetailBean != null) {
                    Intent intent = new Intent(EvaluationDetailActivity.this, EvaluationResultActivity1.class);
                    intent.putExtra("resultId", evaluationDetailBean.getRecentId());
                    intent.putExtra("examId", "" + evaluationDetailBean.getId());
                    intent.putExtra("name", evaluationDetailBean.getName());
                    intent.putExtra("image", evaluationDetailBean.getImage());
                    intent.putExtra("showBottom", false);
                    startActivityForResult(intent, EVALUATION);
                }
            }
        });

        // mBtn2 sends the same extras as mBtn; only the analytics event differs. All three buttons
        // use the same "detail" key with antiShake.
        mBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("detail")) {
                    return;
                }
                if (evaluationDetailBean != null) {
                    UmengUtil.onEventObject(EvaluationDetailActivity.this, "v3_test_again" , null);
                    Intent intent = new Intent(EvaluationDetailActivity.this, EvaluationActivity.class);
                    intent.putExtra("examId", examId);
                    intent.putExtra("title", evaluationDetailBean.getName());
                    intent.putExtra("image", evaluationDetailBean.getImage());
                    intent.putIntegerArrayListExtra("tags", evaluationDetailBean.getTags());
                    startActivity(intent);
                }

            }
        });

        mBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("pay")) {
                    return;
                }
                // The login check runs first, even when no bean has loaded yet; payment proceeds
                // only if that check returns true and a bean exists.
                if (LoginImpl.getInstance().hsaLogin(EvaluationDetailActivity.this, true)
                        && evaluationDetailBean != null ) {
                    // A payStatus of "2" shows a centred toast telling the user that an unpaid
                    // order exists and can be found on the order management page. Any other status
                    // opens PayActivity with examId.
                    if ("2".equals(evaluationDetailBean.getPayStatus())) {
                        Toast toast = Toast.makeText(getApplicationContext(), "您有未支付的订单，请前往订单管理页面查看", Toast.LENGTH_SHORT);
                        toast.setText("您有未支付的订单，请前往订单管理页面查看");
                        // 设置居中显示
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        Intent intent1 = new Intent(EvaluationDetailActivity.this, PayActivity.class);
                        intent1.putExtra("examId", examId);
                        startActivity(intent1);
                    }
                }
            }
        });

        antiShake = new AntiShake();
        UmengUtil.onEventObject(this, "v3_evaluation_details" , null);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current laid-out size, for example 300x200
     * px, which is 240,000 bytes. Any exception is caught and the method returns null.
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

    private File createImageFile() {
        // The timestamp is only a prefix: File.createTempFile appends a unique part, so two shares
        // in the same second get different names. If getExternalFilesDir returns null,
        // createTempFile falls back to the system temp directory.
        String timeStamp = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storage = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(timeStamp, ".jpg", storage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // Writes at the highest JPEG quality, 100; the size reduction is left to the Luban
            // step that follows.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compresses asynchronously after launch(). ignoreBy(100) leaves files under 100 KB
     * uncompressed, the filter skips empty paths, and output goes to the same DCIM directory.
     * Sharing happens only in onSuccess.
     */
    private void compress(final String path) {
        Luban.with(EvaluationDetailActivity.this)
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
                        // Decodes the compressed file and shares the name, an empty description
                        // and the id as text, with the image as bytes; the bitmap is recycled once
                        // the byte array has been made.
                        if (evaluationDetailBean != null) {
                            Bitmap byPath = BitmapFactory.decodeFile(file.getPath());
                            ShareManager.getInstance().shareEvaluation(EvaluationDetailActivity.this,
                                    evaluationDetailBean.getName(),
                                    "",
                                    evaluationDetailBean.getId() + "",
                                    Utils.bmpToByteArray(byPath, false));
                            byPath.recycle();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the error is only logged and nothing is shared.
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from evaluation, payment or the result screen
        // shows the updated status and counts.
        mEvaluationDetailPresenter.examdetail(this, examId);
    }

    @Override
    public void onLoadEvaluation(EvaluationDetailBean evaluationDetailBean) {
        this.evaluationDetailBean = evaluationDetailBean;
        if (evaluationDetailBean == null) {
            mNodata.setVisibility(View.VISIBLE);
            return;
        }
        mNodata.setVisibility(View.GONE);
        ImageLoaderManager.getInstance().displayImageForRound(mImg, evaluationDetailBean.getImage(), 5);
        mName.setText(evaluationDetailBean.getName());
        mCount.setText(com.imooc.ft_home.utils.Utils.getCount(evaluationDetailBean.getAnswerNum()) + "人测过");

        // Only an isCharge of "1" counts as paid content and shows the price; any other value
        // hides mCharge and shows the free label.
        if ("1".equals(evaluationDetailBean.getIsCharge())) {
            mAmount.setText("￥" + evaluationDetailBean.getPrice());
        } else {
            mCharge.setVisibility(View.GONE);
            mAmount.setText("免费");
        }

        mDesc.setText(evaluationDetailBean.getSummary());
        mDesc1.setText(evaluationDetailBean.getAudience());

        // Each product line is hidden together with its mark when its text is empty. The text is
        // set in both cases, so an empty value also clears stale text.
        if (TextUtils.isEmpty(evaluationDetailBean.getProductOne())) {
            mMark1.setVisibility(View.GONE);
            mInfo1.setVisibility(View.GONE);
        } else {
            mMark1.setVisibility(View.VISIBLE);
            mInfo1.setVisibility(View.VISIBLE);
        }
        mInfo1.setText(evaluationDetailBean.getProductOne());

        if (TextUtils.isEmpty(evaluationDetailBean.getProductTwo())) {
            mMark2.setVisibility(View.GONE);
            mInfo2.setVisibility(View.GONE);
        } else {
            mMark2.setVisibility(View.VISIBLE);
            mInfo2.setVisibility(View.VISIBLE);
        }
        mInfo2.setText(evaluationDetailBean.getProductTwo());

        if (TextUtils.isEmpty(evaluationDetailBean.getProductThree())) {
            mMark3.setVisibility(View.GONE);
            mInfo3.setVisibility(View.GONE);
        } else {
            mMark3.setVisibility(View.VISIBLE);
            mInfo3.setVisibility(View.VISIBLE);
        }
        mInfo3.setText(evaluationDetailBean.getProductThree());
        mDesc3.setText(evaluationDetailBean.getRefArticle());
        mDesc4.setText(evaluationDetailBean.getTotalTime());

        // Status "1" or "2" shows the single button with start or continue text; "3" or "4" shows
        // the bottom pair, with mBtn2 reading continue or test again. Any other status leaves
        // visibility as it was, from the layout or the previous load.
        if ("1".equals(evaluationDetailBean.getStatus())) {
            mBtn.setText("开始测评");
            mBtn.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.GONE);
            mBuy.setVisibility(View.GONE);
        } else if ("2".equals(evaluationDetailBean.getStatus())) {
            mBtn.setText("继续测评");
            mBtn.setVisibility(View.VISIBLE);
            mBottom.setVisibility(View.GONE);
            mBuy.setVisibility(View.GONE);
        } else if ("3".equals(evaluationDetailBean.getStatus())) {
            mBtn.setVisibility(View.GONE);
            mBottom.setVisibility(View.VISIBLE);
            mBuy.setVisibility(View.GONE);
            mBtn2.setText("继续测评");
        } else if ("4".equals(evaluationDetailBean.getStatus())) {
            mBtn.setVisibility(View.GONE);
            mBottom.setVisibility(View.VISIBLE);
            mBuy.setVisibility(View.GONE);
            mBtn2.setText("再测一次");
        }

        // Applied after the status branch, so it overrides it. For example, isCharge "1",
        // payStatus "2" and status "1" hides mBtn and shows only the buy bar; tapping buy then
        // shows the unpaid-order toast.
        if ("1".equals(evaluationDetailBean.getIsCharge())
                && !"1".equals(evaluationDetailBean.getPayStatus())) {
            mBtn.setVisibility(View.GONE);
            mBottom.setVisibility(View.GONE);
            mBuy.setVisibility(View.VISIBLE);
            mPrice.setText("￥" + evaluationDetailBean.getPrice());
        }

        // The result is set again on each load, so the caller receives the latest isTested,
        // answerNum and examId when this screen finishes.
        Intent intent = new Intent();
        intent.putExtra("isTested", evaluationDetailBean.getIsTested());
        intent.putExtra("answerNum", evaluationDetailBean.getAnswerNum());
        intent.putExtra("examId", examId);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onLoadPostUrl(String url) {
        // A null or empty URL is ignored, so no dialog appears.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(url);
    }


    /**
     * Forwards permission results to the poster dialog, but only if one has already been created.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
