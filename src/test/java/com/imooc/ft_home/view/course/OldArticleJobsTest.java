/*
 * Drives the article reader activities under Robolectric against the test server, and checks each
 * action both on screen and in the backend's own tables. Helpers sign a user in and wait for the
 * profile, launch a reader with articleId and taskId extras, type into the latest CommentDialog,
 * count comments through the API, and read rows such as compulsoryDone straight from the server
 * store. Touch is simulated by dispatching raw MotionEvents. Page load is simulated by calling the
 * WebChromeClient's progress callback with 100. A result from the reply screen is handed back to
 * the reader with receiveResult rather than arriving by itself. Each test starts and ends with
 * AppDriver.reset(), so sign-ins, dialogs and toasts do not leak between tests.
 */
package com.imooc.ft_home.view.course;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
import static com.imooc.testing.AppDriver.pause;
import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.server;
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
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CommentDialog;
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

/**
 * The older article readers: reading, liking, commenting and replying, and the report of a plan's
 * article read to the end. Their entry is the reader itself, started with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class OldArticleJobsTest {

    /**
     * server() is called before reset, and LoginImpl is handed the application through setHasOpen
     * before any test asks it for a user.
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

    /**
     * Signing in through the driver is not enough on its own: LoginImpl must fetch the user, and
     * the wait ends only once its user bean is set. Readers opened afterwards therefore see a
     * logged-in user, where a logged-out click sends them to LoginActivityNew instead.
     */
    private static void signedIn(String phone) {
        AppDriver.signIn(phone);
        LoginImpl.getInstance().getUser(app());
        waitFor("the profile", () -> LoginImpl.getInstance().getUserBean() != null);
    }

    /**
     * articleId goes in as an int extra and taskId as a String extra. The tests pass a null taskId
     * for a reader that is not opened from a plan item, and "101" or "102" for one that is.
     */
    private static <T extends Activity> T open(Class<T> type, int articleId, String taskId) {
        return AppDriver.launch(type, new Intent(app(), type).putExtra("articleId", articleId).putExtra("taskId", taskId));
    }

    /** Types in the open comment dialog and publishes. */
    private static void publish(String text) {
        // The latest dialog must be a showing CommentDialog, so the caller has to click the
        // control that opens it first; otherwise the assertion fails before any text is typed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(text);
        dialog.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
    }

    /**
     * Reads the backend's own count rather than the screen's label. type=1 is the same type the
     * reply screen is launched with for article comments.
     */
    private static int commentCount(String code) throws Exception {
        return call("GET", "article/api/comment/findCount?code=" + code + "&type=1", null).get("data").getAsInt();
    }

    private static JsonObject comment(int id) {
        return server().find("comments", "id", id);
    }

    /** A finger drawn up over the view by distance pixels. */
    private static void dragUp(View view, int distance) {
        // All events share one down time. There is a down 10 px above the bottom edge, then ten
        // moves each a tenth of the distance higher and 10 ms apart, then an up at the full
        // distance. For distance 200, y falls by 20 px a step and ends 200 px above the start,
        // which is the scroll the tests then read back.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x, y - distance * step / 10f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, x, y - distance, 0));
        AppDriver.settle();
    }

    /** The page in the reader's WebView reports it has loaded. */
    private static void loadedPage(Activity reader) {
        // Robolectric's WebView never reports progress by itself, so the reader's own chrome
        // client is called with 100 directly. settle() then lets whatever the reader posts in
        // response run.
        WebView page = reader.findViewById(R.id.webview);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        AppDriver.settle();
    }

    /** The backend's record that the user read the plan's item to the end, or null. */
    private static JsonObject done(String phone, String taskId, String resourceId) {
        // The phone is turned into the userId stored in the users table. Rows are then scanned in
        // order and the first one matching userId, taskId and resourceId (both compared as
        // strings) is returned. Returning null lets a test assert that no report was written.
        JsonElement userId = server().find("users", "phone", phone).get("userId");
        for (JsonElement e : server().table("compulsoryDone")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("userId").equals(userId) && row.get("taskId").getAsString().equals(taskId)
                    && row.get("resourceId").getAsString().equals(resourceId)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void readLikeCommentReplyAndFinishAPlanArticle() throws Exception {
        signedIn("13900009811");
        JsonObject article = server().find("articles", "id", 13);
        // Baselines are taken before the reader opens, so every expectation below is relative.
        // liked is the thumb count one like should produce; for example, a stored thumb of 30
        // means the label should read 30 on opening and 31 after the click.
        int visits = article.get("visits").getAsInt();
        int liked = article.get("thumb").getAsInt() + 1;
        int count = commentCount("13");
        ArticleActivity1 reader = open(ArticleActivity1.class, 13, null);
        waitFor("the article", () -> "孩子写作业磨蹭，先别急着催".equals(text(reader, R.id.name))
                && String.valueOf(liked - 1).equals(text(reader, R.id.like)));
        // The page is loaded from the server's base URL plus article/pages/<id>.html, here for id
        // 13.
        assertEquals(server().baseUrl() + "article/pages/13.html", shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl());
        // Simply opening the reader adds one visit on the backend.
        waitFor("the visit counted", () -> article.get("visits").getAsInt() == visits + 1);
        waitFor("the comment count", () -> ("评论（" + count + "）").equals(text(reader, R.id.comment)));
        RecyclerView list = reader.findViewById(R.id.recyclerview);
        // The default list puts 乐乐妈妈's comment above 小米爸爸's; both must be present for the index
        // comparison to mean anything.
        waitFor("the hottest first", () -> texts(list).indexOf("乐乐妈妈") >= 0 && texts(list).indexOf("乐乐妈妈") < texts(list).indexOf("小米爸爸"));

        reader.findViewById(R.id.like).performClick();
        // The wait ends only when both the label and the stored thumb count have reached liked, so
        // a label updated without a server call would time out.
        waitFor("the article liked", () -> String.valueOf(liked).equals(text(reader, R.id.like)) && article.get("thumb").getAsInt() == liked);
        row(list, "乐乐妈妈").findViewById(R.id.like).performClick();
        // comment(1301) reads the stored row, so the comment like is checked at the backend before
        // its like_num label is read.
        waitFor("the comment liked", () -> comment(1301).get("thumbs").getAsInt() == 7);
        AppDriver.loaded();
        assertEquals("7", text(row(list, "乐乐妈妈"), R.id.like_num));

        reader.findViewById(R.id.edit).performClick();
        // The toast shadow is cleared first, so the 发布成功 toast seen below can only come from this
        // publish.
        ShadowToast.reset();
        publish("拆成小段以后，孩子写得快多了。");
        // Publishing switches the list to the newest tab with the new comment near the top. 乐乐妈妈
        // showing exactly once means the reload replaced the list rather than appending to it.
        waitFor("the comment listed first", () -> "发布成功".equals(ShadowToast.getTextOfLatestToast())
                && texts(list).indexOf("拆成小段以后，孩子写得快多了。") == 1);
        assertTrue(((RadioButton) reader.findViewById(R.id.newest)).isChecked());
        assertEquals(1, texts(list).stream().filter("乐乐妈妈"::equals).count());
        // The backend count grows by exactly one for the new comment.
        assertEquals(count + 1, commentCount("13"));

        // The comment's pinglun control opens TwoCommentActivity1; follow asserts that this screen
        // was started and returns it.
        row(list, "拆成小段以后，孩子写得快多了。").findViewById(R.id.pinglun).performClick();
        TwoCommentActivity1 replies = AppDriver.follow(reader, TwoCommentActivity1.class);
        RecyclerView replyList = replies.findViewById(R.id.recyclerview);
        waitFor("the comment on top", () -> texts(replyList).contains("全部回复（0）"));
        // "回复" opens the reply screen with its input already open
        publish("谢谢，我们也试试。");
        waitFor("the reply listed", () -> texts(replyList).contains("谢谢，我们也试试。") && texts(replyList).contains("全部回复（1）"));
        pause();
        // Child 0 of the reply list is the parent comment itself, so its like_num goes from 0 to 1
        // here.
        replyList.getChildAt(0).findViewById(R.id.like).performClick();
        AppDriver.loaded();
        assertEquals("1", text(replyList.getChildAt(0), R.id.like_num));
        // A reply counts as a comment of the article too, so the total is now two above the
        // baseline.
        assertEquals(count + 2, commentCount("13"));
        // The reply screen's result code and intent are delivered to the reader by hand. Only
        // after that does the reader refresh its comment label and the row's like and reply counts
        // checked below.
        shadowOf(reader).receiveResult(replies.getIntent(), shadowOf(replies).getResultCode(), shadowOf(replies).getResultIntent());
        AppDriver.settle();
        assertEquals("评论（" + (count + 2) + "）", text(reader, R.id.comment));
        View mine = row(list, "拆成小段以后，孩子写得快多了。");
        assertEquals("1", text(mine, R.id.like_num));
        assertEquals("共1条回复>>", text(mine, R.id.comment));

        // an article of the user's plan, in the reader whose page and comments scroll as one
        ArticleActivity5 planned = open(ArticleActivity5.class, 11, "101");
        // The like label must equal article 11's stored thumb count, so the wait also proves that
        // the article's data arrived.
        waitFor("the article", () -> shadowOf((WebView) planned.findViewById(R.id.webview)).getLastLoadedUrl() != null
                && text(planned, R.id.like).equals(server().find("articles", "id", 11).get("thumb").getAsString()));
        View page = planned.findViewById(R.id.nested_container);
        dragUp(page, 200);
        // A 200 px drag moves the nested container by exactly 200, which this reader treats as
        // read to the end.
        assertEquals(200, page.getScrollY());
        // The report appears as a compulsoryDone row. The reader also sets RESULT_OK with the
        // articleId, so its caller can mark the item done.
        waitFor("reported read to the end", () -> done("13900009811", "101", "11") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(planned).getResultCode());
        assertEquals(11, shadowOf(planned).getResultIntent().getIntExtra("articleId", 0));
        planned.findViewById(R.id.share1).performClick();
        // share1 opens the share dialog, and its poster item replaces it with a showing
        // PosterDialog.
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        waitFor("the poster", () -> ShadowDialog.getLatestDialog() instanceof PosterDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutALikeOrACommentAsksForLoginAndNothingIsCounted() {
        // Nobody is signed in here, so nothing below may change article 14's stored thumbs or
        // visits.
        JsonObject article = server().find("articles", "id", 14);
        int visits = article.get("visits").getAsInt();
        ArticleActivity oldest = open(ArticleActivity.class, 14, null);
        waitFor("the article", () -> "五个在家就能玩的专注力小游戏".equals(text(oldest, R.id.name)) && "22".equals(text(oldest, R.id.like_num)));
        // The oldest reader hides its like and share controls from a logged-out user instead of
        // sending them to login.
        assertEquals(View.INVISIBLE, oldest.findViewById(R.id.like).getVisibility());
        assertEquals(View.INVISIBLE, oldest.findViewById(R.id.share).getVisibility());

        ArticleActivity5 reader = open(ArticleActivity5.class, 14, "102");
        waitFor("the article", () -> "22".equals(text(reader, R.id.like)));
        // The second like control, like1, is hidden, while like and edit stay clickable and lead
        // to LoginActivityNew.
        assertEquals(View.GONE, reader.findViewById(R.id.like1).getVisibility());
        reader.findViewById(R.id.like).performClick();
        AppDriver.follow(reader, LoginActivityNew.class);
        reader.findViewById(R.id.edit).performClick();
        AppDriver.follow(reader, LoginActivityNew.class);
        loadedPage(reader);
        // Loading and scrolling to the end report nothing for a visitor: the result stays
        // RESULT_CANCELED.
        dragUp(reader.findViewById(R.id.nested_container), 200);
        AppDriver.loaded();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reader).getResultCode());
        assertEquals("22", text(reader, R.id.like));
        assertEquals(22, article.get("thumb").getAsInt());
        // Unlike the signed-in case, opening the reader added no visit.
        assertEquals(visits, article.get("visits").getAsInt());
    }

    @Test
    public void theReadReportGoesOnceAnAudioOneAfterAMinuteARefusedOneIsNotKept() {
        String phone = "13900009812";
        signedIn(phone);
        // ArticleActivity4 reports as soon as the page has loaded, without any scrolling.
        ArticleActivity4 reader = open(ArticleActivity4.class, 13, "102");
        waitFor("the article", () -> text(reader, R.id.like).equals(server().find("articles", "id", 13).get("thumb").getAsString()));
        loadedPage(reader);
        waitFor("reported read to the end", () -> done(phone, "102", "13") != null);
        // taken away, so that a second report would show
        server().table("compulsoryDone").remove(done(phone, "102", "13"));
        // A second load and a drag to the end must not send the report again; the row stays
        // absent. The earlier RESULT_OK is still set.
        loadedPage(reader);
        dragUp(reader.findViewById(R.id.nested_container), 200);
        AppDriver.loaded();
        assertEquals(null, done(phone, "102", "13"));
        assertEquals(Activity.RESULT_OK, shadowOf(reader).getResultCode());

        // With isAudio true, reaching the end of the page is not enough; the report waits for time
        // to pass instead.
        ArticleActivity5 audio = AppDriver.launch(ArticleActivity5.class, new Intent(app(), ArticleActivity5.class)
                .putExtra("articleId", 12).putExtra("taskId", "101").putExtra("isAudio", true));
        waitFor("the audio", () -> "15".equals(text(audio, R.id.like)));
        loadedPage(audio);
        dragUp(audio.findViewById(R.id.nested_container), 200);
        AppDriver.loaded();
        assertEquals(null, done(phone, "101", "12"));
        // Moves Robolectric's main-looper clock on by 60 seconds, so delayed work posted by the
        // reader runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("reported listened to", () -> done(phone, "101", "12") != null);
        assertEquals(Activity.RESULT_OK, shadowOf(audio).getResultCode());

        // article 14 is not an item of the first week's plan
        ArticleActivity5 other = open(ArticleActivity5.class, 14, "101");
        waitFor("the article", () -> "22".equals(text(other, R.id.like)));
        loadedPage(other);
        AppDriver.loaded();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other).getResultCode());
        assertEquals(null, done(phone, "101", "14"));
    }

    @Test
    public void likesCountOnceAndAnEmptyReplyIsRefused() throws Exception {
        signedIn("13900009813");
        // the reader whose page, counts and tabs are the list's first row
        JsonObject article = server().find("articles", "id", 11);
        int liked = article.get("thumb").getAsInt() + 1;
        // In ArticleActivity2 the title, counts and tabs are the list's first row, so the title is
        // looked for among the list's texts.
        ArticleActivity2 reader = open(ArticleActivity2.class, 11, null);
        waitFor("the article", () -> texts(reader.findViewById(R.id.recyclerview)).contains("从幼儿园到小学，孩子要过哪几道关")
                && String.valueOf(liked - 1).equals(text(reader, R.id.like)));
        reader.findViewById(R.id.like).performClick();
        waitFor("the article liked", () -> String.valueOf(liked).equals(text(reader, R.id.like)) && article.get("thumb").getAsInt() == liked);
        // A signed-in like opens no dialog of any kind.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // Asks the API for article 13's comments in findType=1 order and takes record index 1. It
        // is turned into a SubCommentBean with Gson so the reply screen can be launched with it as
        // an extra, the same way the reader launches it.
        JsonObject hot = call("GET", "article/api/comment/queryOneComment?code=13&type=1&findType=1&current=1&size=10", null)
                .getAsJsonObject("data").getAsJsonArray("records").get(1).getAsJsonObject();
        CommentBean.SubCommentBean bean = new Gson().fromJson(hot, CommentBean.SubCommentBean.class);
        int thumbs = bean.getThumbs();
        int count = commentCount("13");
        TwoCommentActivity screen = AppDriver.launch(TwoCommentActivity.class, new Intent(app(), TwoCommentActivity.class)
                .putExtra("comment", bean).putExtra("code", "13").putExtra("type", 1));
        assertEquals("小米爸爸", text(screen, R.id.name));
        // The bean's reply count starts at zero, which is why the first accepted reply makes
        // 全部回复（1）.
        assertEquals("全部回复（0）", text(screen, R.id.reply));

        screen.findViewById(R.id.edit).performClick();
        ShadowToast.reset();
        // Text of spaces only is refused with 请填写评论内容 and nothing reaches the backend; the count
        // check confirms it.
        publish("   ");
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        AppDriver.loaded();
        assertEquals(count, commentCount("13"));
        pause();
        publish("先把题读懂，这个办法好。");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("the reply listed", () -> texts(list).contains("先把题读懂，这个办法好。"));
        assertEquals("全部回复（1）", text(screen, R.id.reply));
        // The result intent carries the new reply total under "reply", which is what the caller
        // reads back.
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("reply", 0));

        screen.findViewById(R.id.like).performClick();
        waitFor("the comment liked", () -> String.valueOf(thumbs + 1).equals(text(screen, R.id.like_num)));
        // The parent comment's like raises its stored thumbs by one, from the value the bean was
        // read with.
        assertEquals(thumbs + 1, comment(bean.getId()).get("thumbs").getAsInt());
        pause();
        row(list, "先把题读懂，这个办法好。").findViewById(R.id.like).performClick();
        AppDriver.loaded();
        assertEquals("1", text(row(list, "先把题读懂，这个办法好。"), R.id.like_num));
        // No text in the list reads 2, so the one like on the new reply was counted once.
        assertFalse(texts(list).contains("2"));
    }
}
