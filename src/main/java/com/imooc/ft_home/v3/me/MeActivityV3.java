/*
 * Shows and edits the signed-in user's profile: avatar, nickname and gender, plus entry points
 * into LoginImpl's register and children screens. An avatar change follows this path: a bottom
 * dialog, then a permission check, then the camera or gallery via startActivityForResult, then
 * onActivityResult, then Luban compression, and finally MePresenter.editInfo uploads the file.
 * After a successful edit, and on every onResume, the screen asks LoginImpl for the user again.
 * The avatar, nickname and gender views are only written in onUserEvent, which EventBus calls on
 * the main thread. The fields mAvatarPath and mImageUri carry the camera or crop output file from
 * the launching method to onActivityResult.
 */
package com.imooc.ft_home.v3.me;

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
import androidx.core.content.FileProvider;

import com.imooc.ft_home.R;
import com.imooc.ft_home.utils.FileUtils;
import com.imooc.ft_home.view.iview.IMeView;
import com.imooc.ft_home.view.presenter.MePresenter;
import com.imooc.ft_home.view.setting.EditNameActivity;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_commin_ui.utils.AntiShake;
import com.imooc.lib_commin_ui.utils.UmengUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class MeActivityV3 extends BaseActivity implements IMeView {

    private ImageView back;
    private TextView title;

    private AntiShake antiShake;

    private MePresenter mMePresenter;

    /**
     * These codes serve both as permission request codes and as activity request codes, so each
     * must stay distinct.
     */
    private static final int TAKE_PHOTO = 1;
    private static final int ALBUM = 2;
    private static final int CROP = 3;
    /**
     * This is the file path the camera or crop activity writes into. It is read back in
     * onActivityResult, because the result intent does not carry that path.
     */
    private String mAvatarPath;
    private Uri mImageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_me_v3);
        mMePresenter = new MePresenter(this);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("back")) return;
                finish();
            }
        });
        title.setText("个人信息");

        findViewById(R.id.avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("avatar")) return;

                BottomItemDialog itemDialog = new BottomItemDialog(MeActivityV3.this);
                itemDialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {
                        // Position 0 is the first item added below (camera), and position 1 is the
                        // album.
                        if (position == 0) {
                            if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
                                // The request is tagged TAKE_PHOTO, which
                                // onRequestPermissionsResult matches to retry takePhoto once all
                                // three permissions are granted.
                                requestPermission(TAKE_PHOTO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                            } else {
                                takePhoto();
                            }
                        } else if (position == 1) {
                            if(!hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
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
                List<String> datas = new ArrayList<>();
                datas.add("拍照");
                datas.add("相册");
                itemDialog.showItems(datas);
            }
        });
        findViewById(R.id.nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("nickname")) return;

                startActivity(new Intent(MeActivityV3.this, EditNameActivity.class));
            }
        });

        findViewById(R.id.gender).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("gender")) return;
                BottomItemDialog bottomItemDialog = new BottomItemDialog(MeActivityV3.this);
                bottomItemDialog.setDelegate(new BottomItemDialog.Delegate() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            // Nothing is sent when getUser_id returns 0. The gender is sent as "0"
                            // or "1", the same codes onUserEvent maps back to labels.
                            long user_id = LoginImpl.getInstance().getUser_id(MeActivityV3.this);
                            if (user_id != 0) {
                                mMePresenter.editInfo(MeActivityV3.this, "" + user_id, "0");
                            }
                        } else if (position == 1) {
                            long user_id = LoginImpl.getInstance().getUser_id(MeActivityV3.this);
                            if (user_id != 0) {
                                mMePresenter.editInfo(MeActivityV3.this, "" + user_id, "1");
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                List<String> datas = new ArrayList<>();
                datas.add("男");
                datas.add("女");
                bottomItemDialog.showItems(datas);
            }
        });

        findViewById(R.id.change_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("change_info")) return;

                LoginImpl.getInstance().register(MeActivityV3.this, true);
            }
        });

        findViewById(R.id.manager).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (antiShake.check("manager")) return;

                LoginImpl.getInstance().children(MeActivityV3.this);
            }
        });

        // These views are bound here but filled only by onUserEvent.
        mAvatarIv = findViewById(R.id.iv_avatar);
        mNickNameTv = findViewById(R.id.tv_nickname);
        mGenderTv = findViewById(R.id.tv_gender);

        antiShake = new AntiShake();



        // This records an analytics event each time the screen is created.
        UmengUtil.onEventObject(MeActivityV3.this, "v3_personal_information", null);

    }

    /**
     * These loading callbacks are empty, so presenter requests show no progress UI.
     */
    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void onChangeAvatarSuccess() {
        // The avatar was uploaded, so the user is fetched again to show the new image.
        LoginImpl.getInstance().getUser(MeActivityV3.this);
    }

    @Override
    public void onChangeGenderSuccess() {
        LoginImpl.getInstance().getUser(MeActivityV3.this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The user is fetched again on every resume, so edits made on screens such as
        // EditNameActivity appear on return.
        LoginImpl.getInstance().getUser(MeActivityV3.this);

    }

    private void takePhoto() {
        Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // With no camera app to handle the intent, nothing happens.
        if (takePhotoIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = createImageFile();

            if (imageFile != null) {
                // The path is saved before launching because onActivityResult compresses from
                // mAvatarPath.
                mAvatarPath = imageFile.getPath();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) mImageUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
                else mImageUri = Uri.fromFile(imageFile);
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);

                // The camera writes the image into imageFile because of EXTRA_OUTPUT.
                startActivityForResult(takePhotoIntent, TAKE_PHOTO);

            }
        }
    }

    private File createImageFile() {
        // The prefix is a timestamp in yyyyMMdd_HHmmss form. createTempFile adds random
        // characters, so two files made in the same second still differ.
        String imageFileName = "JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        File imageFile = null;
        try {
            imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return imageFile;
    }

    private void openAlbum() {
        Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
        albumIntent.setType("image/*");

        startActivityForResult(albumIntent, ALBUM);
    }

    private void cropImageUri(Uri uri) {
        // This asks the system crop activity for a square 1:1 crop scaled to 500 by 500 pixels.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(uri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 500);
        cropIntent.putExtra("outputY", 500);
        cropIntent.putExtra("scale", true);

        File imageFile = createImageFile();
        // When the output file cannot be created, no EXTRA_OUTPUT is set and mAvatarPath keeps its
        // previous value.
        if (imageFile != null) {
            mAvatarPath = imageFile.getPath();
            Uri outputUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) outputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", imageFile);
            else outputUri = Uri.fromFile(imageFile);
            cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        }
        cropIntent.putExtra("return-data", true);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        cropIntent.putExtra("noFaceDetection", true);

        startActivityForResult(cropIntent, CROP);
    }

    private ImageView mAvatarIv;
    private TextView mNickNameTv;
    private TextView mGenderTv;
    private UserBean userBean;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == TAKE_PHOTO) {
            // The length check guards the three indexes. Results follow the request order: read,
            // write, then camera. An empty array from a cancelled prompt falls through to the
            // toast.
            if(grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
                takePhoto();
            }else {
                // The toast is centered with the same message for a denied camera or album
                // request.
                Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                toast.setText("授权失败，无法操作");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (requestCode == ALBUM) {
            // For the album, only the two storage permissions were requested, so two results are
            // checked.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                openAlbum();
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                toast.setText("授权失败，无法操作");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed activity is ignored, and the avatar stays unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == TAKE_PHOTO) {
                // mImageUri is only set when a capture file was created, so mAvatarPath then
                // points at the photo.
                if (mImageUri != null) {
                    compress(mAvatarPath);
                }
            } else if (requestCode == ALBUM) {
                // The gallery returns a URI, which FileUtils turns into a file path for Luban to
                // load.
                compress(FileUtils.getPathFromUri(this, data.getData()));
            } else if (requestCode == CROP) {
                // The crop activity wrote its result to the file recorded in mAvatarPath by
                // cropImageUri.
                compress(mAvatarPath);
            }
        }
    }

    private void compress(String path) {
        // Luban leaves images under 500 KB uncompressed, writes output into the app's DCIM folder,
        // and skips empty paths through the filter.
        Luban.with(this)
                .load(path)
                .ignoreBy(500)
                .setTargetDir(this.getExternalFilesDir(Environment.DIRECTORY_DCIM).getPath())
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
                    public void onSuccess(File compressedFile) {
                        // The compressed file is uploaded only when a user id is available. On
                        // success, the presenter's onChangeAvatarSuccess callback reloads the
                        // user.
                        long user_id = LoginImpl.getInstance().getUser_id(MeActivityV3.this);
                        if (user_id != 0) {
                            mMePresenter.editInfo(MeActivityV3.this, "" + user_id, compressedFile);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure is only logged, so the user sees no message.
                        Log.e("luban", "compress", e);
                    }
                })
                .launch();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent userEvent) {
        // The latest user is kept, and the three profile views are redrawn on the main thread as
        // set by ThreadMode.MAIN.
        userBean = userEvent.userBean;

        // The avatar URL is loaded as a circular image.
        ImageLoaderManager.getInstance().displayImageForCircle(mAvatarIv, userBean.getAvatarUrl());
        mNickNameTv.setText(userBean.getNickname());

        String sex = userBean.getSex();
        // Sex codes other than "0" and "1" leave the gender text as it was.
        if ("0".equals(sex)) {
            mGenderTv.setText("男");
        } else if ("1".equals(sex)) {
            mGenderTv.setText("女");
        }
    }
}
