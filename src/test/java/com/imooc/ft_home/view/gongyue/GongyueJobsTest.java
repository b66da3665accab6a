/*
 * Drives the parent-pact task screens and the course plan screen under Robolectric, and checks
 * what they show against what the backend answers through AppDriver.call. Navigation is tracked by
 * hand. next drains the recorded started intents until it finds one for the wanted class, launches
 * that screen and stores its intent in the started field. back later needs that intent to return a
 * screen's result to the screen that opened it. setUp resets the driver and then marks the app as
 * opened, and pactTask and listed read a task as the signed-in user sees it.
 */
package com.imooc.ft_home.view.gongyue;

import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.texts;
import static com.imooc.testing.AppDriver.allow;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pick;
import static com.imooc.testing.AppDriver.picture;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.BottomItemDialog;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * The older parent-pact task screens and the compulsory course plan, each opened as the host
 * starts it, with the extras its callers pass: the pact's tasks, completing one or writing a
 * diary for review, the gift and its poster; the plan by grade and a class's completion.
 */
@RunWith(RobolectricTestRunner.class)
public class GongyueJobsTest {

    /** The Intent of the Activity next() launched last. */
    private Intent started;

    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.reset();
        // The app is marked as opened after the reset, so the reset cannot undo it.
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    // ---- how a user gets around ----------------------------------------------------------------

    private static <T extends Activity> T open(Class<T> type) {
        // A bare Intent, so a screen opened this way receives no extras.
        return AppDriver.launch(type, new Intent(app(), type));
    }

    private static boolean shown(View parent, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as not shown. The id must exist
        // under parent; otherwise the call throws a NullPointerException.
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The Activity of the given type that started next, launched; others before it are passed over. */
    private <T extends Activity> T next(Class<T> type) {
        // started is overwritten on every call, so a test that will need it for back copies it
        // right after.
        started = nextIntent(type);
        return AppDriver.launch(type, started);
    }

    private static Intent nextIntent(Class<? extends Activity> type) {
        // The one-slot array lets the lambda hand the matching intent out, since a captured local
        // cannot be reassigned.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns, so intents for other classes
            // are dropped here. Draining carries on across polls until a match appears.
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                // Intents without a component are skipped, and the match is on the full class
                // name.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Ends a screen started for a result and hands its result to the screen that started it. */
    private static void back(Activity screen, Intent startedBy, Activity to) {
        // The order matters. The screen is finished and settled first so its result code and
        // intent are final, and only then delivered; the second settle lets the receiving screen
        // act on the result.
        screen.finish();
        settle();
        shadowOf(to).receiveResult(startedBy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static void toastSays(String text) {
        // The wait ends as soon as the latest toast has exactly this text, so an earlier toast
        // with the same text satisfies it at once.
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The pact task as the signed-in user's detail answer has it. */
    private static JsonObject pactTask(int id) throws Exception {
        return AppDriver.call("GET", "member/api/umsmembertask/detail?id=" + id, null).getAsJsonObject("data");
    }

    /** The pact task as the signed-in user's task list has it. */
    private static JsonObject listed(int id) throws Exception {
        // Only the first two pages of ten are searched, so only tasks among the first twenty are
        // found; any other id fails with AssertionError.
        for (int current = 1; current <= 2; current++) {
            for (com.google.gson.JsonElement e : AppDriver.call("GET", "member/api/umsmembertask/page?size=10&current=" + current, null)
                    .getAsJsonObject("data").getAsJsonArray("records")) {
                if (e.getAsJsonObject().get("id").getAsInt() == id) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no task " + id);
    }

    /** The grade filter at the top of the plan list. */
    private static TextView filter(RecyclerView plans) {
        // The filter lives in row 0, which can be recycled once it scrolls away. The list is
        // therefore scrolled back and laid out before the view is fetched, and a returned view
        // goes stale after further scrolling.
        plans.scrollToPosition(0);
        settle();
        return plans.getChildAt(0).findViewById(R.id.filter);
    }

    // ---- job: parent-pact tasks ----------------------------------------------------------------

    @Test
    public void completeAPactTaskAndSendADiaryForReview() throws Exception {
        AppDriver.signIn("13900005501");
        GongyueActivity pact = open(GongyueActivity.class);
        RecyclerView tasks = pact.findViewById(R.id.recyclerview);
        // row finds a row by its text; the reading task must show 5 points and its tag.
        View reading = row(tasks, "每天亲子阅读20分钟");
        assertEquals("+5积分", text(reading, R.id.score));
        assertTrue(shown(reading, R.id.tag));
        // the twelfth task comes with the second page
        row(tasks, "睡前对孩子说“我爱你”");

        row(tasks, "每天亲子阅读20分钟").findViewById(R.id.item).performClick();
        // detailIntent keeps this intent before the next call to next replaces started, because
        // back needs it to return to the pact list.
        GongyueDetailActivity detail = next(GongyueDetailActivity.class);
        Intent detailIntent = started;
        View page = detail.getWindow().getDecorView();
        waitFor("the task's page", () -> text(page, R.id.name).equals("每天亲子阅读20分钟"));
        assertEquals("睡前和孩子一起读一本绘本", text(page, R.id.subtitle));
        assertEquals("参与次数 2", text(page, R.id.count));
        assertEquals("+5积分", text(page, R.id.score1));
        assertEquals("+20积分", text(page, R.id.score2));
        // right is hidden while the task is not yet done.
        assertFalse(shown(page, R.id.right));

        // done at once: the task's points, then the gift page with its poster
        detail.findViewById(R.id.btn1).performClick();
        // Completing the task at once opens the gift screen, which shows the same 5 points; the
        // detail page then hides bottom and shows right.
        GiftActivity gift = next(GiftActivity.class);
        assertEquals("+5", text(gift, R.id.score));
        assertFalse(shown(page, R.id.bottom));
        assertTrue(shown(page, R.id.right));
        gift.findViewById(R.id.btn2).performClick();
        waitFor("the poster", () -> ShadowDialog.getLatestDialog() instanceof PosterDialog && ShadowDialog.getLatestDialog().isShowing());
        gift.finish();
        // The gift screen is finished without a result. Only the detail screen's result goes back
        // to the pact list, which then masks the completed row.
        back(detail, detailIntent, pact);
        assertTrue(shown(row(tasks, "每天亲子阅读20分钟"), R.id.mask));
        // joinSum rose from the 2 shown on the page to 3.
        assertEquals(3, pactTask(1).get("joinSum").getAsInt());

        // a diary with two pictures, sent for review
        AppDriver.pause();
        row(tasks, "放下手机陪孩子1小时").findViewById(R.id.item).performClick();
        GongyueDetailActivity phone = next(GongyueDetailActivity.class);
        View phonePage = phone.getWindow().getDecorView();
        // the button reads 发表日记 before the task has loaded too
        AppDriver.loaded();
        waitFor("the diary button", () -> text(phonePage, R.id.text2).equals("发表日记"));
        phone.findViewById(R.id.btn2).performClick();
        WeiboActivity weibo = next(WeiboActivity.class);
        Intent weiboIntent = started;
        assertEquals("发表日记", text(weibo, R.id.title));
        weibo.findViewById(R.id.btn).performClick();
        // Sending an empty diary is refused with a toast, and the screen stays open.
        assertEquals("日记内容不允许为空", ShadowToast.getTextOfLatestToast());
        ((TextView) weibo.findViewById(R.id.desc)).setText("晚饭后把手机放进抽屉，陪孩子下了一小时五子棋。");
        // The counter shows typed characters out of 1000; the diary set above is 23 characters
        // long, so it reads 23/1000.
        assertEquals("23/1000", text(weibo, R.id.count));
        RecyclerView pictures = weibo.findViewById(R.id.recyclerview);
        // At first the only cell is the add slot. Tapping it asks for a permission, which allow
        // grants, and then for a picture, which pick supplies.
        pictures.getChildAt(0).findViewById(R.id.img).performClick();
        allow(weibo);
        pick(weibo, picture("chess.png", 0x4A90E2));
        // Each picked picture adds a cell ahead of the add slot, so one picture gives two cells
        // and two give three.
        waitFor("the first picture", () -> pictures.getChildCount() == 2);
        AppDriver.pause();
        pictures.getChildAt(1).findViewById(R.id.img).performClick();
        pick(weibo, picture("hug.png", 0xF06292));
        waitFor("the second picture", () -> pictures.getChildCount() == 3);
        // five pictures fill every slot; deleting one of the first four brings the add slot back
        for (String name : new String[]{"park.png", "book.png", "cake.png"}) {
            AppDriver.pause();
            pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.img).performClick();
            pick(weibo, picture(name, 0x81C784));
        }
        // At five pictures the add slot is gone: there are five cells, and the last one has a
        // delete button.
        waitFor("five pictures and no add slot", () -> pictures.getChildCount() == 5 && shown(pictures.getChildAt(4), R.id.delete));
        // The first picture is deleted each time. With left at 4 the list expects 5 cells (four
        // pictures plus the add slot), then 4, then 3, and each time the last cell has no delete
        // button.
        for (int left = 4; left >= 2; left--) {
            AppDriver.pause();
            pictures.getChildAt(0).findViewById(R.id.delete).performClick();
            // cells is a fresh effectively final copy, so the lambda can capture it.
            int cells = left + 1;
            waitFor(left + " pictures and the add slot", () -> pictures.getChildCount() == cells && !shown(pictures.getChildAt(cells - 1), R.id.delete));
        }
        AppDriver.pause();
        weibo.findViewById(R.id.btn).performClick();
        toastSays("已提交工作人员审核，请耐心等待");
        assertTrue(weibo.isFinishing());

        JsonObject sent = pactTask(2);
        // A buttonType of 2 and an audiId mark the task as waiting on review. The stored image
        // list splits on commas into two entries, since two pictures remained.
        assertEquals(2, sent.get("buttonType").getAsInt());
        JsonObject diary = AppDriver.call("GET", "member/api/umsmemberaudi/" + sent.get("audiId").getAsLong(), null).getAsJsonObject("data");
        assertEquals("晚饭后把手机放进抽屉，陪孩子下了一小时五子棋。", diary.get("content").getAsString());
        assertEquals(2, diary.get("image").getAsString().split(",").length);
        // Passing the result back makes the detail page switch to its under-review state.
        back(weibo, weiboIntent, phone);
        waitFor("the diary under review", () -> text(phonePage, R.id.text2).equals("查看日记"));
        assertTrue(shown(phonePage, R.id.btn0));
        assertEquals("审核中", text(phonePage, R.id.text0));
    }

    @Test
    public void reviewedDiariesShowInMyTasksAndTheGiftShowsOnce() throws Exception {
        AppDriver.signIn("13900005502");
        // One diary is posted and approved, and another is posted and rejected, all through the
        // API before any screen opens, so the screens start from tasks that are already reviewed.
        long approved = AppDriver.call("POST", "member/api/umsmemberaudi",
                "{\"id\":0,\"taskId\":3,\"content\":\"孩子洗了青菜、摆好碗筷，还说明天想学煎蛋。\",\"image\":\"\"}").get("data").getAsLong();
        long rejected = AppDriver.call("POST", "member/api/umsmemberaudi",
                "{\"id\":0,\"taskId\":7,\"content\":\"写了信。\",\"image\":\"\"}").get("data").getAsLong();
        AppDriver.call("POST", "member/admin/umsmemberaudi/review", "{\"id\":" + approved + ",\"pass\":true}");
        AppDriver.call("POST", "member/admin/umsmemberaudi/review", "{\"id\":" + rejected + ",\"pass\":false}");

        // an approved diary opens its gift, with the excellent points, the first time only
        GongyueActivity pact = open(GongyueActivity.class);
        RecyclerView tasks = pact.findViewById(R.id.recyclerview);
        View dinner = row(tasks, "和孩子一起做一顿晚饭");
        // An approved task's row is masked like a completed one. The first tap on it opens the
        // gift screen with 30 points.
        assertTrue(shown(dinner, R.id.mask));
        dinner.findViewById(R.id.item).performClick();
        GiftActivity gift = next(GiftActivity.class);
        assertEquals("+30", text(gift, R.id.score));
        // isFirst drops to 0 once the gift has been seen, so the next tap on the same row opens
        // the detail page instead.
        waitFor("the gift seen", () -> listed(3).get("isFirst").getAsInt() == 0);
        AppDriver.pause();
        row(tasks, "和孩子一起做一顿晚饭").findViewById(R.id.item).performClick();
        GongyueDetailActivity seen = next(GongyueDetailActivity.class);
        waitFor("the approved diary", () -> text(seen, R.id.text0).equals("审核通过"));
        assertTrue(shown(seen.getWindow().getDecorView(), R.id.right));

        // a rejected diary is edited and sent again
        AppDriver.pause();
        row(tasks, "给孩子写一封信").findViewById(R.id.item).performClick();
        GongyueDetailActivity letter = next(GongyueDetailActivity.class);
        Intent letterIntent = started;
        waitFor("the rejected diary", () -> text(letter, R.id.text0).equals("审核不通过"));
        assertEquals("修改日记", text(letter, R.id.text2));
        letter.findViewById(R.id.btn2).performClick();
        WeiboActivity edit = next(WeiboActivity.class);
        Intent editIntent = started;
        // The edit screen loads the earlier diary text, which is then replaced and sent again.
        waitFor("the diary sent before", () -> text(edit, R.id.desc).equals("写了信。"));
        ((TextView) edit.findViewById(R.id.desc)).setText("给孩子写了一封信，说了他这一年最让我骄傲的三件事。");
        edit.findViewById(R.id.btn).performClick();
        toastSays("已提交工作人员审核，请耐心等待");
        back(edit, editIntent, letter);
        // After resending, the detail page reads under review again, and its result is then passed
        // back to the pact list.
        waitFor("the diary under review again", () -> text(letter, R.id.text0).equals("审核中"));
        back(letter, letterIntent, pact);

        // my tasks by review status: under review, then done
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
        // Fragments for status 0 and status 1 are added to the same container in that order, and
        // getFragments returns them in the order they were added. Index 0 is therefore the
        // under-review list and index 1 the done list.
        for (int status = 0; status < 2; status++) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, GongyueListFragment.newInstance(status)).commitNow();
        }
        List<androidx.fragment.app.Fragment> lists = host.getSupportFragmentManager().getFragments();
        View pending = row(lists.get(0).getView().findViewById(R.id.recyclerview), "给孩子写一封信");
        assertEquals("+30积分", text(pending, R.id.score));
        RecyclerView done = lists.get(1).getView().findViewById(R.id.recyclerview);
        assertEquals("+30积分", text(row(done, "和孩子一起做一顿晚饭"), R.id.score));
        // The resent diary must not appear in the done list.
        assertFalse(texts(done).contains("给孩子写一封信"));
    }

    // ---- job: the compulsory course plan and a class's completion -------------------------------

    @Test
    public void followThePlanByGradeAndSeeTheClass() throws Exception {
        AppDriver.signIn("13900005601");
        // The profile is loaded too, since the grade choices come from the user's children, as the
        // next test shows for a signed-out user.
        LoginImpl.getInstance().getUser(app());
        waitFor("the user", () -> LoginImpl.getInstance().getUserBean() != null);
        TaskActivity plan = open(TaskActivity.class);
        RecyclerView plans = plan.findViewById(R.id.recyclerview);
        View week1 = row(plans, "第一周：帮孩子适应小学生活");
        assertEquals("1-2年级", filter(plans).getText().toString());
        assertEquals("2026-03-02布置", text(week1, R.id.time));
        RecyclerView resources = week1.findViewById(R.id.recyclerview);
        // Week one has three resources, and the first one shows its tag.
        assertEquals(3, resources.getChildCount());
        assertTrue(shown(resources.getChildAt(0), R.id.tag));

        // another grade of the user's children
        filter(plans).performClick();
        // Tapping the filter opens a BottomItemDialog with two grades; choosing the second
        // switches the list to that grade's plans.
        RecyclerView grades = ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomItemDialog);
        waitFor("the grades", () -> grades.getChildCount() == 2);
        grades.getChildAt(1).performClick();
        row(plans, "第二周：正确看待考试成绩");
        assertEquals("3-4年级", filter(plans).getText().toString());
        AppDriver.pause();
        // The filter is reopened and the first grade chosen again, to bring week one back.
        filter(plans).performClick();
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        waitFor("the grades", () -> again.getChildCount() == 2);
        AppDriver.pause();
        again.getChildAt(0).performClick();

        // a taken-down plan opens nothing; the others open their article, audio or video
        View week3 = row(plans, "第三周：入学安全教育");
        ((RecyclerView) week3.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        // A taken-down resource only shows a toast.
        toastSays("已下架");
        // week1 is looked up again because the grade switches rebuilt the rows.
        week1 = row(plans, "第一周：帮孩子适应小学生活");
        resources = week1.findViewById(R.id.recyclerview);
        AppDriver.pause();
        resources.getChildAt(0).performClick();
        Intent article = nextIntent(ArticleActivity5.class);
        // taskId travels as a String and articleId as an int; isAudio is false for this article
        // and true for the second resource.
        assertEquals("101", article.getStringExtra("taskId"));
        assertEquals(11, article.getIntExtra("articleId", 0));
        assertFalse(article.getBooleanExtra("isAudio", false));
        AppDriver.pause();
        resources.getChildAt(1).performClick();
        assertTrue(nextIntent(ArticleActivity5.class).getBooleanExtra("isAudio", false));
        AppDriver.pause();
        resources.getChildAt(2).performClick();
        // The third resource opens the special detail screen, with specialId passed as a String.
        assertEquals("3", nextIntent(SpecialDetailActivity.class).getStringExtra("specialId"));

        // the readers report the week's three items done (their own screens come with their jobs)
        for (String item : new String[]{"11", "12", "3"}) {
            // One completion is posted per resource, using ids 11, 12 and 3, the same ids the
            // article, audio and special carried above, all under taskId 101.
            AppDriver.call("POST", "member/api/umsmemberaudi/completeRequired", "{\"taskId\":\"101\",\"resorceId\":\"" + item + "\"}");
        }
        plan.finish();
        settle();
        // The plan is reopened so that it reads the completions afresh.
        TaskActivity reopened = open(TaskActivity.class);
        RecyclerView list = reopened.findViewById(R.id.recyclerview);
        View done = row(list, "第一周：帮孩子适应小学生活");
        RecyclerView doneItems = done.findViewById(R.id.recyclerview);
        for (int i = 0; i < 3; i++) {
            // Each of the three resources must now be masked as done.
            assertTrue(shown(doneItems.getChildAt(i), R.id.mask));
        }
        done.findViewById(R.id.see_info).performClick();
        ChildrenActivity children = next(ChildrenActivity.class);
        // hasFinish is true once all three items are complete; the next test covers an unfinished
        // plan.
        assertEquals("101", started.getStringExtra("taskId"));
        assertTrue(started.getBooleanExtra("hasFinish", false));
        RecyclerView students = children.findViewById(R.id.recyclerview);
        // The class has four children, and the filter names the class.
        waitFor("the class", () -> students.getChildCount() == 4);
        assertEquals("小雨班级", text(children, R.id.filter));
        assertEquals("已完成", text(row(students, "小雨"), R.id.status));
        assertEquals("未完成", text(row(students, "李欣怡"), R.id.status));
        assertEquals("已完成", text(row(students, "王子涵"), R.id.status));
    }

    @Test
    public void noClassNoPlanAndAnUnfinishedPlanLeavesTheChildUndone() {
        // signed out there is no child's class, so no grade and no plan
        TaskActivity out = open(TaskActivity.class);
        SwipeRefreshLayout spinner = out.findViewById(R.id.refresh_layout);
        // Signed out there is no row to wait for, so the wait is on the refresh spinner stopping.
        waitFor("the grades answered", () -> !spinner.isRefreshing());
        assertFalse(texts(out.findViewById(R.id.recyclerview)).contains("第一周：帮孩子适应小学生活"));
        out.finish();
        settle();

        AppDriver.signIn("13900005602");
        LoginImpl.getInstance().getUser(app());
        waitFor("the user", () -> LoginImpl.getInstance().getUserBean() != null);
        TaskActivity plan = open(TaskActivity.class);
        RecyclerView plans = plan.findViewById(R.id.recyclerview);
        View week1 = row(plans, "第一周：适应初中节奏");
        // This user's child is in a different grade band, so both the filter and the week title
        // differ.
        assertEquals("初1-初3", filter(plans).getText().toString());
        week1.findViewById(R.id.see_info).performClick();
        ChildrenActivity children = next(ChildrenActivity.class);
        // With the plan not completed, hasFinish is false. The user's own child shows as not done,
        // while a classmate shows as done.
        assertFalse(started.getBooleanExtra("hasFinish", false));
        RecyclerView students = children.findViewById(R.id.recyclerview);
        waitFor("the class", () -> students.getChildCount() == 2);
        assertEquals("朵朵班级", text(children, R.id.filter));
        assertEquals("未完成", text(row(students, "朵朵"), R.id.status));
        assertEquals("已完成", text(row(students, "赵一鸣"), R.id.status));
    }
}
