/*
 * Robolectric tests of the evaluation tab and the evaluation flows it leads to, each run against
 * AppDriver's fake server after AppDriver.reset. Static helpers find fragments, pages, list rows,
 * dialogs and questions on screen, build the expected H5 URLs, and seed answers and read reports
 * straight through the backend. The tests cover the H5 cards and their counts, the current child
 * and the one-time report tip, a fun test taken in two sittings, a recreated test screen, a
 * logged-out native test that needs a login, sharing to WeChat, the Me reports list, and a test
 * that is no longer offered.
 */
package com.imooc.ft_home.evaluation;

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
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.constant.Constant;
import com.imooc.ft_home.v3.evaluation.EvaluationDevelopmentFragment;
import com.imooc.ft_home.v3.evaluation.EvaluationFragmentV3New;
import com.imooc.ft_home.v3.evaluation.EvaluationStudyFragment;
import com.imooc.ft_home.v3.evaluation.EvaluationWorkFragment;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_home.view.evaluation.EvaluationActivity;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListFragment;
import com.imooc.ft_home.view.evaluation.EvaluationResultActivity1;
import com.imooc.ft_login.ChildrenActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.PosterDialog;
import com.imooc.lib_commin_ui.ReportDialog;
import com.imooc.lib_webview.activity.EvaluationWebviewActivity;
import com.imooc.testing.AppDriver;
import com.imooc.testing.WeChatApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/**
 * The evaluation tab and the evaluations a user takes: the H5 evaluation cards, the current child
 * with the cognition report, the fun tests, a native test and its report, sharing one, and the
 * user's reports under Me.
 */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobsTest {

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

    /** Taps a bottom tab and lets its page load. */
    static void tab(MainActivity main, int id) {
        main.findViewById(id).performClick();
        pause();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
            if (f instanceof EvaluationFragmentV3New) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child.getClass() == type) {
                        return (T) child;
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Swipes the evaluation tab to one of its pages. */
    static void evaluationPage(MainActivity main, int index) {
        // Index 3 is the fun-test list used by openFunTest; indexes 1 and 2 hold the study and
        // career pages.
        ViewPager pager = page(main, EvaluationFragmentV3New.class).getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        pause();
    }

    /** The list row whose title reads title, once the list shows it (scrolling down to it). */
    static View row(RecyclerView list, String title) {
        // A one-element array lets the polling lambda hand the matching row back.
        View[] found = new View[1];
        waitFor("the row " + title, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.title);
                if (t != null && t.getText().toString().equals(title)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            // When no attached child matches, the list scrolls half its height per poll so lower
            // rows get bound; waitFor gives up if the title never appears.
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
        return found[0];
    }

    static String h5(int type, String evalId, String groupId, String resultId) {
        // type picks the route: 0 evaluation, 1 evaluationResult, 2 test, 3 report, 4
        // evaluationHome. For example h5(2, "1049", "13", "0") gives H5_URL +
        // "/#/test?evalId=1049&groupId=13&resultId=0", and empty strings leave the parameters
        // empty.
        String[] pages = {"evaluation", "evaluationResult", "test", "report", "evaluationHome"};
        return Constant.H5_URL + "/#/" + pages[type] + "?evalId=" + evalId + "&groupId=" + groupId + "&resultId=" + resultId;
    }

    static String loadedUrl(Activity web) {
        // Reads the last URL loaded into the web view of the given activity.
        return shadowOf((WebView) web.findViewById(com.imooc.lib_commin_ui.R.id.webview)).getLastLoadedUrl();
    }

    /** The fun-test tab, and the detail of the test named, opened from its row. */
    static EvaluationDetailActivity openFunTest(MainActivity main, String name) {
        tab(main, R.id.write);
        evaluationPage(main, 3);
        RecyclerView list = page(main, EvaluationListFragment.class).getView().findViewById(R.id.recyclerview);
        row(list, name).performClick();
        EvaluationDetailActivity detail = AppDriver.follow(main, EvaluationDetailActivity.class);
        // The detail counts as loaded once its name field shows the test's name.
        waitFor("the detail", () -> text(detail, R.id.name).equals(name));
        return detail;
    }

    /** A dialog of the type, once one shows. */
    static Dialog shown(Class<? extends Dialog> type) {
        Dialog[] found = new Dialog[1];
        waitFor("a " + type.getSimpleName(), () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in getShownDialogs, so a match must also still be
                // showing.
                if (type.isInstance(d) && d.isShowing()) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    static String question(EvaluationActivity test) {
        Fragment q = test.getSupportFragmentManager().findFragmentById(R.id.content);
        // Gives "" while the question fragment or its view is missing, so polling predicates can
        // call startsWith safely.
        return q == null || q.getView() == null ? "" : text(q.getView(), R.id.question);
    }

    /** Taps option index of the question on screen. */
    static void answer(EvaluationActivity test, int index) {
        View q = test.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        LinearLayout options = q.findViewById(R.id.option);
        // Each option row holds an inner view with the same id, option, and that inner view takes
        // the tap.
        options.getChildAt(index).findViewById(R.id.option).performClick();
        pause();
    }

    static View questionView(EvaluationActivity test) {
        return test.getSupportFragmentManager().findFragmentById(R.id.content).getView();
    }

    /** Answers a test through the backend, as an H5 evaluation page does: option index per question. */
    static long answerAsThePage(int examId, int... picks) throws Exception {
        // The same sheet object is reused for every question, so marks made for earlier questions
        // are posted again with each later one.
        JsonObject sheet = call("GET", "question/api/examresult/examresultvo/tour/" + examId, null).getAsJsonObject("data");
        long id = 0;
        for (int i = 0; i < picks.length; i++) {
            JsonObject subject = sheet.getAsJsonArray("subjectVOS").get(i).getAsJsonObject();
            // Setting status "1" on an option marks it chosen; for example answerAsThePage(2001,
            // 1, 1, 1) marks the second option of the first three questions.
            subject.getAsJsonArray("subjectOptionVOS").get(picks[i]).getAsJsonObject().addProperty("status", "1");
            id = call("POST", "question/api/examresult/next", sheet.toString()).getAsJsonObject("data").get("id").getAsLong();
        }
        // The id from the last post is the result id, or 0 when no picks are given.
        return id;
    }

    static JsonObject report(long resultId) throws Exception {
        return call("GET", "question/api/examresult/history/" + resultId, null).getAsJsonObject("data");
    }

    @Test
    public void h5EvaluationCardsShowCountsAndOpenTheirPages() {
        MainActivity main = openApp();
        tab(main, R.id.write);
        View development = page(main, EvaluationDevelopmentFragment.class).getView();
        // Waiting on the first count gives the asynchronous load time to land; the other fields of
        // the same page are then checked directly.
        waitFor("the cognition cards' counts", () -> text(development, R.id.count1).equals("3120"));
        assertEquals("￥19.9", text(development, R.id.amount1));
        assertEquals("4410", text(development, R.id.count3));
        assertEquals("限时免费", text(development, R.id.amount3));
        development.findViewById(R.id.view1).performClick();
        assertEquals(h5(2, "1049", "13", "0"), loadedUrl(AppDriver.follow(main, EvaluationWebviewActivity.class)));

        View study = page(main, EvaluationStudyFragment.class).getView();
        waitFor("the learning-quality counts", () -> text(study, R.id.count1).equals("1.2万"));
        assertEquals("1.5万", text(study, R.id.count4));
        evaluationPage(main, 1);
        study.findViewById(R.id.view2).performClick();
        assertEquals(h5(0, "1041", "11", "0"), loadedUrl(AppDriver.follow(main, EvaluationWebviewActivity.class)));

        evaluationPage(main, 2);
        View work = page(main, EvaluationWorkFragment.class).getView();
        waitFor("the career count", () -> text(work, R.id.count).equals("2.1万"));
        work.findViewById(R.id.view).performClick();
        assertEquals(h5(0, "1001", "12", "0"), loadedUrl(AppDriver.follow(main, EvaluationWebviewActivity.class)));

        View button = main.findViewById(R.id.write1);
        assertTrue(button.isShown());
        assertEquals("测评", text(main, R.id.write1));
        // The floating button opens the evaluation home page with all three parameters empty.
        button.performClick();
        assertEquals(h5(4, "", "", ""), loadedUrl(AppDriver.follow(main, EvaluationWebviewActivity.class)));
    }

    @Test
    public void currentChildAndTheCognitionReportTipShownOnce() throws Exception {
        // the sample parent, whose child 小明 has done the four cognition tests
        AppDriver.signIn("13800000001");
        // Born six years and 30 days ago, 小红's age reads "6岁" on any day; the date is written
        // without zero padding.
        LocalDate born = LocalDate.now().minusYears(6).minusDays(30);
        String birthday = born.getYear() + "-" + born.getMonthValue() + "-" + born.getDayOfMonth();
        call("POST", "question/api/userchild", "{\"name\":\"小红\",\"sex\":1,\"relation\":\"2\",\"grade\":\"22\",\"birthday\":\"" + birthday + "\"}");
        // The expected age for 小明 is the number of whole years since 2016-05-01.
        String age = Period.between(LocalDate.of(2016, 5, 1), LocalDate.now()).getYears() + "岁";
        MainActivity main = openApp();
        tab(main, R.id.write);
        View development = page(main, EvaluationDevelopmentFragment.class).getView();
        waitFor("the current child", () -> text(development, R.id.name).equals("小明"));
        assertEquals(age, text(development, R.id.age));
        // The report tip dialog comes up when the tab first shows 小明.
        Dialog tip = shown(ReportDialog.class);
        assertEquals("小明（男孩，" + age + "）的认知发展报告已生成", text(tip.getWindow().getDecorView(), R.id.name));
        assertEquals("1位家长已查看报告", text(tip.getWindow().getDecorView(), R.id.desc));
        tip.findViewById(R.id.btn).performClick();
        // The tip leads to the H5 report page for result 7.
        assertEquals(h5(3, "1053", "16", "7"), loadedUrl(AppDriver.follow(main, EvaluationWebviewActivity.class)));

        development.findViewById(R.id.child).performClick();
        ChildrenActivity children = AppDriver.follow(main, ChildrenActivity.class);
        RecyclerView list = children.findViewById(com.imooc.ft_login.R.id.recyclerview);
        waitFor("both children", () -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(com.imooc.ft_login.R.id.select).performClick();
        waitFor("小红 chosen", () -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        children.findViewById(com.imooc.ft_login.R.id.back).performClick();
        // Clearing the recorded dialogs makes the later getLatestDialog check see only dialogs
        // shown after returning to the tab.
        ShadowDialog.reset();
        AppDriver.returnTo(main);
        waitFor("小红 shown", () -> text(development, R.id.name).equals("小红"));
        assertEquals("6岁", text(development, R.id.age));
        // 小红 has no report, and 小明's tip is not due again
        assertFalse(ShadowDialog.getLatestDialog() instanceof ReportDialog);
        // The server has recorded that the first child in the list already had its report tip.
        JsonElement child = call("GET", "question/api/userchild", null).getAsJsonArray("data").get(0);
        assertTrue(call("GET", "question/api/examresult/cognitionReportTip/" + child.getAsJsonObject().get("id").getAsLong(), null)
                .getAsJsonObject("data").get("cognitionTiped").getAsBoolean());
    }

    @Test
    public void funTestTakenInTwoSittingsSyncsItsRowInTheList() throws Exception {
        AppDriver.signIn("13900001103");
        MainActivity main = openApp();
        EvaluationDetailActivity detail = openFunTest(main, "孩子的情绪管理能力如何？");
        assertEquals("9621人测过", text(detail, R.id.count));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn).getVisibility());
        assertEquals("开始测评", text(detail, R.id.btn));
        detail.findViewById(R.id.btn).performClick();
        EvaluationActivity test = AppDriver.follow(detail, EvaluationActivity.class);
        waitFor("the first question", () -> question(test).startsWith("1."));
        answer(test, 1);
        waitFor("the second question", () -> question(test).startsWith("2."));
        // AppDriver.loaded is called before each back press in these tests, so the screen's loads
        // finish before it closes.
        AppDriver.loaded();
        test.findViewById(R.id.back).performClick();
        AppDriver.returnTo(detail);
        // After leaving at question two, the detail offers to continue the test instead of
        // starting it.
        waitFor("the test to go on", () -> text(detail, R.id.btn).equals("继续测评"));

        detail.findViewById(R.id.btn).performClick();
        EvaluationActivity again = AppDriver.follow(detail, EvaluationActivity.class);
        // The second sitting resumes at question two, so the first answer was kept.
        waitFor("the second question again", () -> question(again).startsWith("2."));
        answer(again, 0);
        waitFor("the last question", () -> question(again).startsWith("3."));
        answer(again, 0);
        View show = questionView(again).findViewById(R.id.btn);
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        // Tapping the report button finishes the test screen and starts the result screen.
        waitFor("the report", again::isFinishing);
        EvaluationResultActivity1 result = AppDriver.follow(again, EvaluationResultActivity1.class);
        // 有时这样 2 + 能说清楚 3 + 很快 3 = 8
        assertEquals("情绪小能手", report(result.getIntent().getIntExtra("resultId", 0)).getAsJsonObject("resultTypeVO").get("name").getAsString());
        AppDriver.loaded();
        result.findViewById(R.id.back).performClick();

        AppDriver.returnTo(detail);
        // The tested count goes from 9621 to 9623 once the detail reloads after the report.
        waitFor("the detail reloaded", () -> text(detail, R.id.count).equals("9623人测过"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
        assertEquals("再测一次", text(detail, R.id.btn2));
        AppDriver.loaded();
        detail.findViewById(R.id.back).performClick();
        // Robolectric does not deliver activity results by itself, so the detail's result intent
        // is handed to the main activity so that the list row can update.
        shadowOf(main).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        RecyclerView list = page(main, EvaluationListFragment.class).getView().findViewById(R.id.recyclerview);
        View row = row(list, "孩子的情绪管理能力如何？");
        waitFor("the row synced", () -> text(row, R.id.tag).equals("已测试"));
        assertEquals("9623人测过", text(row, R.id.count));
    }

    @Test
    public void aTestTurnedMidwayShowsItsQuestionWhole() {
        AppDriver.signIn("13900001105");
        Intent start = new Intent(app(), EvaluationActivity.class);
        start.putExtra("examId", "2002");
        start.putExtra("title", "孩子的情绪管理能力如何？");
        EvaluationActivity test = AppDriver.launch(EvaluationActivity.class, start);
        waitFor("the first question", () -> question(test).startsWith("1."));
        answer(test, 1);
        waitFor("the second question", () -> question(test).startsWith("2."));
        AppDriver.loaded();
        // The activity returned by AppDriver.turn must show question two again, with its answer
        // rate of 33.0%.
        EvaluationActivity turned = AppDriver.turn(test);
        waitFor("the second question turned", () -> question(turned).startsWith("2."));
        assertEquals("33.0%", text(questionView(turned), R.id.rate));
    }

    @Test
    public void nativeTestAnsweredLoggedOutAsksForLoginThenOpensItsReport() throws Exception {
        // a parent with an account and a child, signed out on this phone
        String phone = "13900001104";
        AppDriver.signIn(phone);
        call("POST", "question/api/userchild", "{\"name\":\"豆豆\",\"sex\":0,\"relation\":\"1\",\"grade\":\"12\",\"birthday\":\"2018-6-1\"}");
        // Signing out leaves an account that already has a child, so the login later in the test
        // reaches that account.
        AppDriver.signOut();
        MainActivity main = openApp();
        EvaluationDetailActivity detail = openFunTest(main, "孩子的阅读兴趣测评");
        detail.findViewById(R.id.btn).performClick();
        EvaluationActivity test = AppDriver.follow(detail, EvaluationActivity.class);
        waitFor("the first question", () -> question(test).equals("1.孩子会自己拿书来看吗？"));
        answer(test, 2);
        // a change of mind: back to the first question, whose answer shows, and another one
        waitFor("the second question", () -> question(test).startsWith("2."));
        // Going back to question one shows the third option still checked; the taps that follow
        // answer questions one, two and three.
        questionView(test).findViewById(R.id.previous).performClick();
        pause();
        assertEquals("1.孩子会自己拿书来看吗？", question(test));
        LinearLayout options = questionView(test).findViewById(R.id.option);
        assertTrue(((CheckBox) options.getChildAt(2).findViewById(R.id.option)).isChecked());
        answer(test, 0);
        answer(test, 1);
        answer(test, 0);
        // Answering the last question does not move on; it stays shown with its button.
        assertEquals("3.家里有孩子自己的书架吗？", question(test));
        // While logged out, asking for the report opens the login screen instead.
        questionView(test).findViewById(R.id.btn).performClick();
        LoginActivityNew login = AppDriver.follow(test, LoginActivityNew.class);

        ((CheckBox) login.findViewById(com.imooc.ft_login.R.id.checkbox)).setChecked(true);
        ((EditText) login.findViewById(com.imooc.ft_login.R.id.edit_phone)).setText(phone);
        login.findViewById(com.imooc.ft_login.R.id.send_code).performClick();
        // The fake server keeps each sent code in its sms map under the phone number.
        waitFor("the code", () -> server().sms.containsKey(phone));
        ((EditText) login.findViewById(com.imooc.ft_login.R.id.edit_code)).setText(server().sms.get(phone));
        login.findViewById(com.imooc.ft_login.R.id.login).performClick();
        waitFor("signed in", login::isFinishing);
        AppDriver.loaded();
        AppDriver.returnTo(test);

        // Once signed in, the same button finishes the test and opens its report.
        questionView(test).findViewById(R.id.btn).performClick();
        waitFor("the report", test::isFinishing);
        EvaluationResultActivity1 result = AppDriver.follow(test, EvaluationResultActivity1.class);
        JsonObject report = report(result.getIntent().getIntExtra("resultId", 0));
        // 每天都会 3 + 问了才讲 2 + 有，而且常更新 3 = 8
        assertEquals("小小阅读家", report.getAsJsonObject("resultTypeVO").get("name").getAsString());
        // The first answer saved is the replacement choice, not the first pick.
        assertEquals("每天都会", report.getAsJsonArray("answers").get(0).getAsJsonObject().get("answer").getAsString());
        // The user's test history then holds exactly this one result.
        assertEquals(1, call("GET", "question/api/examresult/mytest?isMyTest=0&current=1&size=3", null)
                .getAsJsonObject("data").get("total").getAsInt());
    }

    /*
     * A card's thumbnail is the test's picture as drawn, encoded as PNG; the host encodes PNG
     * uncompressed, and WeChat takes no thumbnail over 128 KB: a narrow screen keeps it under.
     */
    @Test
    @Config(qualifiers = "w160dp-h480dp")
    public void shareATestAndItsReportAsAPosterOrAMiniProgramCard() throws Exception {
        // WeChatApp is installed before sharing so that the app has somewhere to send messages.
        WeChatApp.install();
        AppDriver.signIn("13900001106");
        // A saved result for test 2001 lets the detail open its report through btn1 later on.
        answerAsThePage(2001, 1, 1, 1);
        MainActivity main = openApp();
        EvaluationDetailActivity detail = openFunTest(main, "你是哪种类型的家长？");
        detail.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.poster).performClick();
        // Closing the poster dialog comes back to the detail before the next share.
        shown(PosterDialog.class).findViewById(R.id.close).performClick();

        // The pause lets the closed dialogs go before the share menu is opened again.
        pause();
        detail.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.moments).performClick();
        Bundle card = sentToWeChat();
        assertEquals("pages/evalDetail/evalDetail?id=2001", card.getString("_wxminiprogram_path"));
        assertEquals("你是哪种类型的家长？", card.getString("_wxobject_title"));

        pause();
        detail.findViewById(R.id.btn1).performClick();
        EvaluationResultActivity1 result = AppDriver.follow(detail, EvaluationResultActivity1.class);
        AppDriver.loaded();
        result.findViewById(R.id.right).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_share.R.id.moments).performClick();
        assertEquals("pages/evalDetail/evalDetail?id=2001", sentToWeChat().getString("_wxminiprogram_path"));
    }

    /** What the app hands WeChat next: the card's thumbnail is made off the main thread first. */
    static Bundle sentToWeChat() {
        Bundle[] sent = new Bundle[1];
        // The assignment inside the lambda stores each poll's message and is null until WeChat has
        // received one.
        waitFor("a message handed to WeChat", () -> (sent[0] = WeChatApp.received()) != null);
        return sent[0];
    }

    @Test
    public void myReportsReopenEachReportAndTheEmptyListLeadsToTheTests() throws Exception {
        AppDriver.signIn("13900001105");
        MainActivity main = openApp();
        tab(main, R.id.me);
        page(main, MeFragment.class).getView().findViewById(R.id.write).performClick();
        EvaluationListActivity empty = AppDriver.follow(main, EvaluationListActivity.class);
        waitFor("the empty list", () -> empty.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("您未做过测评，前往【测评】页试试吧！", text(empty, R.id.tip));
        empty.findViewById(R.id.btn).performClick();
        // The empty list's button sets a result that the main activity must receive to switch to
        // the evaluation tab, index 3.
        shadowOf(main).receiveResult(empty.getIntent(), shadowOf(empty).getResultCode(), shadowOf(empty).getResultIntent());
        waitFor("the evaluation tab", () -> main.getTab() == 3);

        // One native result and one H5 result are seeded so the list holds one row of each kind.
        long nativeReport = answerAsThePage(2007, 1, 2, 2);
        long h5Report = answerAsThePage(1051, 0, 0);
        tab(main, R.id.me);
        pause();
        page(main, MeFragment.class).getView().findViewById(R.id.write).performClick();
        EvaluationListActivity reports = AppDriver.follow(main, EvaluationListActivity.class);
        RecyclerView list = reports.findViewById(R.id.recyclerview);
        View h5Row = row(list, "思维能力发展测评");
        assertEquals("认知发展", text(h5Row, R.id.tag));
        h5Row.performClick();
        // An H5 row opens the report page with the saved result id.
        assertEquals(h5(3, "1051", "15", "" + h5Report), loadedUrl(AppDriver.follow(reports, EvaluationWebviewActivity.class)));
        pause();
        row(list, "家庭作业辅导方式测评").performClick();
        EvaluationResultActivity1 result = AppDriver.follow(reports, EvaluationResultActivity1.class);
        // A native row opens the result screen with its result id as an intent extra.
        assertEquals(nativeReport, result.getIntent().getIntExtra("resultId", 0));
        assertEquals("陪伴型辅导", report(nativeReport).getAsJsonObject("resultTypeVO").get("name").getAsString());
    }

    @Test
    public void aTestTakenDownShowsNothingToTake() {
        // A banner intent of type 2 carrying a test id opens that test's detail straight from the
        // main activity.
        Intent banner = new Intent(app(), MainActivity.class);
        banner.putExtra("bannerType", "2");
        banner.putExtra("activityIndentification", "1999");
        MainActivity main = AppDriver.launch(MainActivity.class, banner);
        EvaluationDetailActivity detail = AppDriver.follow(main, EvaluationDetailActivity.class);
        waitFor("the empty page", () -> detail.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        detail.findViewById(R.id.btn).performClick();
        // For a test that is no longer offered, the detail shows its empty page and its button
        // starts nothing.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
