/*
 * Drives the course and article screens end to end against the test server through AppDriver.
 * Tests open MainActivity or launch one screen with extras, use waitFor to wait for asynchronous
 * loads, and act through view clicks. They then check both what the views show and what the
 * server's records hold afterwards. Four tests first call settledUser with a user number of their
 * own, and server counts such as visits, likes, shares and comments are read before acting and
 * compared after. The helpers pick a course tab by its title, type into the open comment dialog,
 * and ask the server for an article's comment count.
 */
package com.imooc.ft_home;

import static com.imooc.ft_home.HomeJobsTest.row;
import static com.imooc.ft_home.HomeJobsTest.settledUser;
import static com.imooc.testing.AppDriver.openApp;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.call;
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
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CommentActivity;
import com.imooc.ft_home.v3.coursetask.TwoCommentActivityV3;
import com.imooc.ft_home.view.course.ArticleListActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_commin_ui.CommentDialog;
import com.imooc.lib_video.jiaozi.LiveView;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseFragment;
import com.imooc.ft_home.v3.coursetask.CourseListFragmentV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.medal.GongyueActivityV3;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.parent.CircleDetailActivity;
import com.imooc.ft_login.LoginActivityNew;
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

import java.io.File;

/**
 * Courses, reading an article, comments, liked articles and videos.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    /**
     * Starts the test server and resets the shared app state; setHasOpen is applied through the
     * login singleton before any screen opens.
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
     * Looks among the fragments the course fragment has created for the list whose getTitle equals
     * label. It returns null while that tab's fragment does not exist yet, and the waitFor
     * conditions below rely on that null.
     */
    private static CourseListFragmentV3 tab(CourseFragment courses, String label) {
        for (Fragment f : courses.getChildFragmentManager().getFragments()) {
            if (f instanceof CourseListFragmentV3 && label.equals(((CourseListFragmentV3) f).getTitle())) {
                return (CourseListFragmentV3) f;
            }
        }
        return null;
    }

    @Test
    public void browseCoursesToALesson() {
        MainActivity main = openApp();
        main.findViewById(R.id.file).performClick();
        // The course tab's fragment is only created after the click is handled, hence the wait
        // before looking it up.
        waitFor("the course tab", () -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourseFragment));
        CourseFragment courses = (CourseFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CourseFragment).findFirst().get();
        ViewPager pager = courses.getView().findViewById(R.id.view_pager);
        // The categories come from the server; the tab() check also waits until the first
        // category's fragment is attached.
        waitFor("three categories", () -> pager.getAdapter().getCount() == 3 && tab(courses, "亲子沟通") != null);
        RecyclerView list = tab(courses, "亲子沟通").getView().findViewById(R.id.recyclerview);
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        assertEquals("亲子沟通十讲", text(row(list, 0), R.id.name));
        // Scrolling to the last loaded row makes the list fetch its next page; afterwards exactly
        // 12 items are expected, and the row at index 11 is checked by name.
        list.scrollToPosition(10);
        waitFor("the second page, the last", () -> list.getAdapter().getItemCount() == 12);
        assertEquals("如何谈论生命与死亡", text(row(list, 11), R.id.name));

        // The third category is empty on the server and must show the nodata view; its fragment
        // and view may not exist until the pager creates them, hence the null checks.
        pager.setCurrentItem(2);
        waitFor("an empty category", () -> tab(courses, "情绪管理") != null && tab(courses, "情绪管理").getView() != null
                && tab(courses, "情绪管理").getView().findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        // Returns to the first tab, so list (taken from that tab) is the one clicked below.
        pager.setCurrentItem(0);

        courses.getView().findViewById(R.id.img).performClick();
        // getNextStartedActivity pops the recorded start, so each check sees only the intent
        // started since the previous check.
        assertEquals(GongyueActivityV3.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        row(list, 0).performClick();
        CourseDetailActivityV3 detail = AppDriver.follow(main, CourseDetailActivityV3.class);
        waitFor("the course", () -> "亲子沟通十讲".equals(text(detail, R.id.name)));
        // The learner count is compared with the view field of the server's course record, not
        // with a fixed number.
        assertEquals(server().find("courses", "courseId", "1").get("view").getAsInt() + "人已学习", text(detail, R.id.count));
        RecyclerView catalogue = detail.findViewById(R.id.recyclerview);
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting the second tab shows the catalogue; at least five items are awaited, row 2
        // must hold the second lesson, and clicking row 1 opens the first lesson.
        waitFor("four lessons", () -> catalogue.getAdapter().getItemCount() >= 5);
        assertEquals("第二讲：如何回应孩子的情绪", text(row(catalogue, 2), R.id.title));
        row(catalogue, 1).performClick();
        ArticleActivityV3 lesson = AppDriver.follow(detail, ArticleActivityV3.class);
        waitFor("the lesson", () -> "第一讲：倾听，是沟通的开始".equals(text(lesson, R.id.name)));
    }

    @Test
    public void readAnArticle() throws Exception {
        settledUser("13900001001");
        // find returns the server's live record, so later reads of article see the server's
        // updates; that is why visits and shares are captured into locals first.
        JsonObject article = server().find("articles", "id", 1);
        int visits = article.get("visits").getAsInt();
        int shares = article.get("retransmission").getAsInt();
        ArticleActivityV3 screen = AppDriver.launch(ArticleActivityV3.class,
                new Intent(app(), ArticleActivityV3.class).putExtra("articleId", 1));
        WebView page = screen.findViewById(R.id.webview);
        // Waits for both the loaded URL and the like count 86, so the article's details have been
        // answered before anything is checked.
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null && "86".equals(text(screen, R.id.like_num)));
        assertEquals(server().baseUrl() + "article/pages/1.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("第一讲：倾听，是沟通的开始", text(screen, R.id.name));
        waitFor("the visit counted", () -> article.get("visits").getAsInt() == visits + 1);

        // the page finishes loading; it is short enough to count as read
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // The server gives the user a finished field, and the screen's result carries RESULT_OK
        // and articleId 1 back to its caller.
        waitFor("reported finished", () -> server().find("users", "phone", "13900001001").has("finished"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("articleId", 0));

        // A like changes the shown count at once (86 to 87) and the server's thumb field follows;
        // the second click undoes both.
        screen.findViewById(R.id.like1).performClick();
        assertEquals("87", text(screen, R.id.like_num));
        waitFor("liked on the server", () -> article.get("thumb").getAsInt() == 87);
        pause();
        screen.findViewById(R.id.like1).performClick();
        assertEquals("86", text(screen, R.id.like_num));
        waitFor("the like taken back", () -> article.get("thumb").getAsInt() == 86);

        // Recommendations arrive separately. Two items are filled in: an evaluation that opens
        // EvaluationDetailActivity with examId "1", and a circle post that opens
        // CircleDetailActivity. The third item stays hidden.
        waitFor("the recommendations", () -> screen.findViewById(R.id.item1).getVisibility() == View.VISIBLE);
        assertEquals("学习能力测评", text(screen, R.id.name1));
        screen.findViewById(R.id.item1).performClick();
        Intent exam = shadowOf(screen).getNextStartedActivity();
        assertEquals(EvaluationDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("examId"));
        pause();
        screen.findViewById(R.id.item2).performClick();
        assertEquals(CircleDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, screen.findViewById(R.id.item3).getVisibility());

        // Sharing to moments raises the article's retransmission count by one and saves one cover
        // file into the app's external DCIM directory; the poster option opens a PosterDialog
        // instead.
        screen.findViewById(R.id.share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.moments).performClick();
        waitFor("the share counted", () -> article.get("retransmission").getAsInt() == shares + 1);
        File dcim = screen.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        waitFor("the cover saved for the share", () -> dcim.list() != null && dcim.list().length == 1);
        pause();
        screen.findViewById(R.id.share1).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        waitFor("the poster", () -> ShadowDialog.getLatestDialog() instanceof PosterDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types in the open comment dialog and publishes. */
    private static void publish(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the latest dialog is a showing CommentDialog, so each call must follow the
        // click that opens it.
        assertTrue(dialog instanceof CommentDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(com.imooc.lib_commin_ui.R.id.edittext)).setText(text);
        dialog.findViewById(com.imooc.lib_commin_ui.R.id.publish).performClick();
    }

    private static int commentCount(String code, int type) throws Exception {
        // Asks the server directly for the number of comments on an article code and type, read
        // from the answer's data field, so the screen's numbers can be checked against it.
        return call("GET", "article/api/comment/findCount?code=" + code + "&type=" + type, null).get("data").getAsInt();
    }

    @Test
    public void commentReplyAndLike() throws Exception {
        settledUser("13900001002");
        // The count is read before anything is posted; each of the two publishes below, the reply
        // included, is expected to add one.
        int count = commentCount("1", 1);
        ArticleActivityV3 article = AppDriver.launch(ArticleActivityV3.class,
                new Intent(app(), ArticleActivityV3.class).putExtra("articleId", 1));
        // The more button appears once the inline comments are loaded and there are more of them;
        // its click opens CommentActivity.
        waitFor("three comments and more", () -> article.findViewById(R.id.more).getVisibility() == View.VISIBLE);
        waitFor("the comment count", () -> ("（" + count + "）").equals(text(article, R.id.comment)));
        article.findViewById(R.id.more).performClick();
        CommentActivity screen = AppDriver.follow(article, CommentActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("the hottest comments", () -> list.getAdapter().getItemCount() > 5);
        waitFor("the count", () -> ("（" + count + "）").equals(text(screen, R.id.comment)));
        assertEquals("蹲下来说话这一点太重要了，孩子明显更愿意讲了。", text(row(list, 0), R.id.content));
        assertEquals("李静老师", text(row(list, 1), R.id.name));

        screen.findViewById(R.id.edit).performClick();
        // Whitespace-only text is refused with a toast and nothing is posted, which keeps the
        // later count + 1 check exact.
        publish("   ");
        assertEquals("请填写评论内容", ShadowToast.getTextOfLatestToast());
        pause();
        publish("今晚就试试放下手机听孩子说。");
        // After publishing, the screen switches to the newest radio button, and the new comment is
        // expected in row 1.
        waitFor("the new comment listed", () -> list.getAdapter().getItemCount() > 1
                && "今晚就试试放下手机听孩子说。".equals(text(row(list, 1), R.id.content)));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) screen.findViewById(R.id.newest)).isChecked());
        assertEquals(count + 1, commentCount("1", 1));

        // Liking row 0 updates its count on screen at once (to 24) and then comment 1 on the
        // server; a second click takes it back to 23.
        row(list, 0).findViewById(R.id.like).performClick();
        assertEquals("24", text(row(list, 0), R.id.like_num));
        waitFor("liked on the server", () -> server().find("comments", "id", 1).get("thumbs").getAsInt() == 24);
        pause();
        row(list, 0).findViewById(R.id.like).performClick();
        waitFor("the like taken back", () -> server().find("comments", "id", 1).get("thumbs").getAsInt() == 23);

        // The reply icon on row 1 opens TwoCommentActivityV3 with its comment dialog already
        // showing. A reply counts toward the article's total, and the screen's result carries
        // reply 1.
        row(list, 1).findViewById(R.id.pinglun).performClick();
        TwoCommentActivityV3 replies = AppDriver.follow(screen, TwoCommentActivityV3.class);
        publish("谢谢分享，很有用！");
        RecyclerView replyList = replies.findViewById(R.id.recyclerview);
        waitFor("the reply listed", () -> replyList.getAdapter().getItemCount() > 1
                && row(replyList, 1).findViewById(R.id.content) != null
                && "谢谢分享，很有用！".equals(text(row(replyList, 1), R.id.content)));
        assertEquals(count + 2, commentCount("1", 1));
        assertEquals(1, shadowOf(replies).getResultIntent().getIntExtra("reply", 0));
    }

    @Test
    public void myLikedArticles() throws Exception {
        settledUser("13900001003");
        // Two likes are placed through the API before the app opens, so the liked list holds
        // exactly these two. The one liked last, article 1, is expected in row 0, and article 8 in
        // row 1.
        call("GET", "article/api/article/thumb?articleId=8&type=1", null);
        call("GET", "article/api/article/thumb?articleId=1&type=1", null);
        MainActivity main = openApp();
        main.findViewById(R.id.me).performClick();
        waitFor("the me tab", () -> main.findViewById(R.id.zan) != null);
        main.findViewById(R.id.zan).performClick();
        ArticleListActivity screen = AppDriver.follow(main, ArticleListActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("two liked articles", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("第一讲：倾听，是沟通的开始", text(row(list, 0), R.id.title));
        assertEquals("《亲子沟通十讲》", text(row(list, 0), R.id.name));
        assertEquals("孩子写作业拖拉怎么办？", text(row(list, 1), R.id.title));
        row(list, 1).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("articleId", 0));
        // Clicking the course name in a row opens that course, with courseId "1", instead of the
        // article.
        row(list, 0).findViewById(R.id.name).performClick();
        assertEquals("1", shadowOf(screen).getNextStartedActivity().getStringExtra("courseId"));
    }

    @Test
    public void watchALiveStreamCommentAndShare() throws Exception {
        settledUser("13900001004");
        // Special 2 is a live stream already under way: the player is expected to seek ahead to at
        // least 125000, and the play count rises by one when the screen opens.
        JsonObject special = server().find("specials", "id", "2");
        int played = special.get("playNum").getAsInt();
        SpecialDetailActivity screen = AppDriver.launch(SpecialDetailActivity.class,
                new Intent(app(), SpecialDetailActivity.class).putExtra("specialId", "2"));
        LiveView player = screen.findViewById(R.id.videoplayer);
        waitFor("the live position", () -> player.seekToInAdvance >= 125000);
        assertEquals(played + 1, special.get("playNum").getAsInt());
        Fragment info = screen.getSupportFragmentManager().getFragments().get(0);
        assertEquals("直播：期末复习怎么陪", text(info.getView(), R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.mask).getVisibility());

        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The comments tab's label carries the count: 0 before publishing and 1 after. Comments
        // are the second fragment and the info the first.
        waitFor("the comment count", () -> "评论(0)".equals(text(tabs.getTabAt(1).getCustomView(), R.id.text)));
        screen.findViewById(R.id.edit).performClick();
        publish("孩子复习时家长要不要陪在旁边？");
        waitFor("the comment counted", () -> "评论(1)".equals(text(tabs.getTabAt(1).getCustomView(), R.id.text)));
        Fragment comments = screen.getSupportFragmentManager().getFragments().get(1);
        RecyclerView list = comments.getView().findViewById(R.id.recyclerview);
        waitFor("the comment listed", () -> list.getAdapter().getItemCount() > 1
                && "孩子复习时家长要不要陪在旁边？".equals(text(row(list, 0), R.id.content)));

        // R.id.right opens the same share dialog the article screen used, and its poster option
        // shows a PosterDialog.
        screen.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        waitFor("the poster", () -> ShadowDialog.getLatestDialog() instanceof PosterDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loggedOutAReadCountsNothingAndALikeAsksForLogin() {
        // With no one signed in, reading to the end leaves the result RESULT_CANCELED and the
        // visit count unchanged, and a like opens LoginActivityNew without changing the shown
        // count.
        JsonObject article = server().find("articles", "id", 2);
        int visits = article.get("visits").getAsInt();
        ArticleActivityV3 screen = AppDriver.launch(ArticleActivityV3.class,
                new Intent(app(), ArticleActivityV3.class).putExtra("articleId", 2));
        WebView page = screen.findViewById(R.id.webview);
        waitFor("the page", () -> shadowOf(page).getLastLoadedUrl() != null && "64".equals(text(screen, R.id.like_num)));
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        // settle runs whatever the progress callback queued before the result code is checked.
        AppDriver.settle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        screen.findViewById(R.id.like1).performClick();
        AppDriver.follow(screen, LoginActivityNew.class);
        assertEquals("64", text(screen, R.id.like_num));
        assertEquals(visits, article.get("visits").getAsInt());
    }

    @Test
    public void whatIsNotThereOrNotYetLive() {
        // An unknown article id (999) and an unknown course id ("99") each show the screen's
        // nodata view. Special 3 is a live stream not yet begun: its mask shows, and a click on it
        // answers with a toast.
        ArticleActivityV3 article = AppDriver.launch(ArticleActivityV3.class,
                new Intent(app(), ArticleActivityV3.class).putExtra("articleId", 999));
        waitFor("no article", () -> article.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        CourseDetailActivityV3 course = AppDriver.launch(CourseDetailActivityV3.class,
                new Intent(app(), CourseDetailActivityV3.class).putExtra("courseId", "99"));
        waitFor("no course", () -> course.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        SpecialDetailActivity live = AppDriver.launch(SpecialDetailActivity.class,
                new Intent(app(), SpecialDetailActivity.class).putExtra("specialId", "3"));
        waitFor("the live not started", () -> live.findViewById(R.id.mask).getVisibility() == View.VISIBLE);
        live.findViewById(R.id.mask).performClick();
        assertEquals("该直播还未开始，请耐心等待", ShadowToast.getTextOfLatestToast());
    }
}
