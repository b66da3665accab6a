/*
 * Uses a fresh ShareDialogNew for each button, so that every click is checked against a showing
 * dialog, and expects the delegate's types in button order.
 */
package com.imooc.lib_share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.imooc.lib_share.share.ShareDialogNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The share sheet hands back the choice: Moments 1, a chat 2, a poster 3, and closes. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogNewTest {

    @Test
    public void eachChoiceReachesTheDelegate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> types = new ArrayList<>();
        int[] buttons = {R.id.moments, R.id.wechat, R.id.poster};
        for (int button : buttons) {
            ShareDialogNew dialog = new ShareDialogNew(activity);
            // types::add collects each delegate call, and with one dialog per button the list
            // order follows the buttons array.
            dialog.setDelegate(types::add);
            // Shown before the click, so that the isShowing check afterwards proves the click
            // closed it.
            dialog.show(0);
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(1, 2, 3), types);
    }
}
