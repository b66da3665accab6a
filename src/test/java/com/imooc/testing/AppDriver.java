package com.imooc.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_network.retrofit.HttpManager;
import com.imooc.server.StubServer;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Drives the app under Robolectric as a user would, against the shared backend stand-in.
 */
public final class AppDriver {

    /** Every Activity started here that the system has not yet destroyed. */
    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    private AppDriver() {
    }

    public static StubServer server() {
        try {
            return StubServer.shared();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, a frame at a time, until the condition holds, for at most 10 s of real time. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // a frame's worth of the app's clock, so that changed lists are laid out and drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            settle();
            boolean holds;
            try {
                holds = condition.call();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            if (holds) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets time pass on the app's clock, as between two taps of a user. */
    public static void pause() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        settle();
    }

    /** Runs what is posted, and destroys the Activities that finished, as the system does. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
            }
        }
    }

    /** Starts the Activity an Intent names, as the system would, shows it and lets its first calls be answered. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        // a user reads a screen once it has loaded: a view can read its layout's default until then
        loaded();
        return controller.get();
    }

    /** The app started from its icon, as the launcher starts it. */
    public static MainActivity openApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return launch(MainActivity.class, launch);
    }

    /**
     * The user comes back to an Activity from a screen above it: it stops and starts again, as
     * an Activity under a full screen does.
     */
    public static void returnTo(Activity activity) {
        controllerOf(activity).pause().stop().restart().resume();
        settle();
    }

    /** The phone is turned: the system rebuilds the Activity, and its fragments from their saved state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T turn(T activity) {
        return (T) controllerOf(activity).recreate().get();
    }

    private static ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new AssertionError(activity + " is not running");
    }

    /** The Activity the given one started next, launched. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getName() + " to start, got " + next);
        }
        return launch(type, next);
    }

    /** Signs a phone in through the backend's own SMS login, registering it when new. */
    public static void signIn(String phone) {
        try {
            call("GET", "admin/api/mobile/" + phone + "/" + md5(phone), null);
            String code = server().sms.get(phone);
            call("POST", "admin/api/mobile/register", "{\"mobile\":\"" + phone + "\"}");
            JsonObject token = call("POST", "auth/mobile/token/sms?mobile=" + phone + "&code=" + code + "&grant_type=mobile", "");
            TokenBean tokenBean = new TokenBean();
            tokenBean.setAccess_token(token.get("access_token").getAsString());
            tokenBean.setUser_id(token.get("user_id").getAsLong());
            TokenManager.getInstance().setTokenBean(app(), tokenBean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends the Activities of the last test, as the end of the app's process would, and forgets
     * the signed-in user that the app's singletons keep across tests.
     */
    public static void reset() {
        // An answer still on its way when a test ends would run in the next one (the main looper
        // outlives the test): let them all arrive and run here.
        loaded();
        for (ActivityController<? extends Activity> controller : running) {
            controller.pause().stop().destroy();
        }
        running.clear();
        signOut();
        // One JVM runs every test with a new Application, while ARouter, set up once, keeps the
        // first: hand it this test's, as the one process of a device would have.
        try {
            for (String type : new String[]{"com.alibaba.android.arouter.launcher._ARouter", "com.alibaba.android.arouter.core.LogisticsCenter"}) {
                Field context = Class.forName(type).getDeclaredField("mContext");
                context.setAccessible(true);
                context.set(null, app());
            }
            // The local broadcasts and the file provider keep the first test's Application and
            // its folders: let them take this test's.
            Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets every call in flight be answered and the answers run, as a user waits for a screen to load. */
    public static void loaded() {
        List<OkHttpClient> clients = httpClients();
        // twice: an answer that ran may have made the next call
        for (int i = 0; i < 2; i++) {
            waitFor("the calls in flight", () -> {
                for (OkHttpClient client : clients) {
                    if (client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount() > 0) {
                        return false;
                    }
                }
                return true;
            });
        }
    }

    /**
     * The HTTP clients calls go out on: the network library's, made anew with each test's
     * Application, those of the services the RequestCenters keep from their first use, and the
     * older OkHttp path's.
     */
    private static List<OkHttpClient> httpClients() {
        List<OkHttpClient> clients = new ArrayList<>();
        try {
            Field retrofit = HttpManager.class.getDeclaredField("mRetrofit");
            retrofit.setAccessible(true);
            Object built = retrofit.get(HttpManager.getInstance());
            if (built == null) {
                return clients;
            }
            clients.add((OkHttpClient) ((Retrofit) built).callFactory());
            for (String center : new String[]{"com.imooc.ft_home.api.RequestCenter", "com.imooc.ft_login.api.RequestCenter"}) {
                Field api = Class.forName(center).getDeclaredField("Api");
                api.setAccessible(true);
                // the service is a proxy of its Retrofit
                InvocationHandler handler = Proxy.getInvocationHandler(api.get(null));
                Field outer = handler.getClass().getDeclaredField("this$0");
                outer.setAccessible(true);
                clients.add((OkHttpClient) ((Retrofit) outer.get(handler)).callFactory());
            }
            // the older OkHttp path's own client
            Field common = Class.forName("com.imooc.lib_network.okhttp.CommonOkHttpClient").getDeclaredField("mOkHttpClient");
            common.setAccessible(true);
            clients.add((OkHttpClient) common.get(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return clients;
    }

    public static void signOut() {
        TokenManager.getInstance().removeTokenBean(app());
        TokenManager.getInstance().removeUserBean();
    }

    /** One authorised call to the backend, as the app would make it. */
    public static JsonObject call(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        String token = TokenManager.getInstance().getAccess_token(app());
        if (!token.isEmpty()) {
            c.setRequestProperty("Authorization", "Bearer " + token);
        }
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        int status = c.getResponseCode();
        try (InputStreamReader in = new InputStreamReader(status < 400 ? c.getInputStream() : c.getErrorStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static String md5(String text) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())));
    }

    /** Answers the system's permission dialog of the screen with "allow". */
    public static void allow(Activity screen) {
        org.junit.Assert.assertEquals(android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        settle();
    }

    /** Acts as the system's picker the screen asked for, which hands back file. */
    public static void pick(Activity screen, java.io.File file) {
        Intent request = shadowOf(app()).getNextStartedActivity();
        org.junit.Assert.assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        settle();
    }

    /** A small PNG picture in the app's cache, as a gallery would hand it. */
    public static java.io.File picture(String name, int rgb) throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.File file = new java.io.File(app().getCacheDir(), name);
        javax.imageio.ImageIO.write(image, "png", file);
        return file;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The visible texts under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The list's row that shows text, scrolled into view, once the list has loaded it. */
    public static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                settle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }
}
