/*
 * Drives the round-table topic screens under Robolectric and checks each visible change against
 * what the backend reports through AppDriver.call. Every test runs between two AppDriver.reset
 * calls, one in setUp and one in tearDown, so a sign-in or a posted comment in one test does not
 * reach the next. The shared helpers signIn, drawn and shows are static and keep no state. drawn
 * advances the main looper in 20 ms steps while polling, so that posted work and list layouts
 * happen between checks. The helpers topic and comment fetch the server's current view of a topic
 * or a comment, so assertions compare on-screen text with stored counts.
 */
package com.imooc.ft_home.view.course;

import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.home.RoundTableDiscussionActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Round-table topics, from the topic lists (or the topic screen itself, started with its topicId
 * as its callers start it) against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

    @Before
    public void setUp() {
        // server() is called for its effect before the reset; its result is not kept, and later
        // code reaches the backend through server() again.
        server();
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        // Resetting after the test as well means a test that fails partway does not hand its state
        // to whichever test runs next.
        AppDriver.reset();
    }

    /** Signs in and loads the profile, as the login screen does after a login. */
    public static void signIn(String phone) {
        AppDriver.signIn(phone);
        // getUser fetches the profile in the background; the wait on the next line blocks until
        // getUserBean is non-null, so screens opened afterwards can read the user.
        LoginImpl.getInstance().getUser(app());
        waitFor("the user", () -> LoginImpl.getInstance().getUserBean() != null);
    }

    /**
     * Waits as waitFor does while the screen draws its frames: a changed list is laid out on the
     * next frame, and frames come as the app's clock moves.
     */
    public static void drawn(String what, Callable<Boolean> condition) {
        waitFor(what, () -> {
            // Each poll moves the main looper's clock 20 ms ahead and runs whatever became due,
            // including posted callbacks and layout passes. Without this step the condition would
            // keep checking a screen that never changes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    /** Whether some shown text of the view tree equals the given one. */
    public static boolean shows(View view, String text) {
        // A TextView matches only when its whole text equals the argument, so a view that shows
        // the text inside a longer string does not count.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Depth-first over every child, returning on the first match; a non-matching leaf or an
        // empty group gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject topic(int id) throws Exception {
        // The test re-reads the data object after each action instead of holding one, and it reads
        // userFlag from it after a vote.
        return call("GET", "article/api/topic/findDetail/" + id, null).getAsJsonObject("data");
    }

    /** The topic's first-level comment with that content, as the signed-in user sees it. */
    private static JsonObject comment(int topicId, String content) throws Exception {
        // Only the first page of up to 50 records is searched. A comment beyond that page, or one
        // whose content is not an exact match, ends in the AssertionError below; if two records
        // share the content, the earlier one is returned.
        JsonObject page = call("GET", "article/api/topicComment/queryOneComment?topicId=" + topicId + "&findType=2&current=1&size=50&flag=0", null).getAsJsonObject("data");
        for (JsonElement e : page.getAsJsonArray("records")) {
            if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no comment " + content);
    }

    private static Dialog dialog() {
        // This is Robolectric's most recently created dialog, which may already be dismissed;
        // callers check isShowing when that matters.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void readVoteCommentLikeShareAndSeeMyTopics() throws Exception {
        signIn("13900001401");
        // The counts are read before the screen opens, so every later assertion is relative to
        // whatever the seeded values are.
        JsonObject before = topic(1);
        RoundTableDiscussionActivity tables = AppDriver.launch(RoundTableDiscussionActivity.class, new Intent(app(), RoundTableDiscussionActivity.class));
        RecyclerView hot = tables.findViewById(R.id.recyclerview);
        // The wait needs at least two laid-out rows; the first row is the topic under test.
        drawn("the hot topics", () -> hot.getChildCount() > 1);
        assertEquals("孩子玩手机，该不该严格限制？", text(hot.getChildAt(0), R.id.title));
        hot.getChildAt(0).performClick();
        // follow is given the list screen and the expected class, and it returns the topic screen
        // that the row click opened.
        TopicActivity5 screen = AppDriver.follow(tables, TopicActivity5.class);

        drawn("the topic", () -> text(screen, R.id.head).equals("孩子玩手机，该不该严格限制？"));
        // The text is the server's userCount followed by a fixed suffix; for example, a userCount
        // of 12 must read as 12 followed by that suffix.
        assertEquals(before.get("userCount").getAsInt() + "人参与", text(screen, R.id.member));
        int blue = before.get("blueCount").getAsInt();
        assertEquals("约定规则，适度放手：" + blue, text(screen, R.id.tv_blue));

        // Tapping like2 must raise the blue label by one, for example from 7 to 8, and hide like1,
        // so no second vote can be cast from this screen.
        screen.findViewById(R.id.like2).performClick();
        drawn("the blue vote", () -> text(screen, R.id.tv_blue).equals("约定规则，适度放手：" + (blue + 1)));
        assertEquals(View.GONE, screen.findViewById(R.id.like1).getVisibility());
        // The server must agree with the screen: userFlag 1 records this vote, where the red
        // comment in the next test gives 2, and userCount rises by exactly one.
        assertEquals(blue + 1, topic(1).get("blueCount").getAsInt());
        assertEquals(1, topic(1).get("userFlag").getAsInt());
        assertEquals(before.get("userCount").getAsInt() + 1, topic(1).get("userCount").getAsInt());

        // Commenting: an empty comment is refused; the side stays the one voted for.
        AppDriver.loaded();
        // The comment count label is captured before posting; its digits are parsed further down.
        String count = text(screen, R.id.comment);
        screen.findViewById(R.id.edit).performClick();
        Dialog write = dialog();
        // Publishing with an empty box must show the refusal toast and leave the dialog open.
        write.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isShowing());
        // Tapping red after a blue vote leaves blue checked, so the comment stays on the side
        // already voted for.
        write.findViewById(com.imooc.lib_commin_ui.R.id.red).performClick();
        assertTrue(((RadioButton) write.findViewById(com.imooc.lib_commin_ui.R.id.blue)).isChecked());
        pause();
        String mine = "我家和孩子约好，作业做完才能玩二十分钟。";
        ((EditText) write.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(mine);
        write.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        RecyclerView comments = screen.findViewById(R.id.recyclerview);
        // The new comment must become row 0 of the list.
        drawn("my comment on top of the newest", () -> comments.getChildCount() > 0 && text(comments.getChildAt(0), R.id.content).equals(mine));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals("蓝", text(comments.getChildAt(0), R.id.label));
        // replaceAll strips every non-digit, so a label holding 5 inside its brackets yields 5,
        // and the wait below then expects 6.
        int comments0 = Integer.parseInt(count.replaceAll("\\D", ""));
        drawn("the comment count", () -> text(screen, R.id.comment).equals("评论（" + (comments0 + 1) + "）"));
        // A stored flag of 1 matches the blue side, the same code that userFlag used for the vote.
        assertEquals(1, comment(1, mine).get("flag").getAsInt());

        // Liking another parent's comment.
        View other = comments.getChildAt(1);
        // Once row 0 holds the new comment, row 1 belongs to another user; its content is the key
        // used to look it up on the server.
        String theirs = text(other, R.id.content);
        int thumbs = comment(1, theirs).get("thumbs").getAsInt();
        other.findViewById(R.id.like).performClick();
        // thumbFlag 1 means this user's like was stored; the thumbs count must then have risen by
        // exactly one.
        drawn("the like kept", () -> comment(1, theirs).get("thumbFlag").getAsInt() == 1);
        assertEquals(thumbs + 1, comment(1, theirs).get("thumbs").getAsInt());

        // Sharing: a poster of the topic, then to WeChat Moments.
        int shared = server().find("topics", "id", 1).get("retransmissions").getAsInt();
        screen.findViewById(R.id.share).performClick();
        // The poster option must open a PosterDialog. It is dismissed first so that dialog() finds
        // the fresh share sheet on the second share tap.
        dialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        drawn("the poster", () -> dialog() instanceof PosterDialog && dialog().isShowing());
        dialog().dismiss();
        pause();
        screen.findViewById(R.id.share).performClick();
        dialog().findViewById(com.imooc.lib_share.R.id.moments).performClick();
        // retransmissions is read straight from the server's topics table and must be exactly one
        // above its value before the poster, so only the moments share is counted.
        drawn("the share counted", () -> server().find("topics", "id", 1).get("retransmissions").getAsInt() == shared + 1);

        // Opened with no extras, this screen lists the signed-in user's topics; the topic just
        // joined must be the first row.
        TopicListActivity history = AppDriver.launch(TopicListActivity.class, new Intent(app(), TopicListActivity.class));
        RecyclerView mineList = history.findViewById(R.id.recyclerview);
        drawn("my topics", () -> mineList.getChildCount() > 0);
        assertEquals("孩子玩手机，该不该严格限制？", text(mineList.getChildAt(0), R.id.title));
    }

    @Test
    public void aSideIsChosenOnceAndCommentsFilterByIt() throws Exception {
        // A reader who is not signed in is sent to login to vote, and sees no share button.
        TopicActivity5 anonymous = AppDriver.launch(TopicActivity5.class, new Intent(app(), TopicActivity5.class).putExtra("topicId", 4));
        drawn("the topic", () -> text(anonymous, R.id.head).equals("孩子犯错，该不该当众批评？"));
        // Signed out, the share button is INVISIBLE rather than GONE, and a vote tap starts the
        // login screen instead of voting.
        assertEquals(View.INVISIBLE, anonymous.findViewById(R.id.share).getVisibility());
        anonymous.findViewById(R.id.like1).performClick();
        // The intent recorded by the click is checked only by the suffix of its class name.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertTrue(login.getComponent().getClassName().endsWith("LoginActivityNew"));

        // A comment for the red side is the user's vote, counted once.
        signIn("13900001402");
        int red = topic(4).get("redCount").getAsInt();
        TopicActivity5 screen = AppDriver.launch(TopicActivity5.class, new Intent(app(), TopicActivity5.class).putExtra("topicId", 4));
        // Both conditions are needed because the head can be filled before the vote buttons appear
        // for the signed-in user.
        drawn("the topic and its vote buttons", () -> !text(screen, R.id.head).isEmpty()
                && screen.findViewById(R.id.like1).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.edit).performClick();
        Dialog write = dialog();
        ((RadioButton) write.findViewById(com.imooc.lib_commin_ui.R.id.red)).setChecked(true);
        String mine = "私下说更好，孩子更愿意听。";
        ((EditText) write.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(mine);
        write.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        drawn("the vote from the comment", () -> screen.findViewById(R.id.like1).getVisibility() == View.GONE);
        // userFlag 2 marks a red vote, and redCount rose by one from the comment alone.
        assertEquals(2, topic(4).get("userFlag").getAsInt());
        assertEquals(red + 1, topic(4).get("redCount").getAsInt());
        // A direct vote request after that is refused with code 1 and a message, and redCount
        // stays where it was.
        JsonObject again = call("GET", "article/api/topic/addTopicVote?topicId=4&flag=1", null);
        assertEquals(1, again.get("code").getAsInt());
        assertEquals("您已经投过票了", again.get("msg").getAsString());
        assertEquals(red + 1, topic(4).get("redCount").getAsInt());

        RecyclerView comments = screen.findViewById(R.id.recyclerview);
        drawn("my comment shown", () -> comments.getChildCount() > 0 && text(comments.getChildAt(0), R.id.content).equals(mine));
        // The blue filter must put a blue comment first and hide this user's red one, and the red
        // filter reverses that; each wait also needs more than one row.
        screen.findViewById(R.id.blue).performClick();
        String theirs = "当场指出更有效，过后孩子就忘了。";
        drawn("the blue comments", () -> comments.getChildCount() > 1 && text(comments.getChildAt(0), R.id.content).equals(theirs));
        assertFalse(shows(comments, mine));
        screen.findViewById(R.id.red).performClick();
        drawn("the red comments", () -> comments.getChildCount() > 1 && text(comments.getChildAt(0), R.id.content).equals(mine));
        assertFalse(shows(comments, theirs));

        // A reply to it, from its reply button, counts on the comment and the topic.
        comments.getChildAt(0).findViewById(R.id.pinglun).performClick();
        // The reply button opens the second-level comment screen, and that screen's write dialog
        // is the latest dialog.
        TwoCommentActivity1 replies = AppDriver.follow(screen, TwoCommentActivity1.class);
        Dialog reply = dialog();
        ((EditText) reply.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText("同意，关起门来讲道理。");
        reply.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        RecyclerView thread = replies.findViewById(R.id.recyclerview);
        drawn("the reply", () -> shows(thread, "同意，关起门来讲道理。"));
        // The first-level comment's reply count on the server is now 1.
        assertEquals(1, comment(4, mine).get("comments").getAsInt());
        replies.finish();
        // Robolectric does not pass a finished activity's result back on its own, so the reply
        // screen's code and intent are handed to the topic screen here.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        // settle lets the topic screen redraw after the result, before its row text is read.
        AppDriver.settle();
        assertEquals("共1条回复>>", text(comments.getChildAt(0), R.id.comment));
        // findTopicExtendById reports the topic's comment total, which must be 3 after this
        // comment and its reply.
        assertEquals(3, call("GET", "article/api/topic/findTopicExtendById?topicId=4", null).getAsJsonObject("data").get("comment").getAsInt());
    }

    @Test
    public void olderTopicScreensReadTheTopicAndItsComments() {
        signIn("13900001403");
        // Each older screen version is launched in turn with topicId 3, and the loop runs the same
        // checks on every one.
        Class<?>[] versions = {TopicActivity.class, TopicActivity1.class, TopicActivity2.class, TopicActivity3.class, TopicActivity4.class};
        for (Class<?> version : versions) {
            @SuppressWarnings("unchecked")
            Activity screen = AppDriver.launch((Class<Activity>) version, new Intent(app(), version).putExtra("topicId", 3));
            // The whole decor view is searched, so the check does not depend on which view a
            // version uses for the title.
            View root = screen.getWindow().getDecorView();
            drawn(version.getSimpleName() + " topic", () -> shows(root, "怎样陪孩子写作业不“鸡飞狗跳”？"));
            // The comments load as the list's end comes into view: the reader scrolls down.
            RecyclerView list = screen.findViewById(R.id.recyclerview);
            drawn(version.getSimpleName() + " comments", () -> {
                // The scroll sits inside the condition, so the list moves a further 400 px on
                // every poll until the comment shows or waitFor gives up.
                list.scrollBy(0, 400);
                return shows(root, "先让孩子自己做，做完再检查，家长别坐旁边盯着。");
            });
            View vote = screen.findViewById(R.id.like1);
            // An older version may have no like1 at all (null) or keep it hidden; either case
            // passes.
            assertTrue(vote == null || !vote.isShown());
        }
    }

    @Test
    public void anOlderTopicScreenPostsTheTypedComment() throws Exception {
        signIn("13900001403");
        TopicActivity1 screen = AppDriver.launch(TopicActivity1.class, new Intent(app(), TopicActivity1.class).putExtra("topicId", 3));
        drawn("the topic", () -> shows(screen.getWindow().getDecorView(), "怎样陪孩子写作业不“鸡飞狗跳”？"));
        AppDriver.loaded();
        screen.findViewById(R.id.edit).performClick();
        String mine = "每天固定半小时，写完一起看看哪里还能更好。";
        ((EditText) dialog().findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(mine);
        dialog().findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
        // Only the success toast is awaited here; the server lookup on the next line confirms that
        // topic 3 stored the comment.
        drawn("the posted comment", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(comment(3, mine));
    }
}
