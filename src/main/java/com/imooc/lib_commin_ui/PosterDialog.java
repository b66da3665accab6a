/*
 * Shows a picture fetched from a URL in a centred, dimmed dialog and, on the save button, captures
 * what the image view draws and stores it as a PNG file and a media-store entry. The save button
 * calls save() at once when both storage permissions are held. Otherwise it asks for them under
 * SAVE, and the answer reaches the activity, which must pass it on to onRequestPermissionsResult.
 * save() runs drawView, then saveToGallery, which calls addToGallery. The dialog closes only when
 * a path comes back.
 */
package com.imooc.lib_commin_ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.imooc.lib_image_loader.app.ImageLoaderManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows a poster picture the server made (an article, topic, evaluation or video poster) and
 * saves it to the gallery. Saving needs the two storage permissions; when they are asked for,
 * the host activity forwards the answer to onRequestPermissionsResult.
 */
public class PosterDialog extends Dialog {

    /**
     * Request code matched in onRequestPermissionsResult; results carrying any other code are
     * ignored, so other permission requests of the host activity pass through untouched.
     */
    private static final int SAVE = 16;
    /**
     * Kept for the permission request and as the context for files, the media store and toasts in
     * the static helpers.
     */
    private final Activity activity;
    private final ImageView img;

    public PosterDialog(Activity activity) {
        super(activity, R.style.Custom_Dialog);
        this.activity = activity;
        // Inflated without a parent, so the root's own layout size is not applied; the window
        // attributes below set width, height, gravity and dim instead.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_poster, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // Darkens what lies behind the dialog to 70 percent.
        lp.dimAmount = 0.7f;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);

        img = view.findViewById(R.id.img);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions must be held; if either is missing, both are asked for under
                // SAVE, and the answer goes to the activity rather than to this dialog.
                if (hasStorage(activity)) {
                    save();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE);
                }
            }
        });
    }

    /**
     * The image load is started before the dialog shows and may finish after it appears; saving
     * before then captures whatever the view draws at that moment.
     */
    public void show(String imageUrl) {
        ImageLoaderManager.getInstance().displayImageForView(img, imageUrl);
        super.show();
    }

    private void save() {
        // On failure saveToGallery has already shown a toast, and the dialog stays open so the
        // user can press save again.
        if (saveToGallery(activity, drawView(img)) != null) {
            dismiss();
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == SAVE) {
            // Needs exactly two results, both granted; an empty array from an interrupted request
            // falls into the failure toast.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                save();
            } else {
                toast(activity, "授权失败，无法操作");
            }
        }
    }

    static boolean hasStorage(Activity activity) {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /** The view as drawn at its laid-out size. */
    static Bitmap drawView(View view) {
        // createBitmap throws on a zero width or height, so a view not yet laid out yields a 1x1
        // bitmap instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG into "sunschool" on external storage, adds it to the gallery and
     * says so; answers the file's path, or null (with a toast) when it could not be written.
     */
    static String saveToGallery(Activity activity, Bitmap bitmap) {
        // From Android 10 the file goes under the app's own pictures folder; earlier it goes under
        // the root of shared external storage.
        File dir = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sunschool")
                : new File(Environment.getExternalStorageDirectory(), "sunschool");
        // The result is not checked; if the folder is missing, opening the file throws an
        // IOException, which is caught below.
        dir.mkdirs();
        // The name has one-second resolution, so two saves within the same second write to the
        // same file name.
        File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".png");
        try {
            // The stream is closed before the media store is told, so the file is complete by
            // then.
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The uri from addToGallery, which is null if the insert failed, becomes the scan
            // intent's data.
            activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, addToGallery(activity, bitmap, file)));
        } catch (IOException e) {
            // An IOException can come from writing the file or from the media-store copy; either
            // way the caller gets null and the dialog stays open.
            toast(activity, "保存失败");
            return null;
        }
        toast(activity, "保存成功");
        return file.getPath();
    }

    /** Adds the PNG written to the file to the media store and answers its row's uri. */
    static Uri addToGallery(Activity activity, Bitmap bitmap, File file) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // from Android 10 the media store takes no file path (_data): it gets a copy of its own
        boolean copy = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (copy) {
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/sunschool");
        } else {
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        }
        // insert can answer null, in which case nothing is copied and null is returned.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // On Android 10 and later the bitmap is compressed a second time into the media store's
        // own file, separate from the file written in saveToGallery.
        if (copy && uri != null) {
            // openOutputStream can throw FileNotFoundException, an IOException that propagates to
            // saveToGallery.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return uri;
    }

    static void toast(Activity activity, String text) {
        // Uses the application context, so the toast does not depend on the activity's window, and
        // shows it in the middle of the screen.
        Toast toast = Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
