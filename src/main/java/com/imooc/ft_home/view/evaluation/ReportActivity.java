/*
 * Shows a paged list of reports for one exam, identified by the intent extras examId, name and
 * image, and lets the user open a report, edit its remark or share an image. ReportPresenter is
 * asked for each page, and the reply arrives in onLoadReport, which appends records, advances page
 * and tells BottomWrapper whether more remain. Pull-to-refresh and load-more share the page,
 * loadingMore and refreshPending fields, so a refresh requested during a load-more is replayed
 * once that load returns. Sharing loads the image, writes it to a temp JPEG, compresses it with
 * Luban, then hands the bytes to ShareManager.
 */
package com.imooc.ft_home.view.evaluation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.ReportBean;
import com.imooc.ft_home.utils.ResourceUtil;
import com.imooc.ft_home.view.evaluation.adapter.ReportAdapter;
import com.imooc.ft_home.view.iview.IReportView;
import com.imooc.ft_home.view.presenter.ReportPresenter;
import com.imooc.lib_commin_ui.RemarkDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.recyclerview.MultiItemTypeAdapter;
import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;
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

public class ReportActivity extends BaseActivity implements IReportView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mRight;

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ReportAdapter mAdapter;
    /**
     * Next page number to request; it starts at 1, is reset to 1 by a refresh, and only advances
     * after a non-empty page arrives.
     */
    private int page = 1;
    /**
     * True from a load-more request until onLoadReport runs; while it is set, a pull-to-refresh is
     * deferred instead of racing the request in flight.
     */
    private boolean loadingMore;
    /**
     * Set when a refresh arrives during a load-more; onLoadReport then discards that response and
     * restarts from page 1.
     */
    private boolean refreshPending;
    private BottomWrapper mBottomWrapper;
    private View mNodata;

    private String examId;

    /**
     * Backing list shared with ReportAdapter by reference, so it is changed in place and the
     * wrapper notified rather than the list being replaced.
     */
    private List<ReportBean.SubReportBean> reports = new ArrayList<>();

    private ReportPresenter mReportPresenter;

    /**
     * Throttles repeated taps per key ("back", "share", "result"); a click is ignored while check
     * returns true for its key. It is created at the end of onCreate, before any click can be
     * delivered.
     */
    private AntiShake antiShake;

    private String name;
    private String image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        mReportPresenter = new ReportPresenter(this);
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("back")) {
                    return;
                }
                finish();
            }
        });
        mRight = mToolbar.findViewById(R.id.right);
        mRight.setImageResource(ResourceUtil.getMipmapId(this,"share"));
        mRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(antiShake.check("share")) {
                    return;
                }

                // The bitmap from the loader is written to a new temp JPEG, then compress()
                // shrinks that file and shares it; if the temp file cannot be created, the share
                // stops without any message.
                ImageLoaderManager.getInstance().loadImage(ReportActivity.this, image, new ImageLoaderManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(Bitmap bmp) {

                        File file = createImageFile();
                        if (file == null) {
                            return;
                        }
                        String path = file.getPath();
                        save(bmp, path);

                        compress(path);


                    }
                });

            }
        });
        mRight.setVisibility(View.INVISIBLE);
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("报告列表");

        examId = getIntent().getStringExtra("examId");
        name = getIntent().getStringExtra("name");
        image = getIntent().getStringExtra("image");

        mNodata = findViewById(R.id.nodata);
        mSwipeRefreshLayout = findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a load-more is only recorded here; onLoadReport performs it
                // after the older response arrives, so the two replies cannot interleave and mix
                // pages.
                if (loadingMore) {
                    refreshPending = true;
                    return;
                }
                // Resetting to page 1 makes onLoadReport clear the list before adding, and
                // re-enables the footer's load-more.
                page = 1;
                mBottomWrapper.setHasMore(true);
                mBottomWrapper.setLoading(false);
                loadData(page);

            }
        });


        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mAdapter = new ReportAdapter(this, reports);
        mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if(antiShake.check("result")) {
                    return;
                }
                ReportBean.SubReportBean subReportBean = reports.get(position);

                Intent intent = new Intent(ReportActivity.this, EvaluationResultActivity.class);
                intent.putExtra("resultId", subReportBean.getId());
                startActivity(intent);

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mAdapter.setOnChangeRemarkListener(new ReportAdapter.OnChangeRemarkListener() {
            @Override
            public void onChangeRemark(int position) {
                ReportBean.SubReportBean subReportBean = reports.get(position);
                RemarkDialog avatarDialog = new RemarkDialog(ReportActivity.this);
                avatarDialog.setDelegate(new RemarkDialog.Delegate() {
                    @Override
                    public void onEditContent(String result) {
                        // Sends the edited text for this report's id; the row changes only when
                        // onRemark later receives the same id.
                        mReportPresenter.remark(ReportActivity.this, subReportBean.getId()+"", result);
                    }

                });
                // The dialog opens prefilled with the report's current remark.
                avatarDialog.show("", subReportBean.getRemark(), "");
            }
        });

        // BottomWrapper adds the load-more footer around ReportAdapter and is the adapter set on
        // the RecyclerView, so all change notifications go through it.
        mBottomWrapper = new BottomWrapper<>(mAdapter);


        mBottomWrapper.setOnLoadMoreListener(new BottomWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Marks the load-more as in flight before requesting; page already holds the next
                // page, e.g. 2 after the first page has loaded.
                loadingMore = true;
                loadData(page);

            }
        });

        mRecyclerView.setAdapter(mBottomWrapper);

        // Initial load of page 1; the refresh spinner stays on until onLoadReport clears it.
        loadData(page);

        mSwipeRefreshLayout.setRefreshing(true);

        antiShake = new AntiShake();
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external DCIM directory. createTempFile
     * adds random characters after the timestamp prefix, so two shares in the same second still
     * get distinct files. Returns null if creation fails.
     */
    private File createImageFile() {
        File image = null;
        // Create an image file name
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);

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
     * Writes the bitmap as a full-quality JPEG over the given file. A write failure is only
     * logged, and compression then runs on whatever the file holds.
     */
    private void save(Bitmap bmp,String path) {
        File file = new File(path);

        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * 压缩
     */
    private void compress(String path) {

        // Luban reads the saved file and writes its result into the same DCIM directory as the
        // temp file. The filter skips empty paths, and the outcome is reported through the
        // listener.
        Luban.with(this)
                .load(path)
                .ignoreBy(60)
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())                        // 设置压缩后文件存储位置
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        return !TextUtils.isEmpty(path);
                    }
                })
                .setCompressListener(new OnCompressListener() { //设置回调
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The compressed file is decoded, converted to bytes and passed to
                        // ShareManager with the report name and examId. The bitmap is recycled
                        // afterwards because only the byte array is kept.
                        Bitmap bmpCompress = BitmapFactory.decodeFile(file.getPath());
                        ShareManager.getInstance().shareEvaluation(ReportActivity.this,name,"",examId,Utils.bmpToByteArray(bmpCompress,false));
                        bmpCompress.recycle();

                    }

                    @Override
                    public void onError(Throwable e) {
                        // 压缩过程出现问题时调用
                        Log.e("luban","compress",e);
                    }
                }).launch();    //启动压缩
    }

    /**
     * Every request, whether initial, refresh or load-more, goes through here with the caller's
     * page number; the result is delivered to onLoadReport.
     */
    private void loadData(int page) {
        mReportPresenter.report(this,examId,page);
    }


    @Override
    public void onLoadReport(ReportBean reportBean) {
        // Any response ends a load-more. If a refresh was queued meanwhile, this response is
        // dropped and page 1 is requested instead, leaving the spinner on until that reply.
        loadingMore = false;
        if (refreshPending) {
            refreshPending = false;
            page = 1;
            mBottomWrapper.setHasMore(true);
            mBottomWrapper.setLoading(false);
            loadData(page);
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);

        // page still holds the number just requested, so page == 1 means this reply starts a fresh
        // list.
        if (page == 1) {
            reports.clear();
        }
        // A non-empty page is appended and page advances, e.g. from 1 to 2. A null or empty reply
        // marks the end, so the footer stops asking for more.
        if (reportBean != null && reportBean.getRecords() != null && reportBean.getRecords().size() > 0) {

            reports.addAll(reportBean.getRecords());
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();

            page++;

        } else {
            mBottomWrapper.setHasMore(false);
            mBottomWrapper.setLoading(false);
            mBottomWrapper.notifyDataSetChanged();

        }

        // The empty view reflects the whole list, so it appears only when page 1 came back empty,
        // not when a later page does.
        if (reports.size() == 0) {
            mNodata.setVisibility(View.VISIBLE);

        } else {
            mNodata.setVisibility(View.GONE);


        }
    }

    @Override
    public void onRemark(String resultId, String remark) {
        // Ids are compared as decimal text, in the same form remark() was given. Every matching
        // row is updated, and the wrapper is notified for each match.
        for (int i = 0; i < reports.size(); i++) {
            ReportBean.SubReportBean subReportBean = reports.get(i);
            if (resultId.equals(subReportBean.getId()+"")) {
                subReportBean.setRemark(remark);
                mBottomWrapper.notifyDataSetChanged();

            }

        }
    }
}
