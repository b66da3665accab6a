/*
 * Drives the older evaluation screens under Robolectric and checks both what they show and what
 * the server from AppDriver.server() then holds. Each test signs in its own phone number and opens
 * a screen with the intent extras its host would send. It acts through clicks and waits on visible
 * state or server calls before asserting. The runner helpers share one rule: the question on
 * screen is the fragment at R.id.content, so every read and tap goes through that fragment's view.
 * The server handle is taken and the driver reset before every test, and the driver is reset again
 * after it.
 */
package com.imooc.ft_home.evaluation;

import static com.imooc.ft_home.evaluation.EvaluationJobsTest.answerAsThePage;
import static com.imooc.ft_home.evaluation.EvaluationJobsTest.shown;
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

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.evaluation.EvaluationActivityV3;
import com.imooc.ft_home.v3.evaluation.EvaluationFragmentV3;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationResultActivity;
import com.imooc.ft_home.view.evaluation.EvaluationResultActivity1;
import com.imooc.ft_home.view.evaluation.ReportActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.RemarkDialog;
import com.imooc.lib_commin_ui.TipDialog;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The older evaluation screens, started as their host would start them: the V3 test runner, a
 * test's report list with remarks and the older result screen with its answer history, and the
 * older evaluation tab.
 */
@RunWith(RobolectricTestRunner.class)
public class OldEvaluationJobsTest {

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        // Runs the same reset as setUp, so what a test leaves behind is cleared even if that test
        // failed part way.
        AppDriver.reset();
    }

    /** The V3 runner for a test, with the extras a detail screen gives it from the test's details. */
    static EvaluationActivityV3 openRunner(int examId) throws Exception {
        // Builds the extras from the server's own detail for the test, so title, image and tags
        // always match what the server serves for that examId.
        JsonObject detail = call("GET", "question/api/exam/examdetail/" + examId, null).getAsJsonObject("data");
        ArrayList<Integer> tags = new ArrayList<>();
        // Each tag comes as a JSON number and is kept as an Integer; an empty tags array gives an
        // empty list, and a detail with no tags array throws here.
        for (JsonElement tag : detail.getAsJsonArray("tags")) {
            tags.add(tag.getAsInt());
        }
        Intent intent = new Intent(app(), EvaluationActivityV3.class);
        // examId is sent as the decimal string of the number, e.g. 2011 becomes "2011", while the
        // tags go as an Integer list.
        intent.putExtra("examId", String.valueOf(examId));
        intent.putExtra("title", detail.get("name").getAsString());
        intent.putExtra("image", detail.get("image").getAsString());
        intent.putIntegerArrayListExtra("tags", tags);
        return AppDriver.launch(EvaluationActivityV3.class, intent);
    }

    static View question(EvaluationActivityV3 runner) {
        // Gives null until the runner has put a question fragment in R.id.content, or while that
        // fragment has no view yet.
        Fragment q = runner.getSupportFragmentManager().findFragmentById(R.id.content);
        return q == null ? null : q.getView();
    }

    /** "n/total 题目" of the question on screen, once one shows. */
    static String shownQuestion(EvaluationActivityV3 runner) {
        View q = question(runner);
        // Returns "" rather than throwing while no question shows, so waitFor conditions simply
        // stay false. Index and total are joined with no separator: "1" and "/3" with content
        // "1、…" read "1/3 1、…".
        return q == null ? "" : text(q, R.id.index) + text(q, R.id.total) + " " + text(q, R.id.content);
    }

    /** Taps option index of the question on screen. */
    static void answer(EvaluationActivityV3 runner, int index) {
        // Each child of the option container is one option row holding its own view with the same
        // R.id.option id, and the click goes to that inner view. It throws if no question is on
        // screen.
        LinearLayout options = question(runner).findViewById(R.id.option);
        options.getChildAt(index).findViewById(R.id.option).performClick();
        pause();
    }

    static JsonArray records(int examId) throws Exception {
        // Only the first page of up to 20 records is read; the tests treat index 0 as the sitting
        // just made.
        return call("GET", "question/api/examresult/record?examId=" + examId + "&current=1&size=20", null)
                .getAsJsonObject("data").getAsJsonArray("records");
    }

    // ---- job: the V3 runner, question by question, then the report ----------------------------

    @Test
    public void v3RunnerTakesATestQuestionByQuestionAndOpensItsReportWithCourses() throws Exception {
        AppDriver.signIn("13900001201");
        // Read before the sitting so the count can be checked to rise by exactly one once the
        // sheet is sent.
        int before = call("GET", "question/api/exam/examdetail/2011", null).getAsJsonObject("data").get("answerNum").getAsInt();
        EvaluationActivityV3 runner = openRunner(2011);
        assertEquals("你了解孩子的兴趣吗？", text(runner, R.id.title));
        // The question loads after the runner opens, so the test waits on the text instead of
        // reading it at once.
        waitFor("the first question", () -> shownQuestion(runner).equals("1/3 1、你能说出孩子最喜欢的三样东西吗？"));
        View bottom = runner.findViewById(R.id.bottom);
        // The navigation bar stays hidden on the first question and shows once the runner is past
        // it, while submit (btn2) stays hidden until the last question.
        assertEquals(View.GONE, bottom.getVisibility());
        answer(runner, 0);
        waitFor("the second question", () -> shownQuestion(runner).startsWith("2/3"));
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertEquals(View.GONE, runner.findViewById(R.id.btn2).getVisibility());

        // a change of mind: back to the first question, whose answer shows, and another one
        runner.findViewById(R.id.btn1).performClick();
        pause();
        // The earlier answer survives going back: option 0 of question one is still checked.
        assertTrue(shownQuestion(runner).startsWith("1/3"));
        LinearLayout options = question(runner).findViewById(R.id.option);
        assertTrue(((CheckBox) options.getChildAt(0).findViewById(R.id.option)).isChecked());
        // Each tap that answers a question moves on, so these two taps answer question one again
        // with option 2 and then question two with option 1; the tap below on question three is
        // the third answer.
        answer(runner, 2);
        answer(runner, 1);
        waitFor("the last question", () -> shownQuestion(runner).equals("3/3 3、你会陪孩子做他喜欢的事吗？"));
        View submit = runner.findViewById(R.id.btn2);
        assertEquals(View.VISIBLE, submit.getVisibility());
        // Submit shows on the last question but stays disabled until that question has an answer.
        assertFalse(submit.isEnabled());
        answer(runner, 1);
        assertTrue(submit.isEnabled());
        AppDriver.loaded();
        submit.performClick();
        // Sending the sheet closes the runner; follow then picks up the result screen it started.
        waitFor("the report", runner::isFinishing);

        EvaluationResultActivity1 result = AppDriver.follow(runner, EvaluationResultActivity1.class);
        // Defaults to 0 when the extra is absent, which would fail the match with the record's id
        // below.
        int resultId = result.getIntent().getIntExtra("resultId", 0);
        // 说不出来 1 + 大概知道 2 + 偶尔 2 = 5
        JsonObject made = records(2011).get(0).getAsJsonObject();
        // The newest record must be the one the report screen was opened for, with the band name
        // the summed score gives.
        assertEquals(resultId, made.get("id").getAsInt());
        assertEquals("需要多留心", made.get("name").getAsString());
        assertEquals(before + 1, call("GET", "question/api/exam/examdetail/2011", null).getAsJsonObject("data").get("answerNum").getAsInt());
        // the test's tags: parent-child talk and primary school; the course with both first
        RecyclerView courses = result.findViewById(R.id.recyclerview);
        // Waits for five recommended courses; the course sharing both of the test's tags must sit
        // at adapter position 0.
        waitFor("the recommended courses", () -> courses.getAdapter().getItemCount() == 5);
        assertEquals(View.VISIBLE, result.findViewById(R.id.label).getVisibility());
        assertEquals(0, courses.getChildAdapterPosition(row(courses, "亲子沟通十讲")));
        row(courses, "二孩家庭的相处之道");
    }

    @Test
    public void v3RunnerLeavesOnlyWhenTheExitIsConfirmedAndRefusesAnUnboughtTest() throws Exception {
        AppDriver.signIn("13900001202");
        EvaluationActivityV3 runner = openRunner(2005);
        waitFor("the first question", () -> shownQuestion(runner).startsWith("1/3"));
        answer(runner, 2);
        waitFor("the second question", () -> shownQuestion(runner).startsWith("2/3"));
        // the phone turned: every question page the system rebuilds shows whole
        EvaluationActivityV3 turned = AppDriver.turn(runner);
        // After the rotation every question fragment the manager holds must show the second
        // question whole, not only the one in front.
        for (Fragment page : turned.getSupportFragmentManager().getFragments()) {
            assertEquals("2/3 2、孩子成绩下滑时，你会失眠吗？", text(page.getView(), R.id.index) + text(page.getView(), R.id.total) + " " + text(page.getView(), R.id.content));
        }
        // The back button and the system back path below both ask first; "sure" keeps the runner
        // open and "cancel" is the one that exits.
        turned.findViewById(R.id.back).performClick();
        Dialog dialog = shown(TipDialog.class);
        assertEquals("确定退出测评？", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("继续测评", text(dialog.getWindow().getDecorView(), R.id.sure));
        dialog.findViewById(R.id.sure).performClick();
        pause();
        assertFalse(turned.isFinishing());
        assertTrue(shownQuestion(turned).startsWith("2/3"));
        // Clears the dialog seen so far, so the next lookup finds the dialog opened by
        // onBackPressed and not the first one.
        ShadowDialog.reset();
        turned.onBackPressed();
        Dialog again = shown(TipDialog.class);
        assertEquals("确定退出", text(again.getWindow().getDecorView(), R.id.cancel));
        again.findViewById(R.id.cancel).performClick();
        waitFor("the runner closed", turned::isFinishing);

        // a paid test not bought: the runner says so and closes
        ShadowToast.reset();
        EvaluationActivityV3 paid = openRunner(2003);
        // An unbought paid test is refused with a toast, the runner closes and no record is made
        // for it.
        waitFor("the refusal", () -> "请先购买该测评".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(paid.isFinishing());
        assertEquals(0, records(2003).size());
    }

    @Test
    public void v3RunnerAnsweredLoggedOutSendsTheAnswersOnceSignedInAndOpensTheReport() throws Exception {
        // a parent with an account, signed out on this phone
        String phone = "13900001205";
        // Signing in then out leaves an account for this number with no signed-in user on the
        // phone.
        AppDriver.signIn(phone);
        AppDriver.signOut();
        EvaluationActivityV3 runner = openRunner(2010);
        waitFor("the first question", () -> shownQuestion(runner).startsWith("1/3"));
        // Three taps answer the three questions in turn, since each answer moves the runner on.
        answer(runner, 0);
        answer(runner, 0);
        answer(runner, 0);
        // Submitting while signed out opens the login screen instead of sending the answers.
        runner.findViewById(R.id.btn2).performClick();
        LoginActivityNew login = AppDriver.follow(runner, LoginActivityNew.class);
        ((CheckBox) login.findViewById(com.imooc.ft_login.R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(com.imooc.ft_login.R.id.edit_phone)).setText(phone);
        login.findViewById(com.imooc.ft_login.R.id.send_code).performClick();
        // The code is read from the server's sms map, so the test waits until the server has one
        // for this number.
        waitFor("the code", () -> server().sms.containsKey(phone));
        ((EditText) login.findViewById(com.imooc.ft_login.R.id.edit_code)).setText(server().sms.get(phone));
        login.findViewById(com.imooc.ft_login.R.id.login).performClick();
        waitFor("signed in", login::isFinishing);

        // no second tap: the signed-in runner sends the sheet and opens the report
        waitFor("the report", runner::isFinishing);
        // The runner sends the kept answers and opens the report on its own after sign-in, with no
        // second tap on submit.
        EvaluationResultActivity1 result = AppDriver.follow(runner, EvaluationResultActivity1.class);
        JsonArray made = records(2010);
        // Exactly one record means the sheet was sent once, not once before and once after signing
        // in.
        assertEquals(1, made.size());
        assertEquals(result.getIntent().getIntExtra("resultId", 0), made.get(0).getAsJsonObject().get("id").getAsInt());
    }

    // ---- job: a test's report list, remarks, and a report with its answer history -------------

    @Test
    public void reportListPagesRemarksAReportAndOpensItsAnswerHistory() throws Exception {
        AppDriver.signIn("13900001203");
        // eleven sittings of the anxiety test, the last one calm: 3 + 3 + 3
        for (int i = 0; i < 10; i++) {
            // The options vary with i: i=0 gives 0,1,0, i=1 gives 1,2,0, i=2 gives 2,0,0, and then
            // the pattern repeats, so the ten earlier sittings differ from the last.
            answerAsThePage(2005, i % 3, (i + 1) % 3, 0);
        }
        // The id of the last sitting is kept so the report opened from the list can be matched to
        // it.
        long last = answerAsThePage(2005, 2, 2, 2);
        Intent intent = new Intent(app(), ReportActivity.class);
        intent.putExtra("examId", "2005");
        intent.putExtra("name", "你的教育焦虑有多高？");
        intent.putExtra("image", "");
        ReportActivity reports = AppDriver.launch(ReportActivity.class, intent);
        RecyclerView list = reports.findViewById(R.id.recyclerview);
        // The newest sitting is numbered 1 and offers the remark button with its default label
        // before any remark is saved.
        View newest = row(list, "心态平和");
        assertEquals("1", text(newest, R.id.num));
        assertEquals("备注", text(newest, R.id.tag));
        assertTrue(text(newest, R.id.time).startsWith("测评时间：20"));
        // the second page comes when the list is scrolled to its end
        row(list, "11");
        // The empty-list view stays hidden once rows are there.
        assertEquals(View.GONE, reports.findViewById(R.id.nodata).getVisibility());

        // The row is found again because views may be rebound after the second page loads.
        newest = row(list, "心态平和");
        newest.findViewById(R.id.tag).performClick();
        Dialog remark = shown(RemarkDialog.class);
        // nothing typed: the dialog stays
        remark.findViewById(R.id.sure).performClick();
        // Confirming with an empty field keeps the dialog open and saves nothing.
        pause();
        assertTrue(remark.isShowing());
        ((EditText) remark.findViewById(R.id.edittext)).setText("放宽心");
        // Clears earlier toasts so the wait below only accepts the one from this save.
        ShadowToast.reset();
        remark.findViewById(R.id.sure).performClick();
        waitFor("the remark saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(remark.isShowing());
        // The saved remark replaces the button label on the row and is stored on the newest record
        // on the server.
        waitFor("the remark shown", () -> text(row(list, "心态平和"), R.id.tag).equals("放宽心"));
        assertEquals("放宽心", records(2005).get(0).getAsJsonObject().get("remark").getAsString());

        // Lets pending list updates settle before tapping the row.
        pause();
        row(list, "心态平和").performClick();
        EvaluationResultActivity result = AppDriver.follow(reports, EvaluationResultActivity.class);
        // The int extra is widened to long and compared with the id that answerAsThePage returned.
        assertEquals(last, result.getIntent().getIntExtra("resultId", 0));
        assertEquals("测评结果", text(result, R.id.title));
        RecyclerView history = result.findViewById(R.id.recyclerview);
        View first = row(history, "按自己孩子的情况来");
        // A history row reads as number, question and the chosen answer; three rows means one row
        // per question.
        assertEquals(List.of("1.", "看到别人家孩子报了很多班，你会？", "按自己孩子的情况来"), texts(first));
        assertEquals(3, history.getAdapter().getItemCount());
        ((ViewPager) result.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The second tab's fragment gets its view once the pager moves there; the test waits for
        // its picture to load.
        pause();
        List<Fragment> tabs = result.getSupportFragmentManager().getFragments();
        waitFor("the result picture", () -> ((android.widget.ImageView) tabs.get(1).getView().findViewById(R.id.img)).getDrawable() != null);
    }

    // ---- job: the older evaluation tab ------------------------------------------------------------

    @Test
    public void olderEvaluationTabShowsItsTwoPagesAndOpensMyReports() throws Exception {
        AppDriver.signIn("13900001204");
        // One sitting of test 2004 so the fun page can mark it as tested.
        answerAsThePage(2004, 0, 0, 0);
        // A bare FragmentActivity hosts the tab the way its parent screen would.
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
        EvaluationFragmentV3 tab = (EvaluationFragmentV3) EvaluationFragmentV3.newInstance();
        // commitNow attaches the fragment at once, so its view exists for the lines that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = tab.getView();
        assertEquals(List.of("学习力测评", "趣测评"), texts(root.findViewById(R.id.tab_layout)));
        // The two pages are child fragments that attach after the tab's view, so the test waits
        // for both.
        waitFor("the pages", () -> tab.getChildFragmentManager().getFragments().size() == 2);
        Fragment home = tab.getChildFragmentManager().getFragments().get(0);
        waitFor("the learning-quality counts", () -> text(home.getView(), R.id.count1).equals("1.2万"));
        // the tab's own button, beside the pages (whose cards have a button of the same id)
        View tryIt = null;
        // Only direct children of the root are scanned; the last match wins, and if none is found
        // tryIt stays null and the click below throws.
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            if (((ViewGroup) root).getChildAt(i).getId() == R.id.btn) {
                tryIt = ((ViewGroup) root).getChildAt(i);
            }
        }
        ShadowToast.reset();
        tryIt.performClick();
        assertEquals("专业测评即将上线，敬请期待~", ShadowToast.getTextOfLatestToast());

        ((ViewPager) root.findViewById(R.id.view_pager)).setCurrentItem(1);
        pause();
        // On the second page the tab's own button hides and tab2 shows instead.
        assertEquals(View.GONE, tryIt.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab2).getVisibility());
        RecyclerView fun = tab.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        waitFor("the tested mark", () -> text(row(fun, "孩子的阅读兴趣测评"), R.id.tag).equals("已测试"));

        root.findViewById(R.id.test).performClick();
        EvaluationListActivity mine = AppDriver.follow(host, EvaluationListActivity.class);
        // The my-reports button opens the list with type 0, and host starts no other screen after
        // it.
        assertEquals(0, mine.getIntent().getIntExtra("type", -1));
        row(mine.findViewById(R.id.recyclerview), "孩子的阅读兴趣测评");
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }
}
