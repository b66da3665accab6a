/*
 * Checks older screens under Robolectric: the profile settings with logout, the circle list with
 * join, tabs and create, and that list when logged out. It also checks the interest-tag prompt and
 * the grade picker. setUp starts the server, resets AppDriver and calls setHasOpen on the login
 * service before each test, and tearDown resets again. Screens started by a tap are checked by
 * reading the application's queue of started intents. forgetStarted therefore drains that queue
 * before a tap whose intent is to be read. Lists are found through the latest dialog's
 * recyclerview or through a fragment's type argument.
 */
package com.imooc.ft_home.view.setting;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.texts;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.coursetask.TagActivity;
import com.imooc.ft_home.view.parent.AddCircleActivity;
import com.imooc.ft_home.view.parent.CircleActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_home.view.parent.CircleListFragment;
import com.imooc.ft_login.ChooseGradeActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.ft_login.RegisterActivity;
import com.imooc.ft_login.SignOutActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older profile screen, circle list, interest-tag prompt and grade picker, started as their
 * host would start them.
 */
@RunWith(RobolectricTestRunner.class)
public class OldProfileJobsTest {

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

    private static String started() {
        // Each call pops one intent from the queue of started activities. It gives null when the
        // queue is empty.
        Intent next = shadowOf(app()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void forgetStarted() {
        // Empties the queue so the next started() sees only intents from later taps.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // next
        }
    }

    private static void toastSays(String text) {
        // Callers reset ShadowToast first, so a matching toast left over from an earlier step
        // cannot satisfy the wait.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the item of the latest bottom list dialog that shows the text. */
    private static void choose(String text) {
        // The first row whose texts include the text is tapped and the search stops. settle then
        // lets the dialog's click handling finish.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        waitFor("the item " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
            return false;
        });
        settle();
    }

    private static void tab(Activity screen, int index) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    private static int page(Activity screen) {
        return ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static RecyclerView circles(CircleActivity screen, int type) {
        // The list is chosen by the fragment's type argument, not by pager page. If no fragment
        // has that type, the test fails.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof CircleListFragment && f.getArguments().getInt("type") == type) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no list " + type);
    }

    @Test
    public void oldProfileChangesGenderAndLogsOut() {
        String phone = "13900009601";
        AppDriver.signIn(phone);
        MeActivity me = AppDriver.launch(MeActivity.class, new Intent(app(), MeActivity.class));
        assertEquals("个人设置", text(me, R.id.title));
        // The profile loads from the server, so the nickname is awaited before the gender is read.
        waitFor("the profile", () -> "家长9601".equals(text(me, R.id.tv_nickname)));
        assertEquals("男", text(me, R.id.tv_gender));

        // Picking the second gender option saves sex as "1" on the user's server record.
        me.findViewById(R.id.gender).performClick();
        ShadowToast.reset();
        choose("女");
        toastSays("保存成功");
        waitFor("the new gender", () -> "女".equals(text(me, R.id.tv_gender)));
        assertEquals("1", server().find("users", "phone", phone).get("sex").getAsString());

        // The queue is drained so each of the three taps is checked against the one intent it
        // starts.
        forgetStarted();
        me.findViewById(R.id.nickname).performClick();
        assertEquals(EditNameActivity.class.getName(), started());
        me.findViewById(R.id.change_info).performClick();
        assertEquals(RegisterActivity.class.getName(), started());
        me.findViewById(R.id.zhuxiao).performClick();
        assertEquals(SignOutActivity.class.getName(), started());

        // changing one's mind keeps the login; confirming ends it and closes the screen
        me.findViewById(R.id.logout).performClick();
        // The confirm dialog comes from lib_commin_ui. Cancel leaves the user signed in.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否退出", text(ask.getWindow().getDecorView(), com.imooc.lib_commin_ui.R.id.tip));
        ask.findViewById(com.imooc.lib_commin_ui.R.id.cancel).performClick();
        assertTrue(LoginImpl.getInstance().hsaLogin(app(), false));
        pause();
        me.findViewById(R.id.logout).performClick();
        // Confirming signs the user out and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        settle();
        assertTrue(me.isFinishing());
        assertFalse(LoginImpl.getInstance().hsaLogin(app(), false));
    }

    @Test
    public void oldCircleListJoinsAndCreates() {
        AppDriver.signIn("13900009602");
        CircleActivity screen = AppDriver.launch(CircleActivity.class, new Intent(app(), CircleActivity.class));
        assertEquals("家长圈", text(screen, R.id.title));
        // Type 0 is the list of all circles. Joining changes the row's tag to the check-in label
        // and opens CircleDetailActivity.
        RecyclerView all = circles(screen, 0);
        View stories = row(all, "30天睡前故事");
        assertEquals("+ 加入", text(stories, R.id.tag));
        ShadowToast.reset();
        stories.findViewById(R.id.tag).performClick();
        toastSays("加入成功");
        assertEquals("去打卡", text(row(all, "30天睡前故事"), R.id.tag));
        assertEquals(CircleDetailActivity.class.getName(), started());

        // Tab 1 lists this user's circles, which must now include the joined one.
        tab(screen, 1);
        row(circles(screen, 1), "30天睡前故事");
        tab(screen, 0);

        // a circle made on the create screen shows under "mine"
        screen.findViewById(R.id.btn).performClick();
        // The create screen is started for a result. Handing back RESULT_OK switches the pager to
        // page 1.
        ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddCircleActivity.class.getName(), add.intent.getComponent().getClassName());
        shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals(1, page(screen));
    }

    @Test
    public void loggedOutTheOldCircleListAsksForLoginForMine() {
        // With no one signed in, tab 1 starts the login screen. After returning, the pager is back
        // on page 0, and the create button also asks for a login.
        CircleActivity screen = AppDriver.launch(CircleActivity.class, new Intent(app(), CircleActivity.class));
        row(circles(screen, 0), "21天亲子共读");
        forgetStarted();
        tab(screen, 1);
        assertEquals(LoginActivityNew.class.getName(), started());
        AppDriver.returnTo(screen);
        assertEquals(0, page(screen));
        screen.findViewById(R.id.btn).performClick();
        assertEquals(LoginActivityNew.class.getName(), started());
    }

    @Test
    public void oldTagPromptSkipSavesNoTags() throws Exception {
        String phone = "13900009603";
        AppDriver.signIn(phone);
        // Two tags are saved first. The assertions below read the same object the server returned,
        // after the screens have acted.
        AppDriver.call("POST", "article/api/recommTag/addrecommTag", "[{\"tagId\":2},{\"tagId\":4}]");
        JsonObject user = server().find("users", "phone", phone);

        // from the profile the prompt can be left as it is
        TagActivity back = AppDriver.launch(TagActivity.class, new Intent(app(), TagActivity.class).putExtra("canBack", true));
        assertEquals(View.VISIBLE, back.findViewById(R.id.back).getVisibility());
        assertEquals(View.INVISIBLE, back.findViewById(R.id.skip).getVisibility());
        AppDriver.loaded();
        back.findViewById(R.id.back).performClick();
        assertTrue(back.isFinishing());
        assertEquals(2, user.getAsJsonArray("recommTags").size());

        // Without canBack, skipping clears the tags and sets isEject to 1.
        TagActivity prompt = AppDriver.launch(TagActivity.class, new Intent(app(), TagActivity.class));
        assertEquals(View.INVISIBLE, prompt.findViewById(R.id.back).getVisibility());
        AppDriver.loaded();
        prompt.findViewById(R.id.skip).performClick();
        waitFor("the prompt closed", prompt::isFinishing);
        assertEquals(0, user.getAsJsonArray("recommTags").size());
        assertEquals(1, user.get("isEject").getAsInt());
    }

    @Test
    public void gradePickerHandsBackTheTickedGrades() {
        // The given list sets which boxes start ticked. After untick and tick taps, back returns
        // RESULT_OK with exactly 3, 5 and 12, in ascending order.
        ArrayList<Integer> given = new ArrayList<>(List.of(13, 3, 20));
        ChooseGradeActivity picker = AppDriver.launch(ChooseGradeActivity.class,
                new Intent(app(), ChooseGradeActivity.class).putIntegerArrayListExtra("grade", given));
        CheckBox pre = picker.findViewById(com.imooc.ft_login.R.id.pre);
        CheckBox three = picker.findViewById(com.imooc.ft_login.R.id.three);
        assertTrue(pre.isChecked());
        assertTrue(three.isChecked());
        assertFalse(((CheckBox) picker.findViewById(com.imooc.ft_login.R.id.one)).isChecked());
        pre.performClick();
        picker.findViewById(com.imooc.ft_login.R.id.twelve).performClick();
        picker.findViewById(com.imooc.ft_login.R.id.five).performClick();
        picker.findViewById(com.imooc.ft_login.R.id.back).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(3, 5, 12), shadowOf(picker).getResultIntent().getIntegerArrayListExtra("grade"));
    }
}
