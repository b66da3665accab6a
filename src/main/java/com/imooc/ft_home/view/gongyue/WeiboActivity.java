/*
 * Screen for writing or viewing a diary entry with up to five pictures, acting as the view for
 * WeiboPresenter, which loads an existing entry, uploads pictures and posts the entry. The pics
 * list backs a three-column picture grid and is also the upload queue: state -1 marks the trailing
 * add slot, 1 an upload in flight, 0 an uploaded picture and 2 a failed one. Picking runs from the
 * album intent through onActivityResult and Luban compression to an insert before the add slot.
 * Publishing runs submit, which uploads pictures without a URL one at a time through the presenter
 * callbacks, then posts.
 */
package com.imooc.ft_home.view.gongyue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.ft_home.R;
import com.imooc.ft_home.model.PicBean;
import com.imooc.ft_home.model.UploadBean;
import com.imooc.ft_home.model.WeiboBean;
import com.imooc.ft_home.utils.FileUtils;
import com.imooc.ft_home.view.gongyue.adapter.PictureAdapter;
import com.imooc.ft_home.view.iview.IWeiboView;
import com.imooc.ft_home.view.presenter.WeiboPresenter;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class WeiboActivity extends BaseActivity implements IWeiboView {

    private Toolbar mToolbar;
    private EditText descEt;
    private TextView mCount;
    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private PictureAdapter mAdapter;
    private WeiboPresenter mWeiboPresenter;

    private AntiShake antiShake;

    /**
     * Both ids come from intent extras and default to 0; an auditId of 0 means a new entry,
     * otherwise the entry is loaded and the id is sent again with post.
     */
    private long taskId;
    private long auditId;
    /**
     * Holds at most five entries; while editing below five, the last entry is the add slot.
     */
    private List<PicBean> pics = new ArrayList<>();
    private View tip;
    private View btn;

    /**
     * Used both as the permission request code and as the album activity request code.
     */
    private static final int ALBUM = 1;
    private boolean isEdit = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weibo);

        mWeiboPresenter = new WeiboPresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when the AntiShake check for this tag reports true; antiShake
                // is only assigned at the end of onCreate, but listeners run after onCreate
                // returns, so it is set by then.
                if (antiShake.check("back")) return;
                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);

        taskId = getIntent().getLongExtra("taskId", 0);
        auditId = getIntent().getLongExtra("auditId", 0);

        isEdit = getIntent().getBooleanExtra("isEdit", true);
        if (isEdit) {
            mTitle.setText("发表日记");
        } else {
            mTitle.setText("查看日记");
        }

        descEt = findViewById(R.id.desc);
        descEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length against 1000, e.g. 37 characters gives 37/1000; mCount
                // is looked up just below, before this class sets any text.
                int length = descEt.getText().toString().length();
                mCount.setText(length + "/" + 1000);
            }
        });
        mCount = findViewById(R.id.count);
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new PictureAdapter(this, pics);
        // In view mode the adapter is told pictures are not editable.
        mAdapter.setEdit(isEdit);
        mAdapter.setDelegate(new PictureAdapter.Delegate() {
            @Override
            public void onClick(final int position) {
                // Taps on real pictures do nothing; only the add slot with state -1 starts
                // picking.
                if (antiShake.check("click")) return;
                // 添加图片
                if (pics.get(position).getState() == -1) {
                    // Without both storage permissions the request goes out with code ALBUM and
                    // picking resumes in onRequestPermissionsResult.
                    if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermission(ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        openAlbum();
                    }
                }
            }

            @Override
            public void onDelete(int position) {
                if (antiShake.check("delete")) return;
                // The first four slots are removed outright, then an add slot is appended if the
                // list became empty or lost its trailing add slot: with five pictures, deleting
                // index 2 leaves four pictures plus a new add slot at index 4. Index 4 is the
                // fifth slot, so it is turned back into the add slot in place.
                if (position < 4) {
                    pics.remove(position);
                    if (pics.isEmpty() || pics.get(pics.size() - 1).getState() != -1) {
                        PicBean add = new PicBean();
                        add.setState(-1);
                        pics.add(add);
                    }
                } else {
                    PicBean bean = pics.get(position);
                    bean.setState(-1);
                    bean.setUrl(null);
                    bean.setPath(null);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        tip = findViewById(R.id.tip);

        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("publish")) return;
                // Trimmed, so whitespace-only text counts as empty and only shows a toast.
                String s = descEt.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "日记内容不允许为空", Toast.LENGTH_SHORT);
                    toast.setText("日记内容不允许为空");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                submit();
            }
        });

        // An existing entry fills the list in onLoadWeibo; a new one starts with just the add
        // slot.
        if (auditId != 0) {
            mWeiboPresenter.weibo(this, auditId + "");
        } else {
            PicBean bean = new PicBean();
            bean.setState(-1);
            pics.add(bean);
            mAdapter.notifyDataSetChanged();
        }

        // View mode makes the text read like plain text and hides the publish button.
        if (!isEdit) {
            descEt.setEnabled(false);
            descEt.setPadding(0, 0, 0, 0);
            descEt.setBackground(null);
            ViewGroup.LayoutParams params = descEt.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            descEt.setLayoutParams(params);

            btn.setVisibility(View.GONE);
        }

        antiShake = new AntiShake();
    }

    /**
     * Joins the URLs of real pictures into a comma list, e.g. a,b. The first picture without a URL
     * stops the join and starts uploading instead; onUploadSuccess calls submit again when its
     * chain ends, so the post happens on a later pass.
     */
    private void submit() {
        String images = "";
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) continue;
            String url = pic.getUrl();
            if (TextUtils.isEmpty(url)) {
                upload();
                return;
            }
            if (!TextUtils.isEmpty(images)) images += ",";
            images += url;
        }

        String desc = descEt.getText().toString().trim();
        // Checked again because submit is also re-entered from onUploadSuccess.
        if (!TextUtils.isEmpty(desc)) {
            mWeiboPresenter.post(this, auditId, taskId, desc, images);
        }
    }

    /**
     * Starts at most one upload: if any picture is already in state 1 it returns, so a second
     * publish tap adds no parallel upload; otherwise it sends the first real picture without a
     * URL, including one that failed earlier with state 2.
     */
    private void upload() {
        for (PicBean p : pics) {
            if (p.getState() == 1) return;
        }
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) continue;
            if (TextUtils.isEmpty(pic.getUrl())) {
                mWeiboPresenter.upload(this, pic.getPath());
                pic.setState(1);
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onUploadSuccess(String path, UploadBean bean) {
        boolean flag = false;
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) continue;
            if (path.equals(pic.getPath())) {
                pic.setUrl(bean.getImgUrl());
                pic.setState(0);
                flag = true;
                continue;
            }
            if (flag && TextUtils.isEmpty(pic.getUrl())) {
                mWeiboPresenter.upload(this, pic.getPath());
                pic.setState(1);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }

        mAdapter.notifyDataSetChanged();
        submit();
    }

    @Override
    public void onUploadFail(String path) {
        boolean flag = false;
        for (int i = 0; i < pics.size(); i++) {
            PicBean pic = pics.get(i);
            if (pic.getState() == -1) continue;
            if (path.equals(pic.getPath())) {
                pic.setState(2);
                flag = true;
                continue;
            }

            if (flag && TextUtils.isEmpty(pic.getUrl())) {
                mWeiboPresenter.upload(this, pic.getPath());
                pic.setState(1);
                mAdapter.notifyDataSetChanged();
                return;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadWeibo(WeiboBean weiboBean) {
        if (weiboBean == null) return;
        descEt.setText(weiboBean.getContent());
        String img = weiboBean.getImage();
        if (!TextUtils.isEmpty(img)) {
            String[] arr = img.split(",");
            for (int i = 0; i < arr.length; i++) {
                PicBean bean = new PicBean();
                bean.setUrl(arr[i]);
                pics.add(bean);
            }
        }
        if (pics.size() < 5 && isEdit) {
            PicBean bean = new PicBean();
            bean.setState(-1);
            pics.add(bean);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPost() {
        Toast toast = Toast.makeText(getApplicationContext(), "已提交工作人员审核，请耐心等待", Toast.LENGTH_SHORT);
        toast.setText("已提交工作人员审核，请耐心等待");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // RESULT_OK tells the calling screen the entry was submitted.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 从相册选择
     */
    private void openAlbum() {
        // The picked content returns to onActivityResult under request code ALBUM.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM);
    }

    /**
     * 对图片进行压缩
     */
    private void compress(String path) {
        // With ignoreBy(500), Luban leaves images under 500 KB uncompressed; output goes to the
        // app's external DCIM directory.
        Luban.with(this)
                .load(path)//传人需要压缩的图片
                .ignoreBy(500)//设置忽略压缩大小
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())//设置压缩后的文件路径
                .filter(new CompressionPredicate() {//设置哪些图片需要进行压缩
                    @Override
                    public boolean apply(String path) {
                        //该方法返回一个boolean类型的数值
                        //如果为true则进行压缩，否则不压缩
                        return !TextUtils.isEmpty(path);
                    }
                }).setCompressListener(
                new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Below five entries the last one is the add slot, so the picture goes
                        // just before it, e.g. [p1, add] becomes [p1, p2, add]; at five entries
                        // the add slot itself becomes the picture, leaving no add slot.
                        if (pics.size() < 5) {
                            PicBean bean = new PicBean();
                            bean.setPath(file.getPath());
                            pics.add(pics.size() - 1, bean);
                        } else {
                            PicBean bean = pics.get(pics.size() - 1);
                            bean.setState(0);
                            bean.setPath(file.getPath());
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // On failure the picture is only logged and never added to the list.
                        Log.e("luban", "compress", throwable);
                    }
                }).launch();//启动压缩
    }

    /**
     * Creates an empty .jpg in the app's external DCIM directory named JPEG_ plus a
     * yyyyMMdd_HHmmss time stamp, with File.createTempFile adding random digits so names stay
     * unique; returns null if creation throws.
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(
                    imageFileName,
                    ".jpg",
                    storageDir
            );
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALBUM:
                // Both storage permissions must be granted; a denial shows a toast and does not
                // open the album.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openAlbum();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                    toast.setText("授权失败，无法操作");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ALBUM:
                    // The content URI is turned into a file path because compress loads by path.
                    String path = FileUtils.getPathFromUri(this, data.getData());
                    compress(path);
                    break;
                default:
                    break;
            }
        }
    }
}
