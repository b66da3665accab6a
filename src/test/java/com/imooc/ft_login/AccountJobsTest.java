/*
 * Robolectric tests for the account screens that LoginImpl opens from a blank caller activity:
 * RegisterActivity for parent info and grades, ChooseGradeActivity and ChooseGradeDialog1 for
 * grade choice, and SignOutActivity for cancellation. Tests that need a user sign in their own
 * phone number through AppDriver. They drive views by id and use waitFor for answers that arrive
 * later. They then assert on toasts, view state, LoginImpl reads or EventBus events. State is
 * reset around every test, and every screen is followed from the caller made in setUp.
 */
package com.imooc.ft_login;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.imooc.lib_base.ft_login.model.TagEvent;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.ChooseGradeDialog1;
import com.imooc.testing.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parent info, grade choosers and account cancellation.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Blank host activity that LoginImpl starts screens from; AppDriver.follow then picks up the
     * activity it started.
     */
    private Activity caller;

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        caller = AppDriver.launch(Activity.class, new Intent(app(), Activity.class));
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /**
     * EventBus subscriber that records the grade of each TagEvent in arrival order; the class and
     * method are public so EventBus can find and call onTag.
     */
    public static class TagEvents {
        final List<Integer> grades = new ArrayList<>();

        @Subscribe
        public void onTag(TagEvent event) {
            grades.add(event.grade);
        }
    }

    /**
     * Opens RegisterActivity with the given back flag and waits until one parent radio button is
     * checked. A checked parent radio is taken as the sign that the saved tags have been applied
     * to the screen.
     */
    private RegisterActivity openRegister(boolean canBack) {
        LoginImpl.getInstance().register(caller, canBack);
        RegisterActivity screen = AppDriver.follow(caller, RegisterActivity.class);
        waitFor("the saved tags", () -> ((RadioButton) screen.findViewById(R.id.father)).isChecked()
                || ((RadioButton) screen.findViewById(R.id.mather)).isChecked());
        return screen;
    }

    @Test
    public void parentInfoIsSavedAndReadBack() {
        AppDriver.signIn("13900000301");
        RegisterActivity screen = openRegister(true);
        // Submitting before anything is chosen must be refused with the incomplete-info toast and
        // must leave the screen open.
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        pause();

        ((RadioButton) screen.findViewById(R.id.mather)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.boy)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.girl)).setChecked(true);
        // label3 opens the grade chooser, and the latest dialog is taken to be that chooser.
        screen.findViewById(R.id.label3).performClick();
        Dialog grades = ShadowDialog.getLatestDialog();
        ((CheckBox) grades.findViewById(com.imooc.lib_commin_ui.R.id.three)).setChecked(true);
        ((CheckBox) grades.findViewById(com.imooc.lib_commin_ui.R.id.pre)).setChecked(true);
        grades.findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        // Preschool is shown first although it was checked after third grade, so the field lists
        // grades in its own order, not in the order they were checked.
        assertEquals("学前,三年级", ((TextView) screen.findViewById(R.id.grade)).getText().toString());
        screen.findViewById(R.id.submit).performClick();
        waitFor("saved", screen::isFinishing);
        assertEquals("信息采集成功", ShadowToast.getTextOfLatestToast());

        // Reopening the screen checks that the choices were stored and read back, not just kept in
        // the old screen.
        RegisterActivity again = openRegister(true);
        assertTrue(((RadioButton) again.findViewById(R.id.mather)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.boy)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.girl)).isChecked());
        assertEquals("学前,三年级", ((TextView) again.findViewById(R.id.grade)).getText().toString());
    }

    @Test
    public void withoutBackTheGradeIsStoredAndAnnounced() {
        AppDriver.signIn("13900000302");
        TagEvents events = new TagEvents();
        EventBus.getDefault().register(events);
        try {
            RegisterActivity screen = openRegister(false);
            // With canBack false, a back press must not finish the screen.
            screen.onBackPressed();
            assertFalse(screen.isFinishing());
            ((RadioButton) screen.findViewById(R.id.father)).setChecked(true);
            ((CheckBox) screen.findViewById(R.id.girl)).setChecked(true);
            screen.findViewById(R.id.label3).performClick();
            Dialog grades = ShadowDialog.getLatestDialog();
            ((CheckBox) grades.findViewById(com.imooc.lib_commin_ui.R.id.five)).setChecked(true);
            // The chooser is dismissed instead of confirmed, yet the asserts below still expect
            // grade 5, so the checked box counts without the sure button.
            grades.dismiss();
            screen.findViewById(R.id.submit).performClick();
            waitFor("saved", screen::isFinishing);
            // Exactly one TagEvent, carrying 5, is expected from this submit, and LoginImpl must
            // then read 5 back.
            assertEquals(Arrays.asList(5), events.grades);
            assertEquals(5, LoginImpl.getInstance().getGrade(app()));
        } finally {
            // Unregistering in finally keeps the subscriber from outliving this test even when an
            // assert fails.
            EventBus.getDefault().unregister(events);
        }
    }

    @Test
    public void chosenGradesComeBackToTheCaller() {
        // ChooseGradeActivity is launched directly with grade 2 preselected through the "grade"
        // extra.
        Intent intent = new Intent(app(), ChooseGradeActivity.class);
        intent.putIntegerArrayListExtra("grade", new ArrayList<>(Arrays.asList(2)));
        ChooseGradeActivity screen = AppDriver.launch(ChooseGradeActivity.class, intent);
        assertTrue(((CheckBox) screen.findViewById(R.id.two)).isChecked());
        ((CheckBox) screen.findViewById(R.id.pre)).setChecked(true);
        screen.findViewById(R.id.back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result holds 13 for the checked preschool box ahead of the preselected 2, so the
        // returned list does not follow the order of checking.
        assertEquals(Arrays.asList(13, 2), shadowOf(screen).getResultIntent().getIntegerArrayListExtra("grade"));

        int[] chosen = {0};
        ChooseGradeDialog1 dialog = new ChooseGradeDialog1(caller);
        dialog.setDelegate(grade -> chosen[0] = grade);
        // The dialog is shown with 3, but tapping eleven passes 11 to the delegate and closes it
        // on that single tap.
        dialog.show(3);
        dialog.findViewById(com.imooc.lib_commin_ui.R.id.eleven).performClick();
        assertEquals(11, chosen[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void accountCancellationIsRequestedOnce() {
        AppDriver.signIn("13900000303");
        // getUser loads the user in the background, and SignOutActivity needs it for the phone
        // label, hence the wait for getUserBean.
        LoginImpl.getInstance().getUser(app());
        waitFor("the user", () -> LoginImpl.getInstance().getUserBean() != null);
        LoginImpl.getInstance().signOut(caller);
        SignOutActivity screen = AppDriver.follow(caller, SignOutActivity.class);
        // The number is masked, keeping the first three and last four digits: 13900000303 becomes
        // 139****0303.
        assertEquals("注销当前账号139****0303", ((TextView) screen.findViewById(R.id.phone)).getText().toString());
        TextView button = screen.findViewById(R.id.btn);
        // The button's text comes from a status fetched after the screen opens, and the button
        // stays disabled until the agreement box is checked.
        waitFor("the status", () -> "人工注销".contentEquals(button.getText()));
        assertFalse(button.isEnabled());
        ((CheckBox) screen.findViewById(R.id.checkbox)).setChecked(true);
        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        // Once the dialog is confirmed, the button shows the pending text and stays disabled, so
        // this screen cannot send a second request.
        waitFor("the request recorded", () -> "注销处理中...".contentEquals(button.getText()));
        assertFalse(button.isEnabled());

        // A fresh SignOutActivity must read the pending status back from the server rather than
        // from the old screen.
        screen.finish();
        LoginImpl.getInstance().signOut(caller);
        SignOutActivity again = AppDriver.follow(caller, SignOutActivity.class);
        TextView button2 = again.findViewById(R.id.btn);
        waitFor("the pending status read", () -> "注销处理中...".contentEquals(button2.getText()));
    }
}
