package com.imooc.ft_home;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.me.BindingActivity;
import com.imooc.ft_home.v3.me.MeActivityV3;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_home.v3.me.SettingActivityV3;
import com.imooc.ft_home.v3.medal.MedalActivity;
import com.imooc.ft_home.view.setting.EditNameActivity;
import com.imooc.ft_login.ChildrenActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.ft_login.RegisterActivity;
import com.imooc.ft_login.SignOutActivity;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.MedalDialog;
import com.imooc.lib_update.update.UpdateDialog;
import com.imooc.lib_update.update.utils.Utils;
import com.imooc.lib_webview.activity.WebviewActivity;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * The Me tab and the screens it opens: profile, settings, log out, customer service, the rule
 * pages and the medal wall.
 */
@RunWith(RobolectricTestRunner.class)
public class MeJobsTest {

    /**
     * Set by openMeTab; tests follow screens from it and return to it.
     */
    private MainActivity main;

    /**
     * server() comes before reset(), and tearDown resets again, so no login or data outlives a
     * test.
     */
    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /** Starts the app from its icon and taps the Me tab; the screens the start opens are left. */
    private View openMeTab() {
        // Onboarding screens queued while the app starts are drained after the tab settles, so
        // started() later reports only what the Me tab opened. The tab's root view is found by the
        // MeFragment's type among the activity's fragments.
        main = AppDriver.openApp();
        ((RadioButton) main.findViewById(R.id.me)).performClick();
        AppDriver.settle();
        forgetStarted();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no Me tab");
    }

    /** Drops the record of screens started so far (onboarding prompts of the home tab). */
    private static void forgetStarted() {
        // Each call removes one queued intent; the loop stops when the queue is empty.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // next
        }
    }

    /**
     * Pops the next started screen and returns its class name, or null when nothing was started.
     */
    private String started() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void meTabAsksForLoginThenShowsTheUser() {
        View me = openMeTab();
        TextView name = me.findViewById(R.id.name);
        assertEquals("立即登录", name.getText().toString());
        // Signed out, each of these taps is expected to start the login screen, and nothing else.
        int[] needLogin = {R.id.setting, R.id.message, R.id.name, R.id.edit, R.id.view, R.id.view_medal,
                R.id.zan, R.id.circle, R.id.write, R.id.heart, R.id.order};
        for (int id : needLogin) {
            me.findViewById(id).performClick();
            assertEquals(LoginActivityNew.class.getName(), started());
            pause();
        }
        // Without WeChat installed, customer service starts no screen at all.
        me.findViewById(R.id.customer).performClick();
        assertNull(started());

        me.findViewById(R.id.rule1).performClick();
        // The two rule pages open in the web screen, and the loaded URL is checked on the web view
        // itself.
        WebviewActivity rule = AppDriver.follow(main, WebviewActivity.class);
        WebView page = rule.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        assertEquals("https://portal.example/bg/sun_secret.html", shadowOf(page).getLastLoadedUrl());
        pause();
        me.findViewById(R.id.rule2).performClick();
        rule = AppDriver.follow(main, WebviewActivity.class);
        page = rule.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        assertEquals("https://portal.example/bg/sun_support.html", shadowOf(page).getLastLoadedUrl());

        // A second pass from a fresh state, signed in, shows the user's name, and the medal entry
        // now opens the medal wall.
        AppDriver.reset();
        AppDriver.signIn("13900001301");
        View signedIn = openMeTab();
        TextView shown = signedIn.findViewById(R.id.name);
        waitFor("the user's name", () -> "家长1301".contentEquals(shown.getText()));
        signedIn.findViewById(R.id.view_medal).performClick();
        assertEquals(MedalActivity.class.getName(), started());
    }

    /** Taps the item of the latest bottom list dialog that shows the text. */
    private static void choose(String text) {
        // Only rows the dialog's list has laid out are searched. The first row holding a text view
        // with exactly that text is clicked, then the looper settles; the helper fails if no row
        // matches.
        pause();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (shows(item, text)) {
                item.performClick();
                AppDriver.settle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the given one;
     * contentEquals also accepts styled text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * What the album does when the user picks a photo: a camera-sized picture in the media
     * store, handed back as its content uri.
     */
    private static Uri albumPhoto() throws Exception {
        // The fixed seed 7 makes the picture the same on every run. Random opaque pixels barely
        // compress, so the stored JPEG is large and the app's compressed upload can be checked to
        // be smaller.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        Random random = new Random(7);
        int[] row = new int[1200];
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 1200; x++) {
                // The alpha byte is forced to 0xFF and the colour is drawn from 0 to 0xFFFFFE, so
                // every pixel is opaque.
                row[x] = 0xFF000000 | random.nextInt(0xFFFFFF);
            }
            photo.setPixels(row, 0, 1200, 0, y, 1200, 1);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "IMG_20261201_101500.jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera");
        // Inserts a media-store row first, then writes the JPEG at quality 95 into the content uri
        // it returns.
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    @Test
    public void profileEditsAreSavedAndShown() throws Exception {
        String phone = "13900001302";
        AppDriver.signIn(phone);
        View me = openMeTab();
        me.findViewById(R.id.edit).performClick();
        MeActivityV3 profile = AppDriver.follow(main, MeActivityV3.class);
        TextView nickname = profile.findViewById(R.id.tv_nickname);
        TextView gender = profile.findViewById(R.id.tv_gender);
        ImageView avatar = profile.findViewById(R.id.iv_avatar);
        waitFor("the profile", () -> "家长1302".contentEquals(nickname.getText()));
        assertEquals("男", gender.getText().toString());
        // A new user has no avatar, so the image view starts without a drawable.
        assertNull(avatar.getDrawable());

        // an empty nickname is not sent; a real one is saved and the screen closes
        profile.findViewById(R.id.nickname).performClick();
        EditNameActivity editName = AppDriver.follow(profile, EditNameActivity.class);
        EditText field = editName.findViewById(R.id.edittext);
        assertEquals("家长1302", field.getText().toString());
        // A nickname of spaces only is refused, and the edit screen stays open.
        field.setText("   ");
        editName.findViewById(R.id.btn).performClick();
        AppDriver.settle();
        assertFalse(editName.isFinishing());
        pause();
        field.setText("小雨妈妈");
        editName.findViewById(R.id.btn).performClick();
        waitFor("saved", editName::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Coming back to the profile must show the saved nickname.
        AppDriver.returnTo(profile);
        waitFor("the new nickname", () -> "小雨妈妈".contentEquals(nickname.getText()));

        profile.findViewById(R.id.gender).performClick();
        choose("女");
        waitFor("the new gender", () -> "女".contentEquals(gender.getText()));

        // the album: storage is asked for first, then the picked photo is compressed and uploaded
        profile.findViewById(R.id.avatar).performClick();
        choose("相册");
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(profile).getLastRequestedPermission().requestedPermissions));
        // Robolectric does not answer permission requests by itself. The permissions are granted
        // in the shadow app, then the result is delivered with request code 2 as if the user had
        // allowed both.
        shadowOf(app()).grantPermissions(storage);
        profile.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        assertEquals("image/*", album.intent.getType());
        Uri photo = albumPhoto();
        // The picked photo's size is taken from available() on its stream, for the size check
        // after upload.
        long picked;
        try (InputStream in = app().getContentResolver().openInputStream(photo)) {
            picked = in.available();
        }
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        JsonObject user = server().find("users", "phone", phone);
        // The upload is done when the user's avatarUrl points into the stub server's files path.
        waitFor("the avatar uploaded", () -> user.get("avatarUrl").getAsString().startsWith(server().baseUrl() + "files/"));
        String url = user.get("avatarUrl").getAsString();
        byte[] uploaded = download(url);
        // The uploaded file must be smaller than the picked one and begin with 0xFF 0xD8, the JPEG
        // start-of-image marker.
        assertTrue(uploaded.length < picked);
        assertEquals((byte) 0xFF, uploaded[0]);
        assertEquals((byte) 0xD8, uploaded[1]);
        waitFor("the avatar shown", () -> avatar.getDrawable() != null);
        // The new avatar URL must also be on the in-app user bean, and the nickname and sex saved
        // earlier must be kept on the server.
        assertEquals(url, LoginImpl.getInstance().getUserBean().getAvatarUrl());
        assertEquals("小雨妈妈", user.get("nickname").getAsString());
        assertEquals("1", user.get("sex").getAsString());

        // parent info and children are the login module's screens
        profile.findViewById(R.id.change_info).performClick();
        AppDriver.follow(profile, RegisterActivity.class);
        profile.findViewById(R.id.manager).performClick();
        AppDriver.follow(profile, ChildrenActivity.class);

        profile.findViewById(R.id.back).performClick();
        // Returning to the main screen must refresh the Me tab with the new name and avatar.
        AppDriver.returnTo(main);
        TextView name = me.findViewById(R.id.name);
        ImageView meAvatar = me.findViewById(R.id.avatar);
        waitFor("the Me tab updated", () -> "小雨妈妈".contentEquals(name.getText()) && meAvatar.getDrawable() != null);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void settingsLogOutAfterAskingAndOpenTheirPages() {
        AppDriver.signIn("13900001303");
        View me = openMeTab();
        TextView name = me.findViewById(R.id.name);
        waitFor("the user", () -> "家长1303".contentEquals(name.getText()));
        me.findViewById(R.id.setting).performClick();
        SettingActivityV3 settings = AppDriver.follow(main, SettingActivityV3.class);
        // The version line is "V" followed by the app's version name.
        assertEquals("V" + Utils.getVersionName(app()), ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());

        settings.findViewById(R.id.feedback).performClick();
        WebviewActivity feedback = AppDriver.follow(settings, WebviewActivity.class);
        WebView page = feedback.findViewById(com.imooc.lib_commin_ui.R.id.webview);
        // Feedback opens the stub server's h5 feedback route in the web screen.
        assertEquals(server().baseUrl() + "h5/#/questionFeedback", shadowOf(page).getLastLoadedUrl());

        // The dialog from the app's start is remembered, so the wait accepts only a new update
        // offer.
        Dialog before = ShadowDialog.getLatestDialog();
        settings.findViewById(R.id.version).performClick();
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // confirmed, the downloaded package goes to the installer through the app's file provider
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_update.R.id.confirm_btn).performClick();
        // The installer intent is a VIEW whose data uses the content scheme, as a file provider
        // gives.
        waitFor("the installer", () -> {
            Intent install = shadowOf(app()).getNextStartedActivity();
            return install != null && Intent.ACTION_VIEW.equals(install.getAction())
                    && "content".equals(install.getData().getScheme());
        });
        // The update dialog is closed so later dialog lookups find the logout prompt.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.bind).performClick();
        BindingActivity binding = AppDriver.follow(settings, BindingActivity.class);
        // The phone number is shown masked, and de-registration opens the login module's sign-out
        // screen.
        assertEquals("139****1303", ((TextView) binding.findViewById(R.id.tv_phone)).getText().toString());
        binding.findViewById(R.id.zhuxiao).performClick();
        AppDriver.follow(binding, SignOutActivity.class);

        // changing one's mind keeps the login; confirming ends it quietly
        settings.findViewById(R.id.logout).performClick();
        // The logout prompt is checked twice: cancel keeps the login, and confirm closes settings.
        // After confirm the login and user bean are cleared and the tab shows the signed-out name,
        // with no expiry toast and no login screen started.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否退出", ((TextView) ask.findViewById(com.imooc.lib_commin_ui.R.id.tip)).getText().toString());
        ask.findViewById(com.imooc.lib_commin_ui.R.id.cancel).performClick();
        assertTrue(LoginImpl.getInstance().hsaLogin(app(), false));
        pause();
        settings.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        AppDriver.settle();
        assertTrue(settings.isFinishing());
        assertFalse(LoginImpl.getInstance().hsaLogin(app(), false));
        assertNull(LoginImpl.getInstance().getUserBean());
        assertEquals("立即登录", name.getText().toString());
        assertFalse(main.isFinishing());
        assertFalse(ShadowToast.showedToast("授权过期"));
        // Screens queued so far are dropped, so the check after returning to main sees only what
        // the return starts.
        forgetStarted();
        AppDriver.returnTo(main);
        assertNull(started());
        assertEquals("立即登录", name.getText().toString());
    }

    /**
     * WeChat on the phone, as far as its SDK reaches it: the installed package with WeChat's
     * certificate, and the provider that takes the SDK's requests (recorded, taken no further).
     */
    public static class WeChat extends ContentProvider {
        /**
         * Static, so it is shared by every test in the JVM; install() clears it.
         */
        static final List<String> requests = new ArrayList<>();

        /**
         * The certificate is read by reflection from the SDK's own signature constant, so the
         * SDK's check of the installed package matches. The provider is registered under the
         * authority the SDK queries.
         */
        static void install() throws ClassNotFoundException {
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            weChat.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                    Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
            shadowOf(app().getPackageManager()).installPackage(weChat);
            requests.clear();
            Robolectric.setupContentProvider(WeChat.class, "com.tencent.mm.sdk.comm.provider");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each request is recorded as the uri's last path segment followed by the selection
            // arguments. Returning null gives the SDK no cursor.
            requests.add(uri.getLastPathSegment() + " " + Arrays.toString(selectionArgs));
            return null;
        }

        /**
         * Only query is used; the other provider methods return empty defaults.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void customerServiceOpensItsMiniProgramPageWithoutLogin() throws Exception {
        WeChat.install();
        View me = openMeTab();
        me.findViewById(R.id.customer).performClick();
        AppDriver.settle();
        // Customer service works signed out. It must not start login, and it must make exactly one
        // mini-program launch request naming the my page.
        assertFalse(LoginActivityNew.class.getName().equals(started()));
        assertEquals(1, WeChat.requests.size());
        assertTrue(WeChat.requests.get(0), WeChat.requests.get(0).startsWith("launchWXMiniprogram "));
        assertTrue(WeChat.requests.get(0), WeChat.requests.get(0).contains(", /pages/my/index/index, "));
    }

    /** The medal cell of the wall that shows the name. */
    private static View medal(RecyclerView wall, String name) {
        // Each laid-out group row holds its own list of medals, and the first medal cell showing
        // the name is returned.
        for (int i = 0; i < wall.getChildCount(); i++) {
            RecyclerView group = wall.getChildAt(i).findViewById(R.id.recyclerview);
            for (int j = 0; j < group.getChildCount(); j++) {
                if (shows(group.getChildAt(j), name)) {
                    return group.getChildAt(j);
                }
            }
        }
        throw new AssertionError("no medal " + name);
    }

    @Test
    public void medalWallShowsEarnedAndGreyMedals() throws Exception {
        AppDriver.signIn("13900001306");
        // Signing the pact through the API earns the pact medal before the wall is opened.
        assertEquals(0, AppDriver.call("POST", "member/api/signPact", null).get("code").getAsInt());
        View me = openMeTab();
        me.findViewById(R.id.view_medal).performClick();
        MedalActivity wallScreen = AppDriver.follow(main, MedalActivity.class);
        RecyclerView wall = wallScreen.findViewById(R.id.recyclerview);
        // The wall has three group rows. The third is laid out only after scrolling, and the wall
        // is scrolled back before the cells are looked up.
        waitFor("the medals", () -> wall.getAdapter().getItemCount() == 3);
        pause();
        assertTrue(shows(wall.getChildAt(0), "公约勋章"));
        assertTrue(shows(wall.getChildAt(1), "学习勋章"));
        wall.scrollToPosition(2);
        pause();
        assertTrue(shows(wall, "家长圈勋章"));
        wall.scrollToPosition(0);
        pause();
        View pact = medal(wall, "公约守护者");
        View study = medal(wall, "学习达人");
        // An earned medal hides its tag, while a medal not yet earned shows it.
        assertEquals(View.GONE, pact.findViewById(R.id.tag).getVisibility());
        assertEquals(View.VISIBLE, study.findViewById(R.id.tag).getVisibility());

        pact.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MedalDialog);
        assertEquals("公约守护者", ((TextView) dialog.findViewById(com.imooc.lib_commin_ui.R.id.name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(com.imooc.lib_commin_ui.R.id.content)).getText().toString().startsWith("签署《家长公约》"));
        ImageView picture = dialog.findViewById(com.imooc.lib_commin_ui.R.id.img);
        // An earned medal's dialog draws its picture without a colour filter; an unearned one gets
        // a filter, which greys it.
        assertNull(picture.getColorFilter());
        waitFor("the medal's picture", () -> picture.getDrawable() != null);
        dialog.findViewById(com.imooc.lib_commin_ui.R.id.close).performClick();
        pause();

        study.performClick();
        Dialog grey = ShadowDialog.getLatestDialog();
        assertEquals("学习达人", ((TextView) grey.findViewById(com.imooc.lib_commin_ui.R.id.name)).getText().toString());
        assertNotNull(((ImageView) grey.findViewById(com.imooc.lib_commin_ui.R.id.img)).getColorFilter());
    }

    @Test
    public void anExpiredLoginIsSaidAndAskedAgain() {
        AppDriver.signIn("13900001310");
        View me = openMeTab();
        TextView name = me.findViewById(R.id.name);
        waitFor("the user", () -> "家长1310".contentEquals(name.getText()));
        // the server no longer knows the token the app keeps
        TokenBean expired = new TokenBean();
        expired.setAccess_token("expired-token");
        expired.setUser_id(LoginImpl.getInstance().getUser_id(app()));
        TokenManager.getInstance().setTokenBean(app(), expired);
        me.findViewById(R.id.view_medal).performClick();
        MedalActivity wall = AppDriver.follow(main, MedalActivity.class);
        waitFor("the refusal", wall::isFinishing);
        assertTrue(ShadowToast.showedToast("授权过期"));
        assertEquals(LoginActivityNew.class.getName(), started());
        assertEquals("立即登录", name.getText().toString());
    }

    @Test
    public void anAvatarNeedsStorageAndAPickedPhoto() {
        String phone = "13900001311";
        AppDriver.signIn(phone);
        View me = openMeTab();
        me.findViewById(R.id.edit).performClick();
        MeActivityV3 profile = AppDriver.follow(main, MeActivityV3.class);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        profile.findViewById(R.id.avatar).performClick();
        choose("相册");
        // Both storage permissions are denied. This gives a toast and no album request, which the
        // loop checks across every queued for-result start.
        profile.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("授权失败，无法操作", ShadowToast.getTextOfLatestToast());
        for (ShadowActivity.IntentForResult next; (next = shadowOf(profile).getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()));
        }

        pause();
        shadowOf(app()).grantPermissions(storage);
        profile.findViewById(R.id.avatar).performClick();
        choose("相册");
        // With storage granted, the album opens at once. A cancelled pick uploads nothing, so the
        // avatar URL on the server stays empty.
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        pause();
        assertEquals("", server().find("users", "phone", phone).get("avatarUrl").getAsString());
    }
}
