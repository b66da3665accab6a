/*
 * Host stand-in: what Android does when the user taps the app's icon, under Robolectric. It
 * creates the Application from the manifest (Robolectric does this before the run), launches the
 * launcher Activity, follows the Activities it starts, prints each shown screen's class and
 * visible texts, and saves a screenshot of each under target/screens/.
 * Run: mvn test -Dtest=StartApp
 */
package com.imooc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.imooc.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        System.out.println("backend stand-in: " + StubServer.shared().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity last = follow(app, launch);
        tapTabs(last);
        System.out.println("second start:");
        follow(app, launch);
    }

    private int shown;

    /** Shows the Activity the intent names and those it goes on to, and answers a consent. */
    private Activity follow(Application app, Intent intent) throws IOException {
        Activity activity = null;
        // Unlike a device, which starts every Activity the app asks for, this stops after 12
        // screens in all; shown is shared with tapTabs and never reset, so the second start in
        // start() gets only the screens left over.
        while (intent != null && shown < 12) {
            activity = show(intent, ++shown);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A user on a device chooses whether to agree; here a showing dialog with a view whose
            // text is exactly 同意 is tapped at once, and any other dialog is left open.
            if (dialog != null && dialog.isShowing()) {
                View agree = find(dialog.getWindow().getDecorView(), "同意");
                if (agree != null) {
                    System.out.println("  tap: 同意");
                    agree.performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
            intent = shadowOf(activity).getNextStartedActivity();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        return activity;
    }

    /** Taps each button of the bottom tab bar (the RadioGroup of the screen) and shows the result. */
    private void tapTabs(Activity activity) throws IOException {
        RadioGroup tabs = findTabs(activity.getWindow().getDecorView());
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            if (!(tab instanceof RadioButton)) {
                continue;
            }
            System.out.println("tap tab: " + ((RadioButton) tab).getText());
            tab.performClick();
            settle();
            print(activity, ++shown);
        }
    }

    private static RadioGroup findTabs(View view) {
        RadioGroup found = null;
        if (view instanceof RadioGroup) {
            found = (RadioGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RadioGroup inner = findTabs(((ViewGroup) view).getChildAt(i));
                if (inner != null && (found == null || inner.getChildCount() > found.getChildCount())) {
                    found = inner;
                }
            }
        }
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the app's requests to the backend come back before the screen is read. */
    private static void settle() {
        // A device waits as long as replies take; this waits a fixed 15 rounds of 100 ms, about
        // 1.5 s, so a reply that comes later is missing from the printed texts and the screenshot.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Starts one Activity as the system would, and prints and saves what it shows.
     */
    static Activity show(Intent intent, int index) throws IOException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        print(activity, index);
        return activity;
    }

    static void print(Activity activity, int index) throws IOException {
        Class<?> type = activity.getClass();
        View screen = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View dialogView = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("screen " + index + ": " + type.getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.println("  texts: " + texts(screen, new ArrayList<>()));
        if (dialogView != null) {
            System.out.println("  dialog " + dialog.getClass().getName() + ": " + texts(dialogView, new ArrayList<>()));
        }
        File file = new File("target/screens/" + index + "-" + type.getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screenshot(screen, dialogView).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file.getPath());
    }

    static List<String> texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * The screen, dimmed, with the dialog drawn centred over it when one shows.
     */
    static Bitmap screenshot(View screen, View dialog) {
        // The real screen size varies by device; every screenshot here is laid out at a fixed 1080
        // by 1920 pixels.
        int width = 1080;
        int height = 1920;
        layout(screen, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            canvas.drawColor(Color.argb(160, 0, 0, 0));
            int dialogWidth = dialog.getLayoutParams() != null && dialog.getLayoutParams().width > 0
                    ? dialog.getLayoutParams().width : width * 9 / 10;
            dialog.measure(View.MeasureSpec.makeMeasureSpec(dialogWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            dialog.layout(0, 0, dialog.getMeasuredWidth(), dialog.getMeasuredHeight());
            canvas.save();
            canvas.translate((width - dialog.getMeasuredWidth()) / 2f, (height - dialog.getMeasuredHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }
}
