/*
 * Screen that collects a circle's title, period, aim and description and submits them through
 * AddCirclePresenter. The period is never typed: it is picked from a three-item bottom dialog, and
 * its day unit is stripped before submission. On success the activity sets RESULT_OK and offers a
 * dialog that either opens DiaryActivity for the new id, or loads the picture at Constant.picUrl,
 * writes it to a temp JPEG, compresses it with Luban and shares it with the new id and name. The
 * publish button is disabled after submitting and only onFail re-enables it.
 */
package com.imooc.ft_home.view.parent;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.view.iview.IAddCircleView;
import com.imooc.ft_home.view.presenter.AddCirclePresenter;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.CreateSuccessDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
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

public class AddCircleActivity extends BaseActivity implements IAddCircleView {
    private Toolbar mToolbar;
    private TextView mTitle;
    private EditText edit1;
    /**
     * A TextView rather than an EditText, because its text is set only by the period dialog.
     */
    private TextView edit2;
    private EditText edit3;
    private EditText edit4;
    private View btn;
    private AddCirclePresenter mAddCirclePresenter;
    /**
     * Assigned at the end of onCreate, after the listeners that use it; they only read it when
     * clicked, so it is set by then.
     */
    private AntiShake antiShake;
    private TextView mCount1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_circle);

        mAddCirclePresenter = new AddCirclePresenter(this);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar supplies its own back view and title TextView, so the default title and up
        // arrow are turned off.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true result skips the click; the "back" key is tracked apart from the
                // "publish" key used by the button.
                if (antiShake.check("back")) {
                    return;
                }

                finish();
            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("创建圈子");

        edit1 = findViewById(R.id.edit1);
        edit2 = findViewById(R.id.edit2);
        edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomItemDialog dialog = new BottomItemDialog(AddCircleActivity.this);
                dialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int pos) {
                        // Positions follow the order of the list built below: 0 gives 14 days, 1
                        // gives 21, 2 gives 30; any other position leaves the text unchanged.
                        if (pos == 0) {
                            edit2.setText("14天");
                        }
                        else if (pos == 1) {
                            edit2.setText("21天");
                        }
                        else if (pos == 2) {
                            edit2.setText("30天");
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // These labels must stay in step with the position checks above, since the
                // delegate writes the text from the index, not from the list.
                List<String> list = new ArrayList<>();
                list.add("14天");
                list.add("21天");
                list.add("30天");
                dialog.showItems(list);
            }
        });
        edit3 = findViewById(R.id.edit3);
        edit4 = findViewById(R.id.edit4);
        mCount1 = findViewById(R.id.count1);
        edit4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the untrimmed text, so spaces count: "ab " shows 3, although submit later
                // trims it to "ab".
                String info = edit4.getText().toString();
                int number = info.length();
                // Concatenating with an empty string matters: setText(int) would treat the number
                // as a string resource id.
                mCount1.setText(number+"");
            }
        });
        btn = findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (antiShake.check("publish")) {
                    return;
                }

                // Both required fields are checked after trimming, so a title of only spaces
                // counts as empty.
                String title = edit1.getText().toString().trim();
                String period = edit2.getText().toString().trim();

                if (TextUtils.isEmpty(title)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "输入你的标题", Toast.LENGTH_SHORT);
                    toast.setText("输入你的标题");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                if (TextUtils.isEmpty(period)) {
                    Toast toast = Toast.makeText(getApplicationContext(), "请选择周期", Toast.LENGTH_SHORT);
                    toast.setText("请选择周期");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }

                submit();

                // Disabled right after submitting to block a second request; within this class
                // only onFail turns it back on.
                btn.setEnabled(false);
            }
        });

        antiShake = new AntiShake();
    }

    /**
     * Re-reads all four fields trimmed; aim and content may be empty, and the fourth presenter
     * argument is always an empty string.
     */
    private void submit() {
        String title = edit1.getText().toString().trim();
        String days = edit2.getText().toString().trim();
        String aim = edit3.getText().toString().trim();
        String content = edit4.getText().toString().trim();

        if (!TextUtils.isEmpty(days)) {
            // Leaves only the number for the presenter, e.g. "21天" becomes "21".
            days = days.replace("天", "");
        }

        mAddCirclePresenter.addPlan(this, title, content, "", days, aim);
    }

    @Override
    public void onSuccess(long id, String name) {
        // Set before the dialog so the caller gets RESULT_OK whichever dialog button closes this
        // screen.
        setResult(RESULT_OK);
        CreateSuccessDialog dialog = new CreateSuccessDialog(this);
        dialog.setDelegate(new CreateSuccessDialog.Delegate() {
            @Override
            public void onStart() {
                // Opens DiaryActivity with the new id and a day count of zero, then closes this
                // screen.
                Intent intent = new Intent(AddCircleActivity.this, DiaryActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("sumDay", 0);
                startActivity(intent);

                finish();
            }

            @Override
            public void onShare() {
                // Loads the picture as a Bitmap; saving, compressing, sharing and finish all
                // happen inside onLoadSuccess.
                ImageLoaderManager.getInstance().loadImage(AddCircleActivity.this, Constant.picUrl, new ImageLoaderManager.OnLoadListener() {
                    @Override
                    public void onLoadSuccess(Bitmap bitmap) {
                        File outputFile = createImageFile();
                        // Without a temp file the share is abandoned, but the screen still closes.
                        if (outputFile == null) {
                            finish();
                            return;
                        }
                        String path = outputFile.getPath();

                        save(bitmap, path);

                        compress(path, id, name);

                        finish();
                    }
                });

                // The analytics event is sent as soon as share is pressed, before and regardless
                // of the image load.
                UmengUtil.onEventObject(AddCircleActivity.this, "v3_share_circle", null);
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onFail() {
        // Lets the user retry after a failed request.
        btn.setEnabled(true);
    }

    //图片压缩相关
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix has the pattern JPEG_yyyyMMdd_HHmmss; createTempFile adds random characters
        // and ".jpg", so two calls within one second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp;
        // The app's own external DCIM directory, the same one compress uses as its target.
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

        // Null when createTempFile threw, which onLoadSuccess treats as a reason to stop.
        return image;
    }

    /**
     * Overwrites the empty temp file with the bitmap as JPEG at quality 100; try-with-resources
     * closes the stream even when writing throws, and IO errors are only printed.
     */
    private void save(Bitmap bitmap, String path) {
        File f = new File(path);
        try (FileOutputStream fos = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Luban writes its output into the DCIM directory; ignoreBy(100) leaves files under 100 KB
     * uncompressed, and the filter skips empty paths.
     */
    private void compress(String path, final long id, final String name) {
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
                        // Decodes the compressed file, sends it as a byte array along with the
                        // name and the id as a string, then recycles the bitmap.
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                        ShareManager.getInstance().shareCircle(AddCircleActivity.this, name, "", id + "", Utils.bmpToByteArray(bitmap, false));
                        bitmap.recycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression error is only logged, and no share is made.
                        Log.e("luban", "compress", e);
                    }
                })
                .launch();
    }
}
