/*
 * Builds a shareable poster in a full-width dialog and saves a snapshot of its card to storage.
 * show fills the card's text at once and loads its images 200 ms later through ImageLoaderManager.
 * The save button checks both storage permissions. If they are granted, it creates an empty
 * timestamped file, renders the card view into a bitmap and writes it there. Otherwise it asks the
 * host activity, whose result must be passed back through onRequestPermissionsResult to take the
 * same path. After a successful write the file is added to the gallery, a toast is shown, the
 * Delegate gets the path and the dialog closes.
 */
package com.imooc.lib_commin_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.imooc.lib_commin_ui.utils.StatusBarUtil;
import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PosterDialog1 extends Dialog {
    private ImageView img;
    private TextView title;
    private ImageView avatar;
    private TextView name;
    private ImageView tag;
    private ImageView text;
    private ImageView qrcode;
    private TextView count;
    private TextView name1;
    private ImageView avatar1;
    private TextView title1;
    private View btn;
    private View cardview;
    /**
     * Request code for the storage permission request; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int SAVE = 16;
    private Activity activity;

    public PosterDialog1(@NonNull Context context) {
        super(context, R.style.Custom_Dialog);
        // The context must be an Activity, or this cast throws; the activity is needed to request
        // permissions, resolve the storage folder and send the scan broadcast.
        this.activity = (Activity) context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_poster1, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, height fitting the content, centered, with the background behind
        // dimmed to 70%.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        setCanceledOnTouchOutside(true);
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The card is the view later rendered into the saved image, so everything drawn inside it
        // ends up in the file.
        cardview = view.findViewById(R.id.cardview);
        img = view.findViewById(R.id.img);
        title = view.findViewById(R.id.title);
        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.name);
        tag = view.findViewById(R.id.tag);
        text = view.findViewById(R.id.text);
        qrcode = view.findViewById(R.id.qrcode);
        count = view.findViewById(R.id.count);
        name1 = view.findViewById(R.id.name1);
        avatar1 = view.findViewById(R.id.avatar1);
        title1 = view.findViewById(R.id.title1);
        btn = view.findViewById(R.id.btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both read and write permission must be granted; if either is missing, both are
                // requested again under code SAVE.
                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    File photoFile = createImageFile();
                    String photoPath = photoFile.getPath();
                    save(getBitmapFromView(cardview), photoPath);
                } else {
                    // The result arrives in the activity, not in this dialog, so nothing is saved
                    // until the activity forwards it to onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE);

                }
            }
        });
    }

    /**
     * Draws the view at its current laid-out size into a new ARGB_8888 bitmap, 4 bytes per pixel,
     * so a 1080×1600 card takes about 6.9 MB. Before layout, width or height is 0, createBitmap
     * throws, the exception is caught and null is returned.
     */
    public Bitmap getBitmapFromView(View view) {
        Bitmap returnedBitmap = null;
        try {
            //Define a bitmap with the same size as the view
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

            //Bind a canvas to it
            Canvas canvas = new Canvas(returnedBitmap);

            //Draw the view onto the canvas
            view.draw(canvas);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    private File createImageFile() {
        // The name has one-second resolution, so two saves within the same second produce the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp;
        // Files go into a "sunschool" folder, in the app's own Pictures folder from Android 10,
        // else at the root of external storage, created on first use.
        File storageDir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sunschool")
                : new File(Environment.getExternalStorageDirectory(), "sunschool");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        File image = new File(storageDir, imageFileName + ".jpg");

        // A file left by a save in the same second is deleted so that createNewFile starts from an
        // empty file.
        if (image.exists() && image.isFile()) {
            image.delete();
        }

        try {
            // A failure here is only logged; the File is still returned, and the FileOutputStream
            // in save then reports the problem.
            image.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Writes the bitmap as PNG, which ignores the quality value of 100 because it is lossless. If
     * opening or writing the file fails, the method returns early, so no gallery entry, toast,
     * delegate call or dismiss happens.
     */
    private void save(Bitmap newBitmap, String photoPath) {
        File file = new File(photoPath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Registers the file in MediaStore so it shows up in the gallery. The scan broadcast then
        // uses the returned content URI.
        Uri uri = null;
        try {
            // If registration throws, uri stays null and the broadcast is still sent without data.
            uri = PosterDialog.addToGallery(activity, newBitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(intent);
        Toast toast = Toast.makeText(getContext().getApplicationContext(), "保存成功", Toast.LENGTH_SHORT);
        toast.setText("保存成功");
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();

        // The delegate learns the path only after the file is written, and before the dialog
        // closes.
        if (delegate != null) {
            delegate.onShare(photoPath);
        }

        dismiss();
    }

    /**
     * Text fields are set right after showing. Images and the nickname wait 200 ms on a Handler
     * bound to the calling thread's looper. createType 1 hides the tag and shows the nickname; any
     * other value shows tagUrl in the tag view instead.
     */
    public void show(String activityName, String bgUrl, String userNickname, String headPicUrl, String participantsCount, String qrcodeUrl, String name1Text, String avatar1Url, int createType, String tagUrl, String textUrl) {
        super.show();
        title.setText(activityName);
        // Appends the fixed sentence to the count as given, so "12" becomes "12人正在参加，你也来试试吧~".
        count.setText(participantsCount+"人正在参加，你也来试试吧~");
        name1.setText(name1Text);
        // Wraps the activity name in curly quotes for the second title.
        title1.setText("“"+activityName+"”");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (createType == 1) {
                    tag.setVisibility(View.GONE);
                    TextPaint paint = name.getPaint();
                    paint.setTextSize(name.getTextSize());
                    // Cuts the nickname with a trailing ellipsis so it fits 160 dp, measured with
                    // the name view's own paint and text size.
                    CharSequence desc = TextUtils.ellipsize(userNickname, paint, StatusBarUtil.dip2px(getContext(), 160), TextUtils.TruncateAt.END);
                    name.setText(desc);
                } else {
                    tag.setVisibility(View.VISIBLE);
                    ImageLoaderManager.getInstance().displayImageForView(tag, tagUrl);
                }
                ImageLoaderManager.getInstance().displayImageForView(img, bgUrl);
                ImageLoaderManager.getInstance().displayImageForCircle(avatar, headPicUrl);
                ImageLoaderManager.getInstance().displayImageForCircle(avatar1, avatar1Url);
                ImageLoaderManager.getInstance().displayImageForView(qrcode, qrcodeUrl);
                // A null or empty textUrl falls back to the bundled text image.
                if (TextUtils.isEmpty(textUrl)) {
                    text.setImageResource(R.mipmap.text);
                }else
                ImageLoaderManager.getInstance().displayImageForView(text, textUrl);
            }
        }, 200L);
    }

    /**
     * Not a Dialog callback, so the host activity must call this from its own permission result.
     * It saves only when exactly two results come back and both are granted; otherwise a toast
     * reports that authorization failed.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == SAVE) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //获取权限，进行保存这张图片
                File photoFile = createImageFile();
                String photoPath = photoFile.getPath();
                save(getBitmapFromView(cardview), photoPath);
            } else {
                Toast toast = Toast.makeText(getContext().getApplicationContext(), "授权失败，无法操作", Toast.LENGTH_SHORT);
                toast.setText("授权失败，无法操作");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    public interface Delegate {
        /**
         * Receives the path of the poster file just written.
         */
        void onShare(String path);
    }

    /**
     * Optional; when null, saving still works but nobody is notified.
     */
    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

}
