/*
 * Shows and edits the signed-in user's profile. Avatar, nickname and gender are redrawn from each
 * UserEvent, and onResume calls LoginImpl.getUser every time the screen comes back. Changing the
 * avatar goes through a permission check, then either a camera capture into a temp file or a
 * gallery pick, then Luban compression, then MePresenter.editInfo with the compressed file. Gender
 * choices go straight to editInfo as "0" or "1", and both presenter success callbacks call getUser
 * again. TAKE_PHOTO and ALBUM serve as request codes for both permission requests and activity
 * results, so both callbacks switch on the same constants.
 */
package com.imooc.ft_home.view.setting;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.imooc.ft_home.R;
import com.imooc.ft_home.utils.FileUtils;
import com.imooc.ft_home.view.iview.IMeView;
import com.imooc.ft_home.view.presenter.MePresenter;
import com.imooc.lib_base.ft_login.model.LogoutEvent;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 个人设置界面
 */

public class MeActivity extends BaseActivity implements IMeView {

    private Toolbar mToolbar;
    private TextView mTitle;
    private ImageView mAvatarIv;
    private MePresenter mMePresenter;
    private TextView mNickNameTv;
    private TextView mGenderTv;
    /**
     * Last user received from a UserEvent; null until the first one arrives.
     */
    private UserBean userBean;
    private AntiShake antiShake;

    /**
     * Used both as a permission request code and as an activity request code, so
     * onRequestPermissionsResult and onActivityResult both branch on it.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int ALBUM = 2;
    /**
     * Only cropImageUri starts an activity with this code; its result is compressed from
     * mAvatarPath.
     */
    private static final int CROP = 3;

    /**
     * Set only by takePhoto; onActivityResult compresses a capture only when this is non-null.
     */
    private Uri mImageUri;
    /**
     * Path of the temp file made by takePhoto or cropImageUri, which the camera or crop screen
     * writes into and compress later reads.
     */
    private String mAvatarPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);

        mMePresenter = new MePresenter(this);

        /**
         * toolbar
         */
        // 找到标题栏
        mToolbar = findViewById(R.id.toolbar);
        // 将标题栏当作ActionBar
        setSupportActionBar(mToolbar);
        // 隐藏标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // 监听
        mToolbar.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every handler in this activity returns early when antiShake.check is true for
                // its own key, so keys such as "back" and "avatar" are checked separately.
                if (antiShake.check("back")) {
                    return;
                }

                finish();
            }
        });
        mToolbar.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mTitle = mToolbar.findViewById(R.id.title);
        mTitle.setText("个人设置");

        findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("avatar")) {
                    return;
                }

                BottomItemDialog dialog = new BottomItemDialog(MeActivity.this);
                dialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {

                        // Position 0 is the first item added below (camera), which needs storage
                        // and camera permissions; position 1 (album) needs storage only.
                        if (position == 0) {

                            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                                // When permissions are missing, the TAKE_PHOTO code lets
                                // onRequestPermissionsResult call takePhoto once all three are
                                // granted.
                                requestPermission(TAKE_PHOTO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                            } else {
                                takePhoto();
                            }
                        } else if (position == 1) {
                            if (!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Same pattern with the ALBUM code, which leads to openAlbum after
                                // both storage permissions are granted.
                                requestPermission(ALBUM, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else {
                                openAlbum();
                            }
                        }

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                // The order added here sets the positions the delegate above checks: 0 for the
                // first item, 1 for the second.
                List<String> items = new ArrayList<>();
                items.add("拍照");
                items.add("相册");
                dialog.showItems(items);
            }
        });

        findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("nickname")) {
                    return;
                }

                startActivity(new Intent(MeActivity.this, EditNameActivity.class));
            }
        });

        findViewById(R.id.gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("gender")) {
                    return;
                }

                BottomItemDialog dialog = new BottomItemDialog(MeActivity.this);
                dialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {

                        // Position 0 sends sex code "0" and position 1 sends "1"; onUserEvent maps
                        // the same codes back to the labels in the same order.
                        if (position == 0) {
                            long user_id = LoginImpl.getInstance().getUser_id(MeActivity.this);
                            // A user id of 0 sends no request, so nothing changes.
                            if (user_id != 0) {
                                mMePresenter.editInfo(MeActivity.this, "" + user_id, "0");
                            }
                        } else if (position == 1) {
                            long user_id = LoginImpl.getInstance().getUser_id(MeActivity.this);
                            if (user_id != 0) {
                                mMePresenter.editInfo(MeActivity.this, "" + user_id, "1");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });

                List<String> items = new ArrayList<>();
                items.add("男");
                items.add("女");
                dialog.showItems(items);

            }
        });

        findViewById(R.id.change_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("change_info")) {
                    return;
                }

                LoginImpl.getInstance().register(MeActivity.this, true);
            }
        });

        mAvatarIv = findViewById(R.id.iv_avatar);
        mNickNameTv = findViewById(R.id.tv_nickname);
        mGenderTv = findViewById(R.id.tv_gender);

        /**
         * 注销登陆
         */
        findViewById(R.id.zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("zhuxiao")) {
                    return;
                }

                LoginImpl.getInstance().signOut(MeActivity.this);
            }
        });

        findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (antiShake.check("logout")) {
                    return;
                }

                TipDialog tipDialog = new TipDialog(MeActivity.this);
                tipDialog.setDelegate(new TipDialog.Delegate() {
                    @Override
                    public void onSure() {
                        // On confirm, the stored token and cached user are removed first. Then a
                        // LogoutEvent with code 1 is posted on the default EventBus and the screen
                        // closes.
                        LoginImpl.getInstance().removeTokenBean(MeActivity.this);
                        LoginImpl.getInstance().removeUserBean();
                        LogoutEvent event = new LogoutEvent();
                        event.code = 1;
                        EventBus.getDefault().post(event);
                        finish();

                    }

                    @Override
                    public void onCancel() {

                    }
                });

                tipDialog.show("提示", "是否退出", true);
            }
        });

        // Created after all listeners are attached; they only use it on clicks, which happen after
        // onCreate returns.
        antiShake = new AntiShake();
    }

    @Override
    public void onChangeAvatarSuccess() {
        // After a successful avatar upload the user is fetched again so the new avatar URL can
        // reach onUserEvent.
        LoginImpl.getInstance().getUser(MeActivity.this);
    }

    @Override
    public void onChangeGenderSuccess() {
        LoginImpl.getInstance().getUser(MeActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including from EditNameActivity, so a saved
        // nickname shows once the reloaded user arrives.
        LoginImpl.getInstance().getUser(MeActivity.this);
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    /**
     * Starts the camera with its output set to a new temp file. The file's path is kept in
     * mAvatarPath so onActivityResult can compress it. Nothing happens when no camera app resolves
     * the intent or the temp file cannot be created.
     */
    private void takePhoto() {

        // 指定启动的Activity
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (intent.resolveActivity(getPackageManager()) != null) {
            File file = createImageFile();

            if (file != null) {
                mAvatarPath = file.getPath();

                if (Build.VERSION.SDK_INT >= 24) {
                    mImageUri = FileProvider.getUriForFile(MeActivity.this, getPackageName() + ".fileprovider", file);
                } else {
                    mImageUri = Uri.fromFile(file);
                }

                //当使用拍照的时候，需要指定让它拍完照后将图片存放到哪里
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                startActivityForResult(intent, TAKE_PHOTO);
            }

        }
    }

    /**
     * Compresses the image at path with Luban into the app's external DCIM directory, then uploads
     * the result through editInfo when the user id is non-zero. Luban skips files under 500 KB, as
     * set by ignoreBy. Failures are only logged.
     */
    private void compress(String path) {

        Luban.with(this)
                .load(path)
                .ignoreBy(500)
                .setTargetDir(getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Returns false for a null or empty path, such as when FileUtils cannot
                        // resolve a gallery Uri.
                        if (!TextUtils.isEmpty(path)) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {

                        // Checked when compression finishes, so a user who signed out in the
                        // meantime gets no upload.
                        long user_id = LoginImpl.getInstance().getUser_id(MeActivity.this);
                        if (user_id != 0) {
                            mMePresenter.editInfo(MeActivity.this, "" + user_id, file);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("luban", "compress", e);
                    }
                }).launch();
    }

    /**
     * 创建图片
     */
    private File createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile inserts random characters between this prefix and ".jpg", so two files
        // made in the same second still get different names.
        String imageFileName = "JPEG_" + timeStamp;

        File storageDir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File image = null;
        try {
            image = File.createTempFile(imageFileName,  /* prefix */   ".jpg",         /* suffix */
                    storageDir      /* directory */);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Null when createTempFile throws; takePhoto and cropImageUri both check for null before
        // using it.
        return image;
    }

    private void openAlbum() {
        // Lets the user pick any image; the returned content Uri is turned into a file path in
        // onActivityResult.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM);
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 500 by 500. The output goes to a new
     * temp file whose path replaces mAvatarPath, and the result comes back under CROP. If the temp
     * file cannot be made, no output Uri is set and the path from any earlier attempt stays.
     */
    private void cropImageUri(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);
        intent.putExtra("outputY", 500);
        intent.putExtra("scale", true);

        File file = createImageFile();

        if (file != null) {
            mAvatarPath = file.getPath();

            Uri outputUri;
            if (Build.VERSION.SDK_INT >= 24) {
                outputUri = FileProvider.getUriForFile(MeActivity.this, getPackageName() + ".fileprovider", file);
            } else {
                outputUri = Uri.fromFile(file);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }

        intent.putExtra("return-data", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, CROP);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case TAKE_PHOTO:
                // The length check makes sure all three results exist before indexing them. They
                // come in the order requested: read storage, write storage, camera. An empty
                // result array falls through to the failure toast.
                if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                    toast.setText("授权失败，无法操作");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                break;
            case ALBUM:

                // Same check for the two storage permissions requested under ALBUM.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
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

        // A cancelled or failed result leaves mImageUri and mAvatarPath unchanged and uploads
        // nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case TAKE_PHOTO:

                // A non-null mImageUri means takePhoto set the output file, so the capture is read
                // back from mAvatarPath.
                if (mImageUri != null) {
                    compress(mAvatarPath);
                }

                break;
            case ALBUM:

                // The picked image's content Uri is resolved to a file path by FileUtils before
                // compression.
                compress(FileUtils.getPathFromUri(MeActivity.this, data.getData()));

                break;
            case CROP:

                compress(mAvatarPath);

                break;

                default:
                    break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {

        // Kept so the latest user is available after the event.
        userBean = event.userBean;

        ImageLoaderManager.getInstance().displayImageForCircle(mAvatarIv, userBean.getAvatarUrl());
        mNickNameTv.setText(userBean.getNickname());

        String sex = userBean.getSex();
        // Code "0" shows the first gender label and "1" the second; any other value leaves the
        // text as it was.
        if ("0".equals(sex)) {
            mGenderTv.setText("男");
        } else if ("1".equals(sex)) {

            mGenderTv.setText("女");
        }
    }
}
