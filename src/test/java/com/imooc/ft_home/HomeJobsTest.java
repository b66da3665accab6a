/*
 * Drives the app under Robolectric from its launcher screen through the home tab, search,
 * notifications, the home pop-up, first-login prompts and launch extras. Each test talks to the
 * stub server returned by server() and is bracketed by AppDriver.reset() in setUp and tearDown, so
 * no test sees another test's login or data. Screens a step starts are read from Robolectric's
 * started-activity queue and then launched or followed by hand. settledUser and row are
 * package-visible so other tests in the package can build the same signed-in user and reach list
 * rows.
 */
package com.imooc.ft_home;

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

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.net.Uri;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.imooc.ft_home.push.PushUtils;
import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.TagActivity1;
import com.imooc.ft_home.v3.search.SearchActivityV3;
import com.imooc.ft_home.view.home.SearchMoreActivity;
import com.imooc.ft_home.view.setting.NotificationActivity;
import com.imooc.ft_home.view.special.SpecialDetailActivity;
import com.imooc.ft_login.AddChildActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.HomeDialog;
import com.imooc.lib_update.update.UpdateDialog;
import com.imooc.lib_webview.activity.WebviewActivity;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The home tab, search, notifications, the pop-up and the jumps, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // server() runs before reset() and setHasOpen, and tearDown resets again, so each test
        // begins and ends on the same state.
        server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    /** The banner page the pager shows now. */
    private static View shownBanner(ViewPager pager) {
        // The page on screen is the child whose left edge sits at the pager's current scroll
        // offset. After one page of scroll, for example, that is the child laid out one page width
        // in. When no child matches, as can happen mid-scroll, the test fails instead of clicking
        // the wrong banner.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    @Test
    public void browseTheHomeTab() throws Exception {
        MainActivity main = openApp();
        ViewPager banners = main.findViewById(R.id.banner);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // Adapter and first row are null-checked before text() reads them, so the condition can be
        // polled while the list is still empty.
        waitFor("banners and daily articles", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4
                && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.name1) != null
                && text(list.getChildAt(0), R.id.name1).length() > 0);
        View articles = list.getChildAt(0);
        assertEquals("孩子写作业拖拉怎么办？", text(articles, R.id.name1));
        assertEquals("第三讲：说孩子听得进去的话", text(articles, R.id.name2));
        assertEquals("21天养成阅读好习惯", text(articles, R.id.name3));

        // The pager is expected to start on item 1, and the banner clicked next is whichever page
        // is shown there.
        assertEquals(1, banners.getCurrentItem());
        shownBanner(banners).findViewById(R.id.img).performClick();
        // peek leaves the intent queued, so getNextStartedActivity on the next line still returns
        // it.
        waitFor("the banner's course", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivityV3.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("courseId"));

        // Setting banner 1's flag to "0" on the server makes the same click answer with the
        // taken-down toast. The flag is then set back to "1" so later steps see the banner live
        // again.
        server().find("banners", "id", 1).addProperty("flag", "0");
        pause();
        shownBanner(banners).findViewById(R.id.img).performClick();
        waitFor("the taken-down toast", () -> "该轮播已下架".equals(ShadowToast.getTextOfLatestToast()));
        server().find("banners", "id", 1).addProperty("flag", "1");

        // Moving the main looper on by two seconds lets the pager advance by itself from item 1 to
        // item 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, banners.getCurrentItem());

        // The daily-articles row opens articles by id; its first entry is article 8 in the
        // server's data.
        articles.findViewById(R.id.item1).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("articleId", 0));
    }

    /**
     * Sets the field's text directly, without key events.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Logs a new phone in on the login screen, as the user would, and waits for it to close. */
    private static void logIn(MainActivity main, String phone) {
        // Runs the full login: the login service opens the login screen, the check box is ticked,
        // and a code is requested for the phone. The code the server stored for that phone in its
        // sms map is then typed back. The helper returns only after the login screen is finishing.
        LoginImpl.getInstance().login(main);
        LoginActivityNew login = AppDriver.follow(main, LoginActivityNew.class);
        ((CheckBox) login.findViewById(com.imooc.ft_login.R.id.checkbox)).setChecked(true);
        type(login, com.imooc.ft_login.R.id.edit_phone, phone);
        login.findViewById(com.imooc.ft_login.R.id.send_code).performClick();
        waitFor("the code", () -> server().sms.containsKey(phone));
        type(login, com.imooc.ft_login.R.id.edit_code, server().sms.get(phone));
        login.findViewById(com.imooc.ft_login.R.id.login).performClick();
        waitFor("logged in", login::isFinishing);
    }

    /**
     * Waits for six children in the flow layout and casts each one to CheckBox, so any other kind
     * of child fails the cast.
     */
    private static List<CheckBox> tags(TagActivity1 screen) {
        ViewGroup flow = screen.findViewById(R.id.flowlayout);
        waitFor("the tags", () -> flow.getChildCount() == 6);
        List<CheckBox> out = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            out.add((CheckBox) flow.getChildAt(i));
        }
        return out;
    }

    @Test
    public void firstLoginAsksForAChildAndInterests() throws Exception {
        MainActivity main = openApp();
        String phone = "13900000901";
        logIn(main, phone);
        JsonObject user = server().find("users", "phone", phone);
        // After login, the app's push client id is expected on the user's server record under
        // "cid".
        waitFor("the push id bound", () -> user.has("cid"));
        assertEquals(PushUtils.getClientid(app()), user.get("cid").getAsString());

        // the child check (an answer from the server) and the tag choice open in either order
        Map<String, Intent> opened = new HashMap<>();
        // Each poll takes at most one started screen and files it by class name, so a repeat of
        // the same screen replaces the earlier one. The wait ends once two different screens are
        // held.
        waitFor("two screens", () -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                opened.put(next.getComponent().getClassName(), next);
            }
            return opened.size() == 2;
        });
        AddChildActivity child = AppDriver.launch(AddChildActivity.class, opened.get(AddChildActivity.class.getName()));
        TagActivity1 tagScreen = AppDriver.launch(TagActivity1.class, opened.get(TagActivity1.class.getName()));
        // Back is pressed on both screens, and neither may close before a child is added or a tag
        // choice is made.
        child.onBackPressed();
        assertFalse(child.isFinishing());

        tagScreen.onBackPressed();
        assertFalse(tagScreen.isFinishing());
        List<CheckBox> boxes = tags(tagScreen);
        assertEquals("亲子沟通", boxes.get(0).getText().toString());
        // The confirm button starts disabled and is tapped only after two tags are ticked.
        assertFalse(tagScreen.findViewById(R.id.btn).isEnabled());
        boxes.get(0).setChecked(true);
        boxes.get(2).setChecked(true);
        tagScreen.findViewById(R.id.btn).performClick();
        waitFor("the tags saved", tagScreen::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Ticking the first and third boxes saves tag ids 1 and 3. The user record's isEject is
        // also set to 1.
        assertEquals("[1,3]", call("POST", "article/api/recommTag/getMyRecommTag", "").get("data").toString());
        assertEquals(1, user.get("isEject").getAsInt());

        // Me → "course" reopens the choice with the saved tags ticked
        Intent again = new Intent(app(), TagActivity1.class).putExtra("canBack", true);
        // canBack is set to true for this launch, which is how the Me tab opens the choice again.
        TagActivity1 reopened = AppDriver.launch(TagActivity1.class, again);
        // the saved tags may arrive after the list, and the list is built anew then
        waitFor("the saved tags ticked", () -> {
            // tags() is called again on each poll so the check reads the rebuilt list, not boxes
            // from an earlier build.
            List<CheckBox> saved = tags(reopened);
            return saved.get(0).isChecked() && saved.get(2).isChecked() && !saved.get(1).isChecked();
        });
    }

    @Test
    public void skippingTheInterestsSavesNone() throws Exception {
        AppDriver.signIn("13900000902");
        TagActivity1 screen = AppDriver.launch(TagActivity1.class, new Intent(app(), TagActivity1.class));
        // One box is ticked before skipping, yet the server stores an empty list and still sets
        // isEject to 1.
        tags(screen).get(1).setChecked(true);
        screen.findViewById(R.id.skip).performClick();
        waitFor("skipped", screen::isFinishing);
        assertEquals("[]", call("POST", "article/api/recommTag/getMyRecommTag", "").get("data").toString());
        assertEquals(1, server().find("users", "phone", "13900000902").get("isEject").getAsInt());
    }

    @Test
    public void anExpiredTokenAsksForLoginAgain() {
        AppDriver.signIn("13900000903");
        TokenBean stale = new TokenBean();
        // Only the token is made invalid. The user id stays the real one, so the server's refusal
        // can only come from the token.
        stale.setAccess_token("expired-token");
        stale.setUser_id(TokenManager.getInstance().getUser_id(app()));
        TokenManager.getInstance().setTokenBean(app(), stale);
        MainActivity main = openApp();
        waitFor("the expiry toast", () -> ShadowToast.showedToast("授权过期"));
        AppDriver.follow(main, LoginActivityNew.class);
        // The expiry sends the user to login while the main screen stays open.
        assertFalse(main.isFinishing());
    }

    /**
     * A signed-in user who has a child and has been asked about interests, with the profile
     * loaded as the app's start loads it.
     */
    static void settledUser(String phone) throws Exception {
        // Adds a child and an empty tag list through the API, then loads the profile. The wait
        // makes sure callers see a non-null user bean before they open screens that need it.
        AppDriver.signIn(phone);
        call("POST", "question/api/userchild", "{\"name\":\"小安\",\"sex\":1,\"relation\":\"2\",\"grade\":\"11\",\"birthday\":\"2018-3-1\"}");
        call("POST", "article/api/recommTag/addrecommTag", "[]");
        LoginImpl.getInstance().getUser(app());
        waitFor("the profile", () -> LoginImpl.getInstance().getUserBean() != null);
    }

    /** The list row at the position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Rows off screen have no view holder until layout runs after the scroll, so the lookup is
        // retried until the row exists.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Sends the keyboard's search action, the same path a user's search key takes.
     */
    private static void search(SearchActivityV3 screen, String keyword) {
        EditText edit = screen.findViewById(R.id.edittext);
        edit.setText(keyword);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchGroupsResultsAndKeepsHistory() {
        MainActivity main = openApp();
        main.findViewById(R.id.search).performClick();
        SearchActivityV3 screen = AppDriver.follow(main, SearchActivityV3.class);
        // A keyword of spaces only is refused with a toast and starts no search.
        search(screen, "   ");
        assertEquals("请输入有效关键字", ShadowToast.getTextOfLatestToast());

        search(screen, "孩子");
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        // The 8 rows are two groups, each headed by a label row: row 0 heads the required courses
        // and row 4 heads the articles. Rows 1–3 are courses and rows 5–7 are articles.
        waitFor("the results", () -> list.getAdapter().getItemCount() == 8);
        assertEquals("必修课", text(row(list, 0), R.id.label));
        assertEquals("亲子沟通十讲", text(row(list, 1), R.id.name));
        assertEquals("文章", text(row(list, 4), R.id.label));
        assertEquals("第三讲：说孩子听得进去的话", text(row(list, 7), R.id.name));
        // The last article row, row 7, opens article 3.
        row(list, 7).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(3, article.getIntExtra("articleId", 0));

        // A group header's more button opens the full list for that group, titled with the group's
        // label.
        row(list, 0).findViewById(R.id.more).performClick();
        SearchMoreActivity more = AppDriver.follow(screen, SearchMoreActivity.class);
        assertEquals("必修课", text(more.findViewById(R.id.toolbar), R.id.title));
        RecyclerView all = more.findViewById(R.id.recyclerview);
        // The first page shows 6 items. Scrolling to position 5 loads on until the end, where the
        // count is expected to settle at 5, with course 12 in the last row.
        waitFor("the first page", () -> all.getAdapter().getItemCount() == 6);
        all.scrollToPosition(5);
        waitFor("every course found, the end reached", () -> all.getAdapter().getItemCount() == 5);
        row(all, 4).performClick();
        Intent course = shadowOf(more).getNextStartedActivity();
        assertEquals(CourseDetailActivityV3.class.getName(), course.getComponent().getClassName());
        assertEquals("12", course.getStringExtra("courseId"));

        // A new search screen lists earlier keywords, most recent first, and tapping one runs the
        // search again.
        SearchActivityV3 again = AppDriver.launch(SearchActivityV3.class, new Intent(app(), SearchActivityV3.class));
        ViewGroup words = again.findViewById(R.id.flowlayout);
        assertEquals("孩子", ((TextView) words.getChildAt(0)).getText().toString());
        words.getChildAt(0).performClick();
        RecyclerView results = again.findViewById(R.id.recyclerview);
        waitFor("the word searched again", () -> results.getAdapter().getItemCount() == 8);
        // Deleting the history hides the word area and leaves the stored history as an empty
        // string.
        again.findViewById(R.id.del).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.word_view).getVisibility());
        assertEquals("", LoginImpl.getInstance().getHistory(app()));
    }

    @Test
    public void notificationsFromTheBell() throws Exception {
        settledUser("13900000904");
        MainActivity main = openApp();
        main.findViewById(R.id.me).performClick();
        // The unread dot is checked for null before its visibility, since the Me tab may not be
        // built yet.
        waitFor("the unread count", () -> main.findViewById(R.id.dot) != null && main.findViewById(R.id.dot).getVisibility() == View.VISIBLE);
        assertEquals("5", text(main, R.id.dot));

        main.findViewById(R.id.message).performClick();
        NotificationActivity screen = AppDriver.follow(main, NotificationActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("the messages", () -> list.getAdapter().getItemCount() >= 5);
        assertEquals("直播进行中：期末复习怎么陪", text(row(list, 0), R.id.title));
        // Opening the list is expected to mark every message read on the server, so the unread
        // count falls to 0.
        assertEquals(0, call("GET", "public/api/pzpushinfo/selectUnReadCount", null).get("data").getAsInt());

        // Row 4 points at a taken-down banner and only toasts. Row 2 opens article 8.
        row(list, 4).performClick();
        assertEquals("该轮播已下架", ShadowToast.getTextOfLatestToast());
        row(list, 2).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("articleId", 0));
        // Opened from the bell, back simply closes the list and starts no other screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aPushOpensTheNotificationsAndBackGoesHome() throws Exception {
        // With isOpen false and no login, the screen toasts and shows its empty view.
        NotificationActivity loggedOut = AppDriver.launch(NotificationActivity.class,
                new Intent(app(), NotificationActivity.class).putExtra("isOpen", false));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, loggedOut.findViewById(R.id.nodata).getVisibility());

        settledUser("13900000905");
        NotificationActivity screen = AppDriver.launch(NotificationActivity.class,
                new Intent(app(), NotificationActivity.class).putExtra("isOpen", false));
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        waitFor("the messages", () -> list.getAdapter().getItemCount() >= 5);
        screen.onBackPressed();
        // For a signed-in user opened with isOpen false, back starts the main screen instead of
        // only closing.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theHomePopUpJumpsByItsType() throws Exception {
        settledUser("13900000906");
        MainActivity main = openApp();
        // The update offer comes first; the pop-up is checked only after it is cancelled.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_update.R.id.cancle_btn).performClick();
        waitFor("the pop-up", () -> ShadowDialog.getLatestDialog() instanceof HomeDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.img).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/activity/winter.html", web.getStringExtra("url"));
        // Tapping the pop-up's image opens its web page and sets isPop to 0 on the server, so the
        // pop-up is not shown again.
        assertEquals(0, call("GET", "public/pzactivity/user", null).getAsJsonObject("data").get("isPop").getAsInt());
    }

    @Test
    public void pushAndLinkExtrasJumpToTheirScreens() {
        // Each launch copies the launcher intent, so extras from one case never carry into the
        // next.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // bannerType "5" with id "8" opens article 8, passed as an int extra.
        MainActivity pushed = AppDriver.launch(MainActivity.class, new Intent(launch)
                .putExtra("bannerType", "5").putExtra("activityIndentification", "8"));
        Intent article = shadowOf(pushed).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("articleId", 0));

        // The same two keys given as query parameters of a link open special 2, passed as a string
        // extra.
        MainActivity linked = AppDriver.launch(MainActivity.class, new Intent(launch)
                .setData(Uri.parse("https://sunschool.example/open?bannerType=3&activityIndentification=2")));
        Intent special = shadowOf(linked).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("2", special.getStringExtra("specialId"));

        // bannerType "0" takes a URL-encoded link, which reaches the web screen decoded.
        MainActivity web = AppDriver.launch(MainActivity.class, new Intent(launch)
                .putExtra("bannerType", "0").putExtra("link", "https%3A%2F%2Fapp.example%2Factivity%2Fwinter.html"));
        assertEquals("https://app.example/activity/winter.html", shadowOf(web).getNextStartedActivity().getStringExtra("url"));
    }
}
