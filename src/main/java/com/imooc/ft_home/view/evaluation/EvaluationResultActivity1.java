/*
 * Shows an evaluation report: the result image, a list of recommended courses, and a share flow.
 * onCreate reads the intent extras and wires the toolbar, list and bottom buttons. It then asks
 * EvaluationResult1Presenter for the result and for recommendations, and the presenter answers
 * through onLoadEvaluationResult, onLoadCourseRecommend and onLoadPostUrl. Sharing either requests
 * a poster URL, which is shown in a PosterDialog, or loads the "image" extra, saves it as a JPEG
 * temp file, compresses it with Luban and hands the bytes to ShareManager. The image share only
 * goes out once evaluationResultBean has been loaded with a result type.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.course.adapter.CourseListAdapter;
import com.imooc.ft_home.view.iview.IEvaluationResult1View;
import com.imooc.ft_home.view.presenter.EvaluationResult1Presenter;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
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

public class EvaluationResultActivity1 extends BaseActivity implements IEvaluationResult1View {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mRight;
    private int resultId;
    private String examId;
    private RecyclerView mRecyclerView;
    /**
     * Set by onLoadEvaluationResult, even to null. compress checks it before sharing, so an image
     * share started before the result arrives produces a file but sends nothing.
     */
    private EvaluationResultBean evaluationResultBean;
    /**
     * Backing list handed to mAdapter by reference. onLoadCourseRecommend appends to this same
     * object and notifies, so it has to stay the one instance the adapter holds.
     */
    private List<CourseBean.SubCourseBean> recommends = new ArrayList<>();
    private CourseListAdapter mAdapter;
    private View mLine;
    private View mLabel;
    /**
     * Passed unchanged to the presenter's courseRecommend1 request; null if the caller sent no
     * tags.
     */
    private ArrayList<Integer> tags;
    private String name;
    private String image;
    private ImageView mImg;
    private PosterDialog posterDialog;
    private EvaluationResult1Presenter mEvaluationResult1Presenter;
    private View bottom;
    private View btn1;
    private View btn2;
    /**
     * When true, the toolbar share icon is hidden and the bottom bar with btn1 and btn2 is shown
     * instead. Both routes open the same share dialog.
     */
    private boolean showBottom;
    private AntiShake antiShake;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_result1);
        mEvaluationResult1Presenter = new EvaluationResult1Presenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // antiShake is only assigned at the end of onCreate, but clicks are delivered
                // after onCreate returns, so it is set by the time any listener runs.
                if (antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("测评报告");
        mRight = mToolbar.findViewById(R.id.right);
        mRight.setImageResource(ResourceUtil.getMipmapId(EvaluationResultActivity1.this, "share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                ShareDialogNew sdn = new ShareDialogNew(EvaluationResultActivity1.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        // Type 3 asks the presenter for a poster URL, and the answer comes back in
                        // onLoadPostUrl. Every other type downloads the image from the "image"
                        // extra, writes it to a temp file and compresses it before sharing.
                        if (type == 3) {
                            mEvaluationResult1Presenter.examPostUrl(EvaluationResultActivity1.this, examId);
                            return;
                        }
                        ImageLoaderManager.getInstance().loadImage(EvaluationResultActivity1.this, image, new ImageLoaderManager.OnLoadListener() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                // createImageFile returns null when the temp file cannot be
                                // created, and the share is then dropped without any message.
                                File imageFile = createImageFile();
                                if (imageFile == null) {
                                    return;
                                }
                                String path = imageFile.getPath();
                                save(bitmap, path);
                                compress(path);
                            }
                        });
                    }
                });
                sdn.show(0);

                new HashMap<>();
                UmengUtil.onEventObject(EvaluationResultActivity1.this, "v3_share_evaluation", null);
            }
        });

        // resultId defaults to 0 when the extra is missing, and that 0 is still sent to
        // examresult.
        resultId = getIntent().getIntExtra("resultId", 0);
        examId = getIntent().getStringExtra("examId");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");
        tags = getIntent().getIntegerArrayListExtra("tags");
        showBottom = getIntent().getBooleanExtra("showBottom", false);

        mImg = findViewById(R.id.img);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new CourseListAdapter(this, recommends);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (antiShake.check("detail")) {
                    return;
                }
                // position indexes recommends directly, which lines up because the adapter was
                // built over this same list.
                CourseBean.SubCourseBean bean = recommends.get(position);
                Intent intent = new Intent(EvaluationResultActivity1.this, CourseDetailActivity2.class);
                intent.putExtra("courseId", bean.getCourseId());
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        mLine = findViewById(R.id.line);
        mLabel = findViewById(R.id.label);
        bottom = findViewById(R.id.bottom);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        if (showBottom) {
            mRight.setVisibility(View.GONE);
            bottom.setVisibility(View.VISIBLE);
        } else {
            mRight.setVisibility(View.VISIBLE);
            bottom.setVisibility(View.GONE);
        }
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                // btn1 returns RESULT_OK with no data to the caller and closes the report.
                setResult(RESULT_OK);
                finish();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("share")) {
                    return;
                }
                // Same share flow as the toolbar icon. Type 3 goes to the poster request, and any
                // other type loads, saves, compresses and shares the image.
                ShareDialogNew sdn = new ShareDialogNew(EvaluationResultActivity1.this);
                sdn.setDelegate(new ShareDialogNew.Delegate() {
                    @Override
                    public void onWeixinClick(int type) {
                        if (type == 3) {
                            mEvaluationResult1Presenter.examPostUrl(EvaluationResultActivity1.this, examId);
                            return;
                        }
                        ImageLoaderManager.getInstance().loadImage(EvaluationResultActivity1.this, image, new ImageLoaderManager.OnLoadListener() {
                            @Override
                            public void onLoadSuccess(Bitmap bitmap) {
                                File imageFile = createImageFile();
                                if (imageFile == null) {
                                    return;
                                }
                                String path = imageFile.getPath();
                                save(bitmap, path);
                                compress(path);
                            }
                        });
                    }
                });
                sdn.show(0);

                new HashMap<>();
                UmengUtil.onEventObject(EvaluationResultActivity1.this, "v3_share_evaluation", null);
            }
        });

        // Both requests start before the list has data, and their answers come back through the
        // IEvaluationResult1View callbacks below.
        mEvaluationResult1Presenter.examresult(this, resultId);
        mEvaluationResult1Presenter.courseRecommend1(this, tags);
        // With null, the add branch is skipped and only the visibility check runs, so the divider
        // and label stay hidden while recommends is still empty.
        onLoadCourseRecommend(null);
        antiShake = new AntiShake();

        new HashMap<>();
        UmengUtil.onEventObject(this, "v3_evaluation_results", null);
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of its current size. If the view has not been laid
     * out, its width or height is 0, createBitmap throws, and the method returns null.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private File createImageFile() {
        // The prefix is JPEG_ plus a yyyyMMdd_HHmmss stamp. createTempFile inserts random
        // characters before the .jpg suffix, so two shares in the same second still get distinct
        // files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // getExternalFilesDir can return null when external storage is unavailable, and
        // createTempFile then falls back to the system temp directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(imageFileName, /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    private void save(Bitmap bitmap, String path) {
        File file = new File(path);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // Quality 100 keeps the file close to lossless and possibly large, and shrinking it is
            // left to compress. An IOException is only printed, and compress still runs on
            // whatever file exists at the path.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void compress(String path) {
        // ignoreBy(100) leaves files under 100 KB uncompressed. Output goes to the same DCIM app
        // folder as the temp file, and the filter only skips empty paths.
        Luban.with(this).load(path).ignoreBy(100).setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath()).filter(new CompressionPredicate() {
            @Override
            public boolean apply(String path) {
                return !TextUtils.isEmpty(path);
            }
        }).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                // Sharing needs a loaded result with a result type. Without one the compressed
                // file is written but nothing is sent.
                if (evaluationResultBean != null && evaluationResultBean.getResultTypeVO() != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                    // The decoded bitmap is turned into a byte array and shared with the report
                    // name and examId. It is recycled right after, since only the bytes are needed
                    // from here.
                    ShareManager.getInstance().shareEvaluation(EvaluationResultActivity1.this, name, "", examId, Utils.bmpToByteArray(bitmap, false));
                    bitmap.recycle();
                }
            }

            @Override
            public void onError(Throwable e) {
                // A compression failure is only logged, and the user gets no share and no message.
                Log.e("luban", "compress", e);
            }
        }).launch();
    }

    @Override
    public void onLoadEvaluationResult(EvaluationResultBean evaluationResultBean) {
        this.evaluationResultBean = evaluationResultBean;
        if (evaluationResultBean != null && evaluationResultBean.getResultTypeVO() != null) {
            // Only the result type's article image is displayed. A null bean or a missing result
            // type leaves mImg empty.
            ImageLoaderManager.getInstance().displayImageAdjust(mImg, evaluationResultBean.getResultTypeVO().getArticleUrl());
        }
    }

    @Override
    public void onLoadCourseRecommend(CourseBean mCourse) {
        if (mCourse != null && mCourse.getData() != null) {
            for (int i = 0; i < mCourse.getData().size(); i++) {
                // Every incoming course is flagged with setPublish(1) before it reaches the
                // adapter.
                mCourse.getData().get(i).setPublish(1);
            }
            // Appends rather than replaces, so a second callback would add its courses after the
            // first batch.
            recommends.addAll(mCourse.getData());
            mAdapter.notifyDataSetChanged();
        }
        // Divider and label follow the list: they are hidden while it is empty and shown once any
        // course exists.
        if (recommends.isEmpty()) {
            mLine.setVisibility(View.GONE);
            mLabel.setVisibility(View.GONE);
        } else {
            mLine.setVisibility(View.VISIBLE);
            mLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadPostUrl(String url) {
        // A null or empty URL means there is no poster, and the request is ignored.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The dialog is created on the first poster and reused for later ones.
        if (posterDialog == null) {
            posterDialog = new PosterDialog(this);
        }
        posterDialog.show(url);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Before the first poster, posterDialog is null, and only the superclass handles the
        // permission result.
        if (posterDialog != null) {
            posterDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
