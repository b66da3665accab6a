/*
 * Robolectric tests of the parent pact page that opens from the course tab's top picture, driven
 * through AppDriver, whose fake server also records signatures. Each test starts from
 * AppDriver.reset and a running server, and openPact is the shared way in from a freshly opened
 * app. The first test follows one user from the login prompt through the countdown, signing, the
 * medal card, saving the poster and a later visit. The second checks that signing in from the
 * prompt keeps the page open. The third calls the signPact endpoint directly to check ranking
 * numbers.
 */
package com.imooc.ft_home;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.imooc.ft_home.v3.coursetask.CourseFragment;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.MedalDialog1;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The parent pact, opened from the course tab's top picture: login first, a countdown, the
 * signature kept by the server, and the medal card with its poster.
 */
@RunWith(RobolectricTestRunner.class)
public class PactJobsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        // Resetting after each test as well as before keeps state from a failed test out of the
        // next one.
        AppDriver.reset();
    }

    /** Starts the app, taps the course tab and its top picture. */
    private GongyueActivityV3 openPact() {
        main = AppDriver.openApp();
        ((RadioButton) main.findViewById(R.id.file)).performClick();
        AppDriver.settle();
        // getNextStartedActivity removes one queued start per call, so this empties the queue; the
        // follow below then finds the pact page and not an earlier prompt.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // the home tab's onboarding prompts are left aside
        }
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseFragment) {
                // The picture lives in the course fragment's own view, so the fragment is searched
                // for rather than looked up in the activity.
                fragment.getView().findViewById(R.id.img).performClick();
                return AppDriver.follow(main, GongyueActivityV3.class);
            }
        }
        // Reached only when no CourseFragment was attached after the tab was clicked.
        throw new AssertionError("no course tab");
    }

    @Test
    public void signingThePactEarnsItsMedalCard() {
        // logged out: the page asks for a login and closes when the user comes back without one
        GongyueActivityV3 pact = openPact();
        // While logged out the pact page starts the login screen at once; finishing that screen
        // without signing in and returning makes the page finish itself.
        AppDriver.follow(pact, LoginActivityNew.class).finish();
        AppDriver.settle();
        AppDriver.returnTo(pact);
        assertTrue(pact.isFinishing());

        // The display name checked later is "家长" plus this number's last four digits, here 1305.
        String phone = "13900001305";
        AppDriver.signIn(phone);
        pact = openPact();
        TextView btn = pact.findViewById(R.id.btn);
        // Until signed, the countdown begins at 10 seconds with the button disabled and the signed
        // layout hidden.
        waitFor("the countdown", () -> btn.getText().toString().endsWith("(10s)"));
        assertFalse(btn.isEnabled());
        assertEquals(View.GONE, pact.findViewById(R.id.layout).getVisibility());

        // the medal can't be shared before signing
        pact.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        assertEquals("签署后，再分享", ShadowToast.getTextOfLatestToast());

        // Running the main looper ten seconds ahead plays every countdown tick, after which the
        // button is enabled and shows its final label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(btn.isEnabled());
        assertEquals("我愿遵守约定，共同成长", btn.getText().toString());
        btn.performClick();
        waitFor("the medal card", () -> ShadowDialog.getLatestDialog() instanceof MedalDialog1);
        // The server keeps one pactSigns record per user id; its ranking is what the page and the
        // card must both show.
        JsonObject sign = server().find("pactSigns", "userId", LoginImpl.getInstance().getUser_id(app()));
        assertNotNull(sign);
        String ranking = sign.get("ranking").getAsString();
        assertEquals(View.GONE, btn.getVisibility());
        assertEquals(View.VISIBLE, pact.findViewById(R.id.layout).getVisibility());
        assertEquals(ranking, ((TextView) pact.findViewById(R.id.count)).getText().toString());
        assertEquals("家长1305", ((TextView) pact.findViewById(R.id.name)).getText().toString());
        // The latest dialog is the MedalDialog1 waited for above.
        Dialog card = ShadowDialog.getLatestDialog();
        assertEquals("家长1305", ((TextView) card.findViewById(com.imooc.lib_commin_ui.R.id.name)).getText().toString());
        assertEquals(ranking, ((TextView) card.findViewById(com.imooc.lib_commin_ui.R.id.count)).getText().toString());

        // sharing the card asks for storage, then saves it as a poster picture
        card.findViewById(com.imooc.lib_commin_ui.R.id.btn).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(app()).grantPermissions(storage);
        // The permission result is delivered by hand with the page's request code 17, after
        // granting the permissions so the page's own checks also pass.
        pact.onRequestPermissionsResult(17, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(card.isShowing());
        // The poster must be the only file, and not empty, in the sunschool folder under the app's
        // pictures directory.
        File[] posters = new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sunschool").listFiles();
        assertEquals(1, posters.length);
        assertTrue(posters[0].length() > 0);

        // the signature stays: a later visit shows it without the sign button or the card
        pause();
        pact.findViewById(R.id.back).performClick();
        AppDriver.settle();
        GongyueActivityV3 again = openPact();
        waitFor("the signed page", () -> again.findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.btn).getVisibility());
        assertEquals(ranking, ((TextView) again.findViewById(R.id.count)).getText().toString());
        // Over the whole test only one medal card was shown, so the revisit showed none.
        long cards = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof MedalDialog1).count();
        assertEquals(1, cards);
    }

    @Test
    public void aLoginMadeFromThePactPromptKeepsThePageOpen() {
        GongyueActivityV3 pact = openPact();
        // Unlike the first test, the user signs in before coming back to the page, so the page
        // must stay open and start its countdown.
        AppDriver.follow(pact, LoginActivityNew.class).finish();
        AppDriver.signIn("13900001307");
        AppDriver.returnTo(pact);
        assertFalse(pact.isFinishing());
        TextView btn = pact.findViewById(R.id.btn);
        waitFor("the countdown", () -> btn.getText().toString().endsWith("(10s)"));
    }

    @Test
    public void signersAreNumberedInOrderAndOnce() throws Exception {
        AppDriver.signIn("13900001308");
        // A user who has not signed gets state 0.
        assertEquals(0, AppDriver.call("GET", "member/api/signPact", null).getAsJsonObject("data").get("state").getAsInt());
        int first = AppDriver.call("POST", "member/api/signPact", null).getAsJsonObject("data").get("ranking").getAsInt();
        // Signing twice returns the same ranking, so a user is numbered once.
        assertEquals(first, AppDriver.call("POST", "member/api/signPact", null).getAsJsonObject("data").get("ranking").getAsInt());
        JsonObject state = AppDriver.call("GET", "member/api/signPact", null).getAsJsonObject("data");
        assertEquals(1, state.get("state").getAsInt());
        assertEquals(first, state.get("ranking").getAsInt());
        AppDriver.signIn("13900001309");
        // The next user to sign gets the next number.
        assertEquals(first + 1, AppDriver.call("POST", "member/api/signPact", null).getAsJsonObject("data").get("ranking").getAsInt());
        AppDriver.signOut();
        // Without a session the endpoint answers code 1 rather than data.
        assertEquals(1, AppDriver.call("GET", "member/api/signPact", null).get("code").getAsInt());
    }
}
