package com.mx.quasatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.mx.quasatra.models.Item;
import com.mx.quasatra.models.MXPickerType;
import com.mx.quasatra.observer.ImageChangeObserver;
import com.mx.quasatra.observer.VideoChangeObserver;
import com.mx.quasatra.utils.BarColorChangeBiz;
import com.mx.quasatra.utils.MXPermissionBiz;
import com.mx.quasatra.utils.MXPickerFormatBiz;
import com.mx.quasatra.utils.source_loader.MXImageSource;
import com.mx.quasatra.utils.source_loader.MXVideoSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The Kotlin media library against Robolectric's FakeMediaProvider, which answers
 * content://media/ here (one provider per test). Like a device, it sets date_added itself and
 * refuses _data from apps targeting Android 11+; unlike one, it keeps images and videos in one
 * table and scans no files, so a test scans one kind at a time and {@link #mediaScanner} fills
 * _size in.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /** A camera app on Android 10+: inserts the row, then writes the file through its uri. */
    private Uri shoot(Uri collection, String name, String mime, int bytes, long durationMs)
            throws Exception {
        ContentValues v = new ContentValues();
        v.put(MediaColumns.DISPLAY_NAME, name);
        v.put(MediaColumns.MIME_TYPE, mime);
        v.put(MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // on a device the scanner reads the duration from the file; these bytes hold none
        if (durationMs > 0) v.put(MediaColumns.DURATION, durationMs);
        Uri uri = resolver.insert(collection, v);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(new byte[bytes]);
        }
        mediaScanner(collection);
        return uri;
    }

    /** What the device's media scanner does for a written file: record its size. */
    private void mediaScanner(Uri collection) {
        try (Cursor c = resolver.query(collection, new String[] {MediaColumns._ID, MediaColumns.DATA},
                MediaColumns.SIZE + " IS NULL", null, null)) {
            while (c.moveToNext()) {
                ContentValues v = new ContentValues();
                v.put(MediaColumns.SIZE, new File(c.getString(1)).length());
                resolver.update(ContentUris.withAppendedId(collection, c.getLong(0)), v, null, null);
            }
        }
    }

    private String column(Uri uri, String column) {
        try (Cursor c = resolver.query(uri, new String[] {column}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** A downloader's row whose file is still named *.downloading. */
    private void stillDownloading(Uri uri) {
        ContentValues v = new ContentValues();
        v.put(MediaColumns.DATA, column(uri, MediaColumns.DATA) + ".downloading");
        resolver.update(uri, v, null, null);
    }

    @Test
    public void imageScanListsStoredImagesNewestFirst() throws Exception {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri old = shoot(images, "old.jpg", "image/jpeg", 10, 0);
        Thread.sleep(1000); // the provider stamps date_added in seconds from the real clock
        shoot(images, "empty.jpg", "image/jpeg", 0, 0);
        stillDownloading(shoot(images, "part.jpg", "image/jpeg", 10, 0));
        Uri neu = shoot(images, "new.png", "image/png", 10, 0);

        List<Item> items = MXImageSource.INSTANCE.scan(app);
        assertEquals(2, items.size());
        Item first = items.get(0);
        assertEquals(neu, first.getUri());
        assertEquals(column(neu, MediaColumns.DATA), first.getPath());
        assertEquals("image/png", first.getMimeType());
        assertEquals(Long.parseLong(column(neu, MediaColumns.DATE_ADDED)) * 1000, first.getTime());
        assertEquals("new.png", first.getName());
        assertEquals(MXPickerType.Image, first.getType());
        assertEquals(old, items.get(1).getUri());
    }

    @Test
    public void videoScanGivesDurationInSeconds() throws Exception {
        Uri videos = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Uri old = shoot(videos, "old.mp4", "video/mp4", 10, 3000);
        Thread.sleep(1000);
        shoot(videos, "empty.mp4", "video/mp4", 0, 3000);
        stillDownloading(shoot(videos, "part.mp4", "video/mp4", 10, 3000));
        Uri neu = shoot(videos, "new.mp4", "video/mp4", 10, 65432);

        List<Item> items = MXVideoSource.INSTANCE.scan(app);
        assertEquals(2, items.size());
        Item first = items.get(0);
        assertEquals(neu, first.getUri());
        assertEquals(column(neu, MediaColumns.DATA), first.getPath());
        assertEquals("video/mp4", first.getMimeType());
        assertEquals("new.mp4", first.getName());
        assertEquals(MXPickerType.Video, first.getType());
        assertEquals(65, first.getDuration());
        assertEquals(old, items.get(1).getUri());
    }

    @Test
    public void saveRegistersAnImageSoTheScanListsIt() throws Exception {
        // Android 11+ refuses the rows save inserts (_data is read-only for apps targeting 11+, and
        // image/* or video/* names no file type). A video has no fallback: save reports false.
        File clip = new File(app.getFilesDir(), "clip.mp4");
        try (OutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[10]);
        }
        assertFalse(MXVideoSource.INSTANCE.save(app, clip));
        assertTrue(MXVideoSource.INSTANCE.scan(app).isEmpty());

        // an image goes in as a new JPEG instead
        File photo = new File(app.getFilesDir(), "photo.png");
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(MXImageSource.INSTANCE.save(app, photo));
        mediaScanner(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        List<Item> items = MXImageSource.INSTANCE.scan(app);
        assertEquals(1, items.size());
        assertTrue(items.get(0).getName().startsWith("photo.png"));
        assertEquals("image/jpeg", items.get(0).getMimeType());
    }

    @Test
    public void observersCallBackForTheirOwnKindOnly() {
        int[] calls = new int[2];
        Uri external = Uri.parse("content://media/external");
        resolver.registerContentObserver(external, true, new ImageChangeObserver(() -> { calls[0]++; return null; }));
        resolver.registerContentObserver(external, true, new VideoChangeObserver(() -> { calls[1]++; return null; }));

        // what the media provider notifies after a row of each kind changes
        resolver.notifyChange(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(0, calls[1]);
        resolver.notifyChange(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void permissionResultReflectsTheRequestedPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] wanted = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).denyPermissions(wanted);
        MXPermissionBiz.INSTANCE.requestPermission(activity, wanted);
        assertFalse(MXPermissionBiz.INSTANCE.permissionResult(activity));
        shadowOf(app).grantPermissions(wanted);
        assertTrue(MXPermissionBiz.INSTANCE.permissionResult(activity));
    }

    @Test
    public void fullScreenSetsTheNavigationColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(BarColorChangeBiz.INSTANCE.setFullScreen(activity, Color.RED));
        assertEquals(Color.RED, activity.getWindow().getNavigationBarColor());
    }

    @Test
    public void timeToStringShowsHoursOnlyWhenThereAreAny() {
        assertEquals("01:02:05", MXPickerFormatBiz.INSTANCE.timeToString(3725));
        assertEquals("01:05", MXPickerFormatBiz.INSTANCE.timeToString(65));
    }
}
