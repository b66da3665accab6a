/*
 * Robolectric tests of AddChildActivity and ChildrenActivity as LoginImpl opens them from a blank
 * caller. Each test signs in its own number and works the screens through view ids and bottom
 * dialogs. Results are checked by reading the children straight from the fake server with
 * AppDriver.call, not from the screen. waitFor covers the loads and saves that finish later, and
 * state is reset before and after each test.
 */
package com.imooc.ft_login;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Adding a child and managing the children, as LoginImpl opens those screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ChildrenJobsTest {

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
     * Reads the signed-in user's children from the response's "data" array; the tests index it by
     * position, so they rely on the server keeping creation order.
     */
    private static JsonArray children() throws Exception {
        return call("GET", "question/api/userchild", null).getAsJsonArray("data");
    }

    /** Taps row position of the list a bottom dialog shows. */
    private static void pickItem(int position) {
        // The latest dialog is taken as the bottom list just opened; the wait is needed because
        // its rows bind only after it shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        waitFor("the dialog's items", () -> list.getChildCount() > position);
        list.getChildAt(position).performClick();
        pause();
    }

    @Test
    public void addChildOnlyWithEveryFieldAndNoBackWhenAsked() throws Exception {
        AppDriver.signIn("13900000201");
        LoginImpl.getInstance().addChild(caller, false);
        AddChildActivity screen = AppDriver.follow(caller, AddChildActivity.class);
        TextView save = screen.findViewById(R.id.btn);
        // The screen was opened with back disallowed, so a back press must not finish it.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        ((RadioButton) screen.findViewById(R.id.girl)).setChecked(true);
        EditText nickname = screen.findViewById(R.id.edit1);
        // Twelve characters typed and only the first ten kept, so the nickname field caps its
        // length at ten.
        nickname.setText("一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", nickname.getText().toString());
        // Save stays disabled until every field is filled.
        assertFalse(save.isEnabled());

        screen.findViewById(R.id.birthday).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(com.imooc.lib_commin_ui.R.id.datepicker)).updateDate(2017, 8, 3);
        date.findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        // The role tap is retried until a dialog other than the date dialog shows, since the
        // relation list depends on a dictionary that loads later.
        waitFor("the dictionary", () -> {
            screen.findViewById(R.id.role).performClick();
            return ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() != date;
        });
        // Row 1 of the relation list, which the saved child must carry as relationName "妈妈".
        pickItem(1);
        assertFalse(save.isEnabled());
        screen.findViewById(R.id.grade).performClick();
        // Row 2 of the grade list fills the last field, and only now is save enabled.
        pickItem(2);
        assertTrue(save.isEnabled());

        save.performClick();
        waitFor("the child saved", screen::isFinishing);
        JsonElement child = children().get(0);
        assertEquals("一二三四五六七八九十", child.getAsJsonObject().get("name").getAsString());
        assertEquals("2017-9-3", child.getAsJsonObject().get("birthday").getAsString());
        assertEquals("妈妈", child.getAsJsonObject().get("relationName").getAsString());
        // A child saved when none exist yet comes back with status 1, marking it as the current
        // child.
        assertEquals(1, child.getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void manageChildren() throws Exception {
        AppDriver.signIn("13900000202");
        for (String name : new String[]{"大宝", "二宝", "三宝"}) {
            // Three children are created through the API before the screen opens, so the list is
            // already at its limit.
            call("POST", "question/api/userchild", "{\"name\":\"" + name + "\",\"sex\":0,\"relation\":\"1\",\"grade\":\"10\",\"birthday\":\"2016-1-1\"}");
        }
        LoginImpl.getInstance().children(caller);
        ChildrenActivity screen = AppDriver.follow(caller, ChildrenActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("three children", () -> list.getChildCount() == 3);
        assertEquals("大宝", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());

        screen.findViewById(R.id.btn).performClick();
        // Adding a fourth is refused with a toast naming the limit of three.
        assertEquals("最多添加3个孩子", ShadowToast.getTextOfLatestToast());

        // Selecting row 1 makes that child current (status 1) and clears status on the one at
        // position 0.
        list.getChildAt(1).findViewById(R.id.select).performClick();
        waitFor("二宝 current", () -> ShadowToast.getTextOfLatestToast().equals("设置成功"));
        assertEquals(1, children().get(1).getAsJsonObject().get("status").getAsInt());
        assertEquals(0, children().get(0).getAsJsonObject().get("status").getAsInt());

        list.getChildAt(2).findViewById(R.id.edit).performClick();
        AddChildActivity edit = AppDriver.follow(screen, AddChildActivity.class);
        // Waiting for edit3 to fill shows that the child's existing data has loaded before the
        // name is changed.
        waitFor("the relation shown", () -> !((TextView) edit.findViewById(R.id.edit3)).getText().toString().isEmpty());
        ((EditText) edit.findViewById(R.id.edit1)).setText("小三");
        edit.findViewById(R.id.btn).performClick();
        waitFor("the edit saved", edit::isFinishing);
        assertEquals("小三", children().get(2).getAsJsonObject().get("name").getAsString());

        // Deleting the current child after confirming leaves two, and the server then makes the
        // first remaining child current.
        list.getChildAt(1).findViewById(R.id.del).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.sure).performClick();
        waitFor("二宝 deleted", () -> list.getChildCount() == 2);
        waitFor("the first child made current", () -> children().get(0).getAsJsonObject().get("status").getAsInt() == 1);
        assertEquals(2, children().size());
    }
}
