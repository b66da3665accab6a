/*
 * Robolectric tests that drive the older home screens by tapping through them as a user would,
 * then check the intents they start and the data they show against records from AppDriver's
 * server. Each test builds a shell or screen, finds fragments and lists with the helpers below,
 * and compares row titles and intent extras with expected values or server records. opened
 * consumes the screen's queue of started activities, so within a test the checks must follow the
 * order in which the taps started things. The driver is reset before and after every test, so no
 * sign-in, server state or token carries over between tests.
 */
package com.imooc.ft_home.view.home;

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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.course.ArticleActivity5;
import com.imooc.ft_home.view.course.AudioActivity;
import com.imooc.ft_home.view.course.AudioListFragment;
import com.imooc.ft_home.view.course.CourseDetailActivity2;
import com.imooc.ft_home.view.course.CourseListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationDetailActivity;
import com.imooc.ft_home.view.evaluation.EvaluationFragment;
import com.imooc.ft_home.view.evaluation.EvaluationListActivity;
import com.imooc.ft_home.view.evaluation.EvaluationListFragment;
import com.imooc.ft_home.view.qa.MyQaActivity;
import com.imooc.ft_home.view.read.ReadFragment;
import com.imooc.ft_home.view.read.ReadListFragment;
import com.imooc.ft_home.view.setting.NotificationActivity;
import com.imooc.ft_home.view.setting.SettingActivity;
import com.imooc.ft_home.view.special.SpecialActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.ft_home.view.teach.TeachListFragment;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.ChooseGradeDialog1;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The older main shells, each started as its host would: the v2 shell HomeTabActivity (its
 * static start) with its grade picker and its tabs, the v1 home with its hot, new and "my"
 * lists, the v2 home page variant, the old search, the old settings and the audio radio.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeJobsTest {

    @Before
    public void setUp() {
        // Asks the driver for its server first, then resets the driver, so every test begins from
        // the same state; setHasOpen is then called on the login singleton with the application
        // context before any screen is built.
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        // Resets again after the test so a session or token left behind here cannot leak into the
        // next test.
        AppDriver.reset();
    }

    // ---- how a user gets around ----------------------------------------------------------------

    /** The shell as a screen of the host starts it (start needs an Activity: it adds no new-task flag). */
    private static HomeTabActivity startShell() {
        // A bare Activity, set up, stands in as the caller. start only records its intent on the
        // caller's shadow; that intent is then taken from the shadow and launched through the
        // driver.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HomeTabActivity.start(caller);
        return AppDriver.launch(HomeTabActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    /** The shown fragment of the type under the screen (nested ones too) that matches. */
    private static <T extends Fragment> T fragment(FragmentActivity screen, Class<T> type, Predicate<T> which) {
        // The list lives outside the check so the match survives it, and it is cleared on each
        // pass because waitFor may call the check more than once.
        List<T> found = new ArrayList<>();
        waitFor("a " + type.getSimpleName(), () -> {
            found.clear();
            collect(screen.getSupportFragmentManager(), type, which, found);
            return !found.isEmpty();
        });
        // collect adds a fragment before it descends into its children, so the first match is the
        // outermost one in fragment-manager order.
        return found.get(0);
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, Predicate<T> which, List<T> into) {
        for (Fragment f : fm.getFragments()) {
            // Only fragments whose view exists are counted, and the predicate runs only on
            // instances of the type, so a filter can safely call the type's own getters.
            if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) {
                into.add(type.cast(f));
            }
            // Descends only into added fragments, so children of a removed or detached fragment
            // are never searched.
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), type, which, into);
            }
        }
    }

    /** The titles of the list's rows, top to bottom, once it shows at least one. */
    private static List<String> titles(RecyclerView list) {
        // Insertion order keeps the top-to-bottom order, and the set drops repeats because one row
        // is seen at several scroll positions; two rows with equal titles therefore count once.
        Set<String> out = new LinkedHashSet<>();
        waitFor("the rows of the list", () -> {
            out.clear();
            // Scrolls to each adapter position and settles so the row there is bound before the
            // attached children are read; every attached child is read on each step.
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                settle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    View title = list.getChildAt(i).findViewById(R.id.title);
                    // Rows without a visible R.id.title, such as section headers, add nothing.
                    if (title != null && title.getVisibility() == View.VISIBLE) {
                        out.add(texts(title).get(0));
                    }
                }
            }
            return !out.isEmpty();
        });
        return new ArrayList<>(out);
    }

    /** The Activity of the type the screen started next; others before it are passed over. */
    private static Intent opened(Activity screen, Class<? extends Activity> type) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            Intent intent;
            // getNextStartedActivity removes each intent it returns. Intents of other types queued
            // before the match are dropped and cannot be found by a later call, while those after
            // the match stay queued.
            while ((intent = shadowOf(screen).getNextStartedActivity()) != null) {
                // Only explicit intents count; an intent without a component is skipped.
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static RecyclerView list(Fragment fragment, int id) {
        // Looks only inside the fragment's own view, so the fragment must already have one.
        return fragment.getView().findViewById(id);
    }

    /**
     * The shell with the given home in place of its home tab: the v1 home and the v2 home page
     * are fragments the shell's package made for that place (MyFragmentNew casts its host to it).
     */
    private static HomeTabActivity shellWith(Fragment home) {
        // Every fragment the shell already shows is hidden, so only the added home is visible in
        // the tab's place.
        HomeTabActivity shell = startShell();
        FragmentManager fm = shell.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment shown : fm.getFragments()) {
            ft.hide(shown);
        }
        // commitNow runs the transaction at once, so the fragment and its view exist before the
        // test looks for them.
        ft.add(R.id.fragment, home).commitNow();
        settle();
        return shell;
    }

    // ---- the v2 shell ----------------------------------------------------------------------------

    @Test
    public void shellTabsLoadByGradeAndOpenTheirItems() throws Exception {
        // Goes through the home tab, then the 解码Ta, 教子术 and 测评 tabs in turn, each opened by
        // tapping its radio button.
        HomeTabActivity shell = startShell();

        // home: the newest articles open in the article reader
        MyFragmentNew1 home = fragment(shell, MyFragmentNew1.class, f -> true);
        RecyclerView articles = list(home, R.id.recyclerview1);
        String newest = titles(articles).get(0);
        row(articles, newest).performClick();
        // The expected id comes from the server's article record whose title matches the tapped
        // row; 0 is the default used when the extra is absent.
        assertEquals(server().find("articles", "title", newest).get("id").getAsInt(),
                opened(shell, ArticleActivity5.class).getIntExtra("articleId", 0));

        // 解码Ta: its banner opens its course; the category's courses for every grade until a
        // grade is picked
        shell.findViewById(R.id.lock).performClick();
        // Before any grade is picked the filter reads 年级, and the 认识孩子 list holds the courses of
        // every grade.
        assertEquals("年级", text(shell, R.id.filter));
        ViewPager banner = fragment(shell, ReadFragment.class, f -> true).getView().findViewById(R.id.banner);
        // The banner is loaded when it holds exactly one page; its image then opens course 402.
        waitFor("the banner", () -> banner.getChildCount() == 1);
        banner.getChildAt(0).findViewById(R.id.img).performClick();
        assertEquals("402", opened(shell, CourseDetailActivity2.class).getStringExtra("courseId"));
        // The 解码Ta tab holds one list fragment per category, so the category is chosen by title.
        ReadListFragment know = fragment(shell, ReadListFragment.class, f -> "认识孩子".equals(f.getTitle()));
        assertEquals(List.of("幼小衔接家长课", "小学生的心理发展", "读懂初中生的叛逆", "因材施教：气质类型"),
                titles(list(know, R.id.recyclerview)));

        shell.findViewById(R.id.filter).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof ChooseGradeDialog1);
        // Tapping R.id.seven picks 初一, closes the picker and renames the filter; the list then
        // narrows from four courses to the two that fit.
        picker.findViewById(R.id.seven).performClick();
        assertFalse(picker.isShowing());
        assertEquals("初一", text(shell, R.id.filter));
        // Wrapped in waitFor because the list reloads after the grade changes, so the old rows may
        // still be showing at first.
        waitFor("the 初一 courses", () -> titles(list(know, R.id.recyclerview)).equals(List.of("读懂初中生的叛逆", "因材施教：气质类型")));
        row(list(know, R.id.recyclerview), "读懂初中生的叛逆").performClick();
        assertEquals("403", opened(shell, CourseDetailActivity2.class).getStringExtra("courseId"));

        // 教子术: its categories' courses
        shell.findViewById(R.id.star).performClick();
        TeachListFragment talk = fragment(shell, TeachListFragment.class, f -> "亲子沟通".equals(f.getTitle()));
        assertEquals("亲子沟通十讲", titles(list(talk, R.id.recyclerview)).get(0));
        row(list(talk, R.id.recyclerview), "亲子沟通十讲").performClick();
        assertEquals("1", opened(shell, CourseDetailActivity2.class).getStringExtra("courseId"));

        // 测评: the evaluations of the first tab
        shell.findViewById(R.id.write).performClick();
        // The grade filter is hidden while the evaluation tab is showing.
        assertEquals(View.GONE, shell.findViewById(R.id.filter).getVisibility());
        EvaluationFragment evaluations = fragment(shell, EvaluationFragment.class, f -> true);
        ((TabLayout) evaluations.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // After the second tab is selected, the list fragment titled 家长自评 is looked up among the
        // pager's fragments.
        RecyclerView exams = list(fragment(shell, EvaluationListFragment.class, f -> "家长自评".equals(f.getTitle())), R.id.recyclerview);
        String exam = titles(exams).get(0);
        row(exams, exam).performClick();
        assertEquals(server().find("exams", "name", exam).get("id").getAsString(),
                opened(shell, EvaluationDetailActivity.class).getStringExtra("examId"));
        // opened only reads recorded intents and launches nothing, so the evaluation tab stays
        // visible.
        assertTrue(evaluations.isVisible());
    }

    // ---- the v1 home -----------------------------------------------------------------------------

    @Test
    public void firstHomeListsHotNewAndMine() throws Exception {
        // Signs in, then subscribes to course 13 through a raw API call before the home is built,
        // so the own tab shows one course.
        AppDriver.signIn("13900000951");
        AppDriver.call("GET", "lesson/api/course/subscrib?courseId=13&status=1", null);
        HomeTabActivity shell = shellWith(HomeFragment.newInstance());
        HomeFragment home = fragment(shell, HomeFragment.class, f -> true);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        assertEquals("我的", tabs.getTabAt(0).getText().toString());

        // mine: the subscribed course, with a new lesson in it; no evaluation taken yet
        MyFragment mine = fragment(shell, MyFragment.class, f -> true);
        // The count text is the signal that the own tab has loaded; the dot marks a new lesson in
        // the subscribed course.
        waitFor("the subscribed count", () -> "1个课程".equals(text(mine.getView(), R.id.count0)));
        assertEquals(View.VISIBLE, mine.getView().findViewById(R.id.dot0).getVisibility());
        // The list of taken evaluations stays hidden while there are none.
        assertEquals(View.GONE, mine.getView().findViewById(R.id.recyclerview).getVisibility());
        mine.getView().findViewById(R.id.card0).performClick();
        // The subscribed-courses card opens the course list with type 0; -1 is the default used
        // when the extra is absent.
        assertEquals(0, opened(shell, CourseListActivity.class).getIntExtra("type", -1));
        // "take an evaluation" sends the shell to its evaluation tab
        mine.getView().findViewById(R.id.evaluation).performClick();
        // Tapping "take an evaluation" switches the shell's radio group to its evaluation tab
        // instead of starting a screen.
        waitFor("the evaluation tab", () -> ((RadioButton) shell.findViewById(R.id.write)).isChecked());

        // hot: the most taken or viewed first, both pages
        tabs.getTabAt(1).select();
        HotFragment hot = fragment(shell, HotFragment.class, f -> true);
        List<String> hotTitles = new ArrayList<>();
        // The hot list arrives in two pages, so titles are read again on each pass until all
        // twelve distinct titles are present.
        waitFor("both pages of the hot list", () -> {
            hotTitles.clear();
            hotTitles.addAll(titles(list(hot, R.id.recyclerview)));
            return hotTitles.size() == 12;
        });
        assertEquals(List.of("霍兰德职业兴趣测评", "你是哪种类型的家长？", "学习动机测评"), hotTitles.subList(0, 3));
        row(list(hot, R.id.recyclerview), "你是哪种类型的家长？").performClick();
        // Items from the hot and new lists open evaluation or course details according to the
        // item's kind, here an evaluation and below a course.
        assertEquals("2001", opened(shell, EvaluationDetailActivity.class).getStringExtra("examId"));

        // new: the latest picks first
        tabs.getTabAt(2).select();
        NewFragment latest = fragment(shell, NewFragment.class, f -> true);
        List<String> newTitles = titles(list(latest, R.id.recyclerview));
        assertEquals(List.of("霍兰德职业兴趣测评", "考试焦虑怎么办", "亲子沟通指数测试"), newTitles.subList(0, 3));
        row(list(latest, R.id.recyclerview), "考试焦虑怎么办").performClick();
        assertEquals("406", opened(shell, CourseDetailActivity2.class).getStringExtra("courseId"));
    }

    @Test
    public void anExpiredSessionTakesTheFirstHomesOwnTabAway() throws Exception {
        // A fresh account with no subscriptions, so the own tab settles at 0个课程 before the token
        // is changed.
        AppDriver.signIn("13900000953");
        HomeTabActivity shell = shellWith(HomeFragment.newInstance());
        HomeFragment home = fragment(shell, HomeFragment.class, f -> true);
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        MyFragment mine = fragment(shell, MyFragment.class, f -> true);
        waitFor("the course counts", () -> "0个课程".equals(text(mine.getView(), R.id.count0)));

        // the session ends on the server's side: the token the app keeps is one it no longer knows
        TokenBean expired = new TokenBean();
        // Prefixes the stored token so the server no longer recognises it, while the user id stays
        // the same.
        expired.setAccess_token("expired-" + LoginImpl.getInstance().getAccess_token(app()));
        expired.setUser_id(LoginImpl.getInstance().getUser_id(app()));
        TokenManager.getInstance().setTokenBean(app(), expired);
        // Toasts are cleared so that only a toast shown after the return can satisfy the check
        // below.
        ShadowToast.reset();
        // Returning to the shell makes it request again with the unknown token, and the own tab
        // goes from three tabs to two, leaving 热门 first.
        AppDriver.returnTo(shell);
        waitFor("the own tab gone", () -> tabs.getTabCount() == 2);
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("授权过期"));
        // The login service then reports no login.
        assertFalse(LoginImpl.getInstance().hsaLogin(app(), false));
    }

    @Test
    public void homePageVariantOpensItsVideoArticlesAndEntries() throws Exception {
        // The v2 home page variant is placed in the shell so it can cast its host to the shell.
        HomeTabActivity shell = shellWith(MyFragmentNew.newInstance());
        MyFragmentNew page = fragment(shell, MyFragmentNew.class, f -> true);
        View view = page.getView();
        // The hot video block only becomes visible once its data has loaded.
        waitFor("the hot video", () -> view.findViewById(R.id.hot).getVisibility() == View.VISIBLE);
        assertEquals("如何陪孩子度过小升初", text(view, R.id.caption));
        assertEquals("周明", text(view, R.id.name));
        view.findViewById(R.id.hot).performClick();
        // The hot video opens special 1 as a string extra.
        assertEquals("1", opened(shell, SpecialDetailActivity.class).getStringExtra("specialId"));

        RecyclerView articles = list(page, R.id.recyclerview1);
        String newest = titles(articles).get(0);
        row(articles, newest).performClick();
        assertEquals(server().find("articles", "title", newest).get("id").getAsInt(),
                opened(shell, ArticleActivity5.class).getIntExtra("articleId", 0));

        // The three entries open different screens: audio opens the course list with type 3, live
        // opens the special list with type 1, and topic opens the round-table screen, whose extras
        // are not checked.
        view.findViewById(R.id.audio).performClick();
        assertEquals(3, opened(shell, CourseListActivity.class).getIntExtra("type", 0));
        view.findViewById(R.id.live).performClick();
        assertEquals(1, opened(shell, SpecialActivity.class).getIntExtra("type", 0));
        view.findViewById(R.id.topic).performClick();
        opened(shell, RoundTableDiscussionActivity.class);
    }

    // ---- search, settings, the audio radio ---------------------------------------------------------

    /**
     * A title as the search answers it, its keyword marked for the newer search, which shows it
     * as HTML; the old search shows the text as it comes.
     */
    private static String marked(String title, String key) {
        // Every occurrence of the key is wrapped; for example, marked("亲子沟通指数测试", "沟通") gives
        // 亲子<font color="#ffc240">沟通</font>指数测试, which is the text this search's result rows
        // carry.
        return title.replace(key, "<font color=\"#ffc240\">" + key + "</font>");
    }

    private static void search(SearchActivity screen, String key) {
        EditText edit = screen.findViewById(R.id.edittext);
        edit.setText(key);
        // Sends the search action straight to the field, as the keyboard's search key would, so no
        // key events are needed.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsCoursesAndEvaluationsAndOpensThem() throws Exception {
        // The old search launched with a plain intent and no extras.
        SearchActivity screen = AppDriver.launch(SearchActivity.class, new Intent(app(), SearchActivity.class));
        RecyclerView results = screen.findViewById(R.id.recyclerview);

        ShadowToast.reset();
        // A key of spaces alone counts as empty and only shows the toast.
        search(screen, "   ");
        assertEquals("请输入有效关键字", ShadowToast.getTextOfLatestToast());

        search(screen, "沟通");
        // Results are grouped under section rows; only the 教子术 section offers "more".
        View courses = row(results, "教子术");
        assertEquals(View.VISIBLE, courses.findViewById(R.id.more).getVisibility());
        View exams = row(results, "趣测评");
        assertEquals(View.GONE, exams.findViewById(R.id.more).getVisibility());
        row(results, marked("亲子沟通指数测试", "沟通")).performClick();
        assertEquals("2003", opened(screen, EvaluationDetailActivity.class).getStringExtra("examId"));
        // pause lets the screen settle between the two clicks.
        pause();
        row(results, marked("如何和老师沟通", "沟通")).performClick();
        assertEquals("7", opened(screen, CourseDetailActivity2.class).getStringExtra("courseId"));
        row(results, "教子术").findViewById(R.id.more).performClick();
        // "More" passes the key and type 2 for the course section.
        Intent more = opened(screen, SearchMoreActivity.class);
        assertEquals("沟通", more.getStringExtra("key"));
        assertEquals(2, more.getIntExtra("type", 0));

        // A key with no match shows the no-data view and the tip.
        search(screen, "恐龙");
        waitFor("nothing found", () -> screen.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("无匹配数据，您的搜索已记录，我们立马上新", text(screen, R.id.tip));
    }

    @Test
    public void settingsShowUnreadAndSendTheShellToEvaluations() throws Exception {
        // This account has unread messages, which shows the dot on the shell's settings button.
        AppDriver.signIn("13900000952");
        HomeTabActivity shell = startShell();
        waitFor("the shell's unread dot", () -> shell.findViewById(R.id.dot).getVisibility() == View.VISIBLE);
        shell.findViewById(R.id.setting).performClick();
        // Peeked, not taken, so the intent stays queued for follow and can be used again when the
        // result is delivered back to the shell.
        Intent settingIntent = shadowOf(shell).peekNextStartedActivity();
        SettingActivity settings = AppDriver.follow(shell, SettingActivity.class);
        assertEquals("设置", text(settings, R.id.title));
        // the five messages sent to everyone are unread; no answer to a question of his yet
        waitFor("the unread messages", () -> settings.findViewById(R.id.message_dot).getVisibility() == View.VISIBLE);
        // The dot shows the unread count, here the five messages sent to everyone.
        assertEquals("5", text(settings, R.id.message_dot));
        assertEquals(View.GONE, settings.findViewById(R.id.qa_dot).getVisibility());

        settings.findViewById(R.id.message).performClick();
        NotificationActivity messages = AppDriver.follow(settings, NotificationActivity.class);
        // The notification list is started with isOpen set.
        assertTrue(messages.getIntent().getBooleanExtra("isOpen", false));
        AppDriver.loaded();
        messages.finish();
        AppDriver.returnTo(settings);
        // After the message screen finishes and settings resumes, its unread dot goes away.
        waitFor("the messages read", () -> settings.findViewById(R.id.message_dot).getVisibility() == View.GONE);

        settings.findViewById(R.id.qa).performClick();
        opened(settings, MyQaActivity.class);

        // the reports list's "去测评" goes back through the settings to the shell's evaluation tab
        settings.findViewById(R.id.evaluation).performClick();
        // Peeked again, to hand the reports' result back to the settings screen later.
        Intent reportsIntent = shadowOf(settings).peekNextStartedActivity();
        EvaluationListActivity reports =
                AppDriver.follow(settings, EvaluationListActivity.class);
        // The reports list is opened with type 0 and, with no report yet, shows its 去测评 button.
        assertEquals(0, reports.getIntent().getIntExtra("type", -1));
        waitFor("no report yet", () -> reports.findViewById(R.id.btn).isShown());
        reports.findViewById(R.id.btn).performClick();
        // Robolectric does not pass results along by itself, so each one is delivered by hand: the
        // reports to the settings, which then finishes, and the settings to the shell.
        assertEquals(Activity.RESULT_OK, shadowOf(reports).getResultCode());
        shadowOf(settings).receiveResult(reportsIntent, shadowOf(reports).getResultCode(), null);
        assertTrue(settings.isFinishing());
        shadowOf(shell).receiveResult(settingIntent, shadowOf(settings).getResultCode(), null);
        // The shell answers the result by checking its evaluation tab.
        waitFor("the evaluation tab", () -> ((RadioButton) shell.findViewById(R.id.write)).isChecked());
        AppDriver.returnTo(shell);
        // Once every message is read, the shell's own dot disappears when it resumes.
        waitFor("the shell's dot gone", () -> shell.findViewById(R.id.dot).getVisibility() == View.GONE);
    }

    @Test
    public void audioRadioListsEachCategoryAndOpensACourse() throws Exception {
        // The radio is reached from the home tab's audio entry.
        HomeTabActivity shell = startShell();
        MyFragmentNew1 home = fragment(shell, MyFragmentNew1.class, f -> true);
        home.getView().findViewById(R.id.audio).performClick();
        AudioActivity radio = AppDriver.follow(shell, AudioActivity.class);
        assertEquals("音频电台", text(radio, R.id.title));
        TabLayout tabs = radio.findViewById(R.id.tab_layout);
        // Category tabs are loaded from the server, so the test waits for at least two before
        // reading their labels.
        waitFor("the categories", () -> tabs.getTabCount() >= 2);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            labels.add(tabs.getTabAt(i).getText().toString());
        }
        // The labels are printed if the check fails, to show which categories did load.
        assertTrue(labels.toString(), labels.contains("睡前故事"));

        tabs.getTabAt(labels.indexOf("睡前故事")).select();
        // Each category has its own list fragment, chosen here by title after its tab is selected.
        AudioListFragment stories = fragment(radio, AudioListFragment.class, f -> "睡前故事".equals(f.getTitle()));
        assertEquals(List.of("小熊的勇敢一天", "月亮船上的约定"), titles(list(stories, R.id.recyclerview)));
        row(list(stories, R.id.recyclerview), "小熊的勇敢一天").performClick();
        // A story row opens its course, 312, in the course detail screen.
        assertEquals("312", opened(radio, CourseDetailActivity2.class).getStringExtra("courseId"));
    }
}
