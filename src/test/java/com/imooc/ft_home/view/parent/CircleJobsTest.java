/*
 * Drives the app under Robolectric the way a user would, from the main screen through the circle
 * tab, a circle's page, the diary screen and "me", and checks both what the screens show and what
 * the server behind AppDriver holds afterwards. Tests chain the helpers: circleTab fills the
 * circles field and returns a list, next() takes the next matching started Intent into the started
 * field and launches that Activity, and back() hands a finished screen's result to the screen that
 * started it. AppDriver.reset() runs before and after every test, and each test signs in with its
 * own number, so joins and posts made through AppDriver.call belong to that test alone.
 */
package com.imooc.ft_home.view.parent;

import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.texts;
import static com.imooc.testing.AppDriver.allow;
import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.pick;
import static com.imooc.testing.AppDriver.picture;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.home.HomeFragmentV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.me.MeFragment;
import com.imooc.ft_home.v3.parent.CircleFragment;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CreateSuccessDialog;
import com.imooc.lib_commin_ui.PosterDialog1;
import com.imooc.lib_commin_ui.PreviewActivity;
import com.imooc.lib_commin_ui.SignSuccessDialog;
import com.imooc.lib_share.share.ShareDialogNew;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;


/**
 * Parent circles as a user reaches them from the app's start: the circle tab, a circle's page,
 * creating and joining circles, check-in diaries, likes, the share poster and the user's own
 * circles under "me".
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    /**
     * Set only by startApp; circleTab and back(..., main) need it, and
     * aCircleThatIsGoneShowsNothing leaves it null because it launches a screen directly.
     */
    private MainActivity main;
    /**
     * Set by circleTab; circleList and tab(circles.getView(), ...) read it, so they work only
     * after a circleTab call in the same test.
     */
    private CircleFragment circles;
    /** The Intent of the Activity next() launched last. */
    private Intent started;

    /**
     * Runs before every test: the server first, then the reset, then LoginImpl's setHasOpen with
     * the application, so no test starts from what an earlier one left behind.
     */
    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        // Resetting again after the test keeps the circles, members and diaries it created out of
        // the next test.
        AppDriver.reset();
    }

    // ---- how a user gets around ----------------------------------------------------------------

    private void startApp() {
        // Every test that clicks through the bottom bar calls this first, since main is null until
        // it runs.
        main = AppDriver.openApp();
        settle();
    }

    /** Taps the circle tab, then the tab of page 0 (all) or 1 (mine), and answers its list. */
    private RecyclerView circleTab(int page) {
        // The CircleFragment is looked up by type only after the tap has settled; fragment()
        // throws if it has not been added yet.
        main.findViewById(R.id.member).performClick();
        settle();
        circles = fragment(main.getSupportFragmentManager().getFragments(), CircleFragment.class);
        tab(circles.getView(), page);
        return circleList(page);
    }

    /**
     * Picks the child list whose "type" argument equals page, so page 1 gives the "mine" list;
     * throws when the pager has not created that list, and returns the list's RecyclerView.
     */
    private RecyclerView circleList(int page) {
        for (Fragment list : circles.getChildFragmentManager().getFragments()) {
            if (list instanceof CircleListFragment && list.getArguments().getInt("type") == page) {
                return list.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no list " + page);
    }

    /** Taps tab index of a TabLayout (or of the TabLayout with the id tab_layout under root). */
    private static void tab(View root, int index) {
        // A TabLayout's child 0 is the strip that holds one view per tab, so child index of that
        // strip is the tab to tap; an index past the last tab gives null and fails on the click.
        TabLayout tabs = root instanceof TabLayout ? (TabLayout) root : root.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    /**
     * Returns the first fragment in list order that is an instance of type, so a subclass of type
     * also matches.
     */
    private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * The Activity that started next, of the given type, launched; others started before it are
     * passed over.
     */
    private <T extends Activity> T next(Class<T> type) {
        // The Intent is kept in started so a test can copy it into a local before a later next()
        // overwrites it, as addIntent and diaryIntent do.
        started = nextIntent(type);
        return AppDriver.launch(type, started);
    }

    /** Ends a screen started for a result and hands its result to the screen that started it. */
    private static void back(Activity screen, Intent startedBy, Activity to) {
        // The screen is finished first so its result code and result Intent are final;
        // receiveResult then delivers them to `to`, matched by Robolectric to the request it made
        // with startedBy, so startedBy must be the very Intent that launched screen.
        screen.finish();
        settle();
        shadowOf(to).receiveResult(startedBy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    /**
     * setText runs the view's TextWatchers as typing would, which is why counters such as count1
     * change after a call.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a matching toast already replaced by a later one does
     * not count.
     */
    private static void toastSays(String text) {
        try {
            waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // On timeout the failure names the toast actually shown last and how many were shown,
            // instead of only the one expected.
            throw new AssertionError(e.getMessage() + "; the last toast: " + ShadowToast.getTextOfLatestToast() + ", shown " + ShadowToast.shownToastCount(), e);
        }
    }

    /**
     * Started Intents are taken off Robolectric's queue in order; ones of other classes, and ones
     * with no component such as a gallery pick, are dropped for good. For example, tapping "mine"
     * while signed out queues LoginActivityNew, which nextIntent consumes.
     */
    private static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent;
        // An empty queue ends the loop, so a screen that never started fails here rather than
        // later.
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("expected " + type.getName() + " to start");
    }

    /**
     * Reads the first page of ten diaries of circle taskId from the server; tests take element 0
     * as the diary they just posted.
     */
    private static JsonArray diaries(long circle) throws Exception {
        return AppDriver.call("GET", "clock/api/clockdetail/findDetail?current=1&size=10&taskId=" + circle, null)
                .getAsJsonObject("data").getAsJsonArray("records");
    }

    /**
     * Waits until the latest dialog is a SignSuccessDialog and still showing, then returns it so a
     * test can close it.
     */
    private static SignSuccessDialog signed() {
        waitFor("the check-in done", () -> ShadowDialog.getLatestDialog() instanceof SignSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (SignSuccessDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Finds the tab's fragment among the circle page's fragments by class and returns its list.
     */
    private static RecyclerView list(CircleDetailActivity detail, Class<? extends Fragment> tab) {
        return fragment(detail.getSupportFragmentManager().getFragments(), tab).getView().findViewById(R.id.recyclerview);
    }

    /**
     * A short clip in the app's cache, as a gallery would hand it. Its bytes are no real video,
     * so the host's media framework is told what it would read from one: the length and a frame.
     */
    private static File clip(String name, long millis) throws Exception {
        // The file holds a few text bytes; ShadowMediaMetadataRetriever answers by path, so the
        // app reads the given duration and a 64x36 frame at time 0. A 75000 ms clip is refused as
        // longer than a minute, while 8000 ms is taken.
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), ("clip " + name).getBytes(StandardCharsets.UTF_8));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(millis));
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        return file;
    }

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void browseCirclesAndOpenOne() throws Exception {
        startApp();
        // This test signs no one in, so it browses as a signed-out user.
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragmentV3.class).getView();
        // the first of the server's hot circles (other tests may have changed which they are)
        String hot = AppDriver.call("GET", "clock/api/clocktask/hot/plan", null).getAsJsonArray("data")
                .get(0).getAsJsonObject().get("name").getAsString();
        RecyclerView homeList = home.findViewById(R.id.recyclerview);
        // A RecyclerView only binds the rows it shows, so each position is scrolled to and settled
        // before the home tab's texts are searched.
        waitFor("the hot circles on the home tab", () -> {
            for (int i = 0; i < homeList.getAdapter().getItemCount(); i++) {
                homeList.scrollToPosition(i);
                settle();
                if (texts(home).contains(hot)) {
                    return true;
                }
            }
            return false;
        });

        RecyclerView all = circleTab(0);
        View first = row(all, "30天早睡早起好习惯");
        // The recommended circle must be the first row and carry its recommend badge.
        assertEquals(0, all.getChildAdapterPosition(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.recommend).getVisibility());
        View reading = row(all, "21天亲子共读");
        assertEquals("+ 加入", text(reading, R.id.tag));
        assertEquals("21天", text(reading, R.id.duration));
        assertEquals("6人已加入", text(reading, R.id.count));
        assertEquals("已结束", text(row(all, "14天练字打卡"), R.id.tag));
        View takenDown = row(all, "寒假口算天天练");
        // A taken-down circle shows its mask, and tapping it must start no screen at all.
        assertEquals(View.VISIBLE, takenDown.findViewById(R.id.mask).getVisibility());
        takenDown.findViewById(R.id.view).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // the eleventh circle comes with the second page
        row(all, "14天整理小书包");

        // Tapping "mine" while signed out starts the login screen; nextIntent takes it off the
        // queue so later next() calls do not see it, then the test returns to "all".
        tab(circles.getView(), 1);
        nextIntent(LoginActivityNew.class);
        tab(circles.getView(), 0);

        AppDriver.pause();
        row(all, "21天亲子共读").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // The circle's page fills in after its data arrives, so the title is waited for before
        // other fields are read.
        waitFor("the circle's page", () -> text(page, R.id.title1).equals("21天亲子共读"));
        assertEquals("每天睡前陪孩子读一本绘本，读完聊一聊", text(page, R.id.aim));
        waitFor("the member count", () -> text(page, R.id.count).equals("6人已加入"));
        assertEquals("加入", text(page, R.id.btn));
        assertTrue(texts(page).contains("阅读是送给孩子最好的礼物。每天抽出15分钟，和孩子一起读一本绘本，读完后问问孩子最喜欢哪一页。坚持21天，让睡前阅读成为家里的习惯。"));

        // Tab 1 of the circle's page holds the members, tab 2 the diaries.
        tab(page.findViewById(R.id.tab_layout), 1);
        waitFor("the members", () -> texts(page).contains("成员(6)"));
        assertEquals(List.of("果果妈妈", "圈主", "已打卡4天"), texts(row(list(detail, CircleMemberFragment.class), "果果妈妈")));

        tab(page.findViewById(R.id.tab_layout), 2);
        assertTrue(texts(page).contains("动态(11)"));
        RecyclerView diaries = list(detail, DiaryListFragment.class);
        // The first bound row of the diary list is the newest diary.
        View newest = diaries.getChildAt(0);
        assertEquals("果果妈妈", text(newest, R.id.name));
        assertEquals("早上读了《猜猜我有多爱你》，孩子读完抱着我说我爱你到月亮那么远，心都化了。", text(newest, R.id.content));
        // the oldest of the eleven comes with the second page
        row(diaries, "奶奶陪读，读了《团圆》，孩子问爸爸什么时候回家过年。");
    }

    @Test
    public void createACircleAndStartItsDiary() throws Exception {
        AppDriver.signIn("13900001201");
        startApp();
        circleTab(0);
        // The create button of the circle tab opens AddCircleActivity.
        circles.getView().findViewById(R.id.btn).performClick();
        AddCircleActivity add = next(AddCircleActivity.class);
        // Copied because next(DiaryActivity) below replaces started before back() needs this
        // Intent.
        Intent addIntent = started;
        // Submitting with no title is refused with a toast; with a title but no period it is
        // refused again.
        add.findViewById(R.id.btn).performClick();
        assertEquals("输入你的标题", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit1, "21天亲子慢跑");
        AppDriver.pause();
        add.findViewById(R.id.btn).performClick();
        assertEquals("请选择周期", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.edit2).performClick();
        // The period picker is the latest dialog; its list must show three choices, and the second
        // one fills edit2 with 21天.
        RecyclerView periods = ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.recyclerview);
        waitFor("the periods", () -> periods.getChildCount() == 3);
        periods.getChildAt(1).performClick();
        assertEquals("21天", text(add.getWindow().getDecorView(), R.id.edit2));
        type(add, R.id.edit3, "每天和孩子一起慢跑两公里");
        type(add, R.id.edit4, "周末去公园跑");
        assertEquals("6", text(add.getWindow().getDecorView(), R.id.count1));
        AppDriver.pause();
        add.findViewById(R.id.btn).performClick();
        waitFor("the circle made", () -> ShadowDialog.getLatestDialog() instanceof CreateSuccessDialog);

        // The newest of the user's own circles on the server is the one just made; its period and
        // fields are checked there.
        JsonObject made = AppDriver.call("GET", "clock/api/clocktask/myPlan?cut=1&current=1&size=10", null)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("21天亲子慢跑", made.get("name").getAsString());
        assertEquals(21, made.get("period").getAsInt());
        assertEquals(2, made.get("taskStatus").getAsInt());
        assertEquals(1, made.get("generalSum").getAsInt());

        // btn1 of the success dialog goes straight to the diary screen for the new circle, whose
        // id arrives in the "id" extra.
        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.btn1).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        assertEquals(made.get("id").getAsLong(), started.getLongExtra("id", 0));
        assertEquals("打卡第1天", text(diary.getWindow().getDecorView(), R.id.subtitle));

        // Handing AddCircleActivity's result to main switches the circle pager to "mine", where
        // the new circle waits for its first check-in.
        back(add, addIntent, main);
        assertEquals(1, ((ViewPager) circles.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("去打卡", text(row(circleList(1), "21天亲子慢跑"), R.id.tag));
    }

    @Test
    public void joinACircleFromTheListAndFromItsPage() {
        AppDriver.signIn("13900001202");
        startApp();
        RecyclerView all = circleTab(0);
        View gentle = row(all, "21天不吼不叫做温和父母");
        assertEquals("2人已加入", text(gentle, R.id.count));
        // Tapping the row's tag joins in place: the toast, the tag and the count go from 2 to 3,
        // and the circle's page also opens.
        gentle.findViewById(R.id.tag).performClick();
        toastSays("加入成功");
        assertEquals("去打卡", text(row(all, "21天不吼不叫做温和父母"), R.id.tag));
        assertEquals("3人已加入", text(row(all, "21天不吼不叫做温和父母"), R.id.count));
        CircleDetailActivity joined = next(CircleDetailActivity.class);
        waitFor("the check-in button", () -> text(joined.getWindow().getDecorView(), R.id.btn).equals("打卡"));
        back(joined, started, main);

        AppDriver.pause();
        row(all, "亲子英语启蒙").findViewById(R.id.view).performClick();
        CircleDetailActivity english = next(CircleDetailActivity.class);
        Intent englishIntent = started;
        View page = english.getWindow().getDecorView();
        // the button reads 加入 before the circle has loaded too: wait for its name
        waitFor("the join button", () -> text(page, R.id.btn).equals("加入") && texts(page).contains("成员(1)")
                && texts(page).contains("亲子英语启蒙"));
        // Clears the earlier 加入成功 toast so toastSays can only match the one this join shows.
        ShadowToast.reset();
        english.findViewById(R.id.btn).performClick();
        toastSays("加入成功");
        waitFor("the page refreshed", () -> text(page, R.id.btn).equals("打卡") && texts(page).contains("成员(2)"));
        // the page hands the joined circle back to the list, and the server counts the member
        assertEquals(Activity.RESULT_OK, shadowOf(english).getResultCode());
        long englishId = englishIntent.getLongExtra("id", 0);
        assertEquals(englishId, shadowOf(english).getResultIntent().getLongExtra("id", 0));
        int members = 0;
        // Counts the server's member rows for this circle; the page showed 成员(2), so the table
        // must hold two.
        for (JsonElement member : AppDriver.server().table("circleMembers")) {
            if (member.getAsJsonObject().get("taskId").getAsLong() == englishId) {
                members++;
            }
        }
        assertEquals(2, members);
    }

    @Test
    public void postADiaryWithPictures() throws Exception {
        AppDriver.signIn("13900001204");
        // Joining through the server before the app starts puts circle 5 in the "mine" list on
        // first load.
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":5}");
        startApp();
        RecyclerView mine = circleTab(1);
        row(mine, "每天运动半小时").findViewById(R.id.tag).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        Intent diaryIntent = started;
        View screen = diary.getWindow().getDecorView();
        assertEquals("打卡第1天", text(screen, R.id.subtitle));
        type(diary, R.id.edit, "和孩子去公园跳绳，一分钟跳了102个");
        assertEquals("18", text(screen, R.id.count1));

        diary.findViewById(R.id.pic).performClick();
        // The first picture asks for permission; allow grants it before pick answers with an
        // image.
        allow(diary);
        pick(diary, picture("rope.png", 0xF4A340));
        RecyclerView pictures = diary.findViewById(R.id.recyclerview);
        waitFor("the first picture", () -> pictures.getChildCount() == 1);
        AppDriver.pause();
        diary.findViewById(R.id.pic).performClick();
        pick(diary, picture("park.png", 0x4CAF50));
        waitFor("the second picture", () -> pictures.getChildCount() == 2);
        // Once pictures are added, the video button is disabled.
        assertFalse(diary.findViewById(R.id.video).isEnabled());

        diary.findViewById(R.id.btn).performClick();
        SignSuccessDialog done = signed();
        JsonObject posted = diaries(5).get(0).getAsJsonObject();
        assertEquals("和孩子去公园跳绳，一分钟跳了102个", posted.get("content").getAsString());
        // The server keeps the picture URLs as one comma-separated string, two here; they are
        // reused to check the preview.
        String[] urls = posted.get("image").getAsString().split(",");
        assertEquals(2, urls.length);
        done.findViewById(com.imooc.lib_commin_ui.R.id.close).performClick();
        // Closing the success dialog finishes the diary screen, whose result back() then passes to
        // main.
        assertTrue(diary.isFinishing());
        back(diary, diaryIntent, main);
        // The "mine" row turns to 已打卡 with day 1 once main has the result.
        waitFor("the row checked in", () -> text(row(mine, "每天运动半小时"), R.id.tag).equals("已打卡"));
        assertEquals("1", text(row(mine, "每天运动半小时"), R.id.day));

        AppDriver.pause();
        row(mine, "每天运动半小时").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the circle's page", () -> text(page, R.id.btn).equals("已打卡"));
        tab(page.findViewById(R.id.tab_layout), 2);
        waitFor("the diaries", () -> texts(page).contains("动态(2)"));
        View mineFirst = list(detail, DiaryListFragment.class).getChildAt(0);
        assertEquals("和孩子去公园跳绳，一分钟跳了102个", text(mineFirst, R.id.content));
        RecyclerView shown = mineFirst.findViewById(R.id.recyclerview);
        assertEquals(2, shown.getChildCount());
        // Tapping the second picture opens the preview with every URL and position 1, so it shows
        // 2/2.
        shown.getChildAt(1).findViewById(R.id.img).performClick();
        Intent preview = nextIntent(PreviewActivity.class);
        assertEquals(List.of(urls), preview.getStringArrayListExtra("data"));
        assertEquals(1, preview.getIntExtra("position", 0));
        assertEquals("2/2", text(AppDriver.launch(PreviewActivity.class, preview).getWindow().getDecorView(),
                com.imooc.lib_commin_ui.R.id.index));
    }

    @Test
    public void likeADiaryAndTakeItBack() throws Exception {
        AppDriver.signIn("13900001205");
        startApp();
        row(circleTab(0), "21天亲子共读").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        tab(detail.findViewById(R.id.tab_layout), 2);
        View diary = row(list(detail, DiaryListFragment.class), "爸爸讲故事的第一天，孩子说爸爸的声音比妈妈的更像大灰狼。");
        // This diary starts with 3 likes; each tap changes the count on screen at once, and the
        // server catches up later.
        assertEquals("3", text(diary, R.id.like_num));

        diary.findViewById(R.id.like).performClick();
        assertEquals("4", text(diary, R.id.like_num));
        // thumb is the count and thumbFlag this user's own like, 1 after the like and 0 after
        // taking it back.
        waitFor("the like stored", () -> likes(4).get("thumb").getAsInt() == 4);
        assertEquals(1, likes(4).get("thumbFlag").getAsInt());

        diary.findViewById(R.id.like).performClick();
        assertEquals("3", text(diary, R.id.like_num));
        waitFor("the like taken back", () -> likes(4).get("thumb").getAsInt() == 3);
        assertEquals(0, likes(4).get("thumbFlag").getAsInt());
    }

    /** Diary id of circle 1 as the signed-in user sees it. */
    private static JsonObject likes(int id) throws Exception {
        // Looks at pages 1 and 2 of ten records each, so a diary beyond the first twenty is
        // reported as missing.
        for (int pageNo = 1; pageNo <= 2; pageNo++) {
            JsonArray records = AppDriver.call("GET", "clock/api/clockdetail/findDetail?taskId=1&size=10&current=" + pageNo, null)
                    .getAsJsonObject("data").getAsJsonArray("records");
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getAsJsonObject().get("id").getAsInt() == id) {
                    return records.get(i).getAsJsonObject();
                }
            }
        }
        throw new AssertionError("no diary " + id);
    }

    @Test
    public void shareACirclePoster() {
        AppDriver.signIn("13900001206");
        startApp();
        row(circleTab(0), "14天整理小书包").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the circle's page", () -> text(page, R.id.title1).equals("14天整理小书包"));
        // The poster shows the signed-in user's name, so the user must be loaded before it opens.
        waitFor("the user", () -> LoginImpl.getInstance().getUserBean() != null);

        // The right button opens the share dialog, whose poster option opens PosterDialog1.
        detail.findViewById(R.id.right).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialogNew);
        share.findViewById(com.imooc.lib_share.R.id.poster).performClick();
        waitFor("the poster", () -> ShadowDialog.getLatestDialog() instanceof PosterDialog1);
        Dialog poster = ShadowDialog.getLatestDialog();
        AppDriver.pause();
        View card = poster.getWindow().getDecorView();
        assertEquals("14天整理小书包", text(card, com.imooc.lib_commin_ui.R.id.title));
        assertEquals("2人正在参加，你也来试试吧~", text(card, com.imooc.lib_commin_ui.R.id.count));
        assertEquals("家长1206", text(card, com.imooc.lib_commin_ui.R.id.name1));
        assertEquals("果果妈妈", text(card, com.imooc.lib_commin_ui.R.id.name));

        card.findViewById(com.imooc.lib_commin_ui.R.id.btn).performClick();
        // Saving asks for storage; once allowed, the poster is written to a file and the gallery.
        allow(detail);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertFalse(poster.isShowing());
        // Exactly one file must appear under Pictures/sunschool, and it must decode as an image; a
        // missing folder makes listFiles null and fails here.
        File[] saved = new File(detail.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "sunschool").listFiles();
        assertEquals(1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[0].getPath()));
    }

    @Test
    public void manageMyCircles() throws Exception {
        AppDriver.signIn("13900001207");
        // Circles 2 and 11 are joined, and circle 2 is checked in, before the app starts, so "me"
        // lists two circles with different tags.
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":2}");
        AppDriver.call("POST", "clock/api/clocktask/joinTodayPlan", "{\"taskId\":2,\"content\":\"六点五十起床，孩子自己穿好了衣服。\"}");
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":11}");
        startApp();
        main.findViewById(R.id.me).performClick();
        settle();
        fragment(main.getSupportFragmentManager().getFragments(), MeFragment.class).getView().findViewById(R.id.circle).performClick();
        MyCircleActivity mine = next(MyCircleActivity.class);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        waitFor("my circles", () -> list.getChildCount() == 2);
        assertEquals("每周一次家庭会议", text(list.getChildAt(0), R.id.title));
        assertEquals("去打卡", text(list.getChildAt(0), R.id.tag));
        assertEquals("30天早睡早起好习惯", text(list.getChildAt(1), R.id.title));
        assertEquals("已打卡", text(list.getChildAt(1), R.id.tag));
        assertEquals("1", text(list.getChildAt(1), R.id.day));

        list.getChildAt(1).findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        waitFor("the circle's page", () -> text(detail.getWindow().getDecorView(), R.id.title1).equals("30天早睡早起好习惯"));
        // The result goes back to MyCircleActivity, not main, since that screen opened the circle.
        back(detail, started, mine);

        AppDriver.pause();
        list.getChildAt(0).findViewById(R.id.tag).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        Intent diaryIntent = started;
        type(diary, R.id.edit, "第一次家庭会议，孩子提议周末一起包饺子。");
        diary.findViewById(R.id.btn).performClick();
        signed().findViewById(com.imooc.lib_commin_ui.R.id.close).performClick();
        back(diary, diaryIntent, mine);
        // The list row updates to 已打卡 with day 1 after the diary's result reaches
        // MyCircleActivity.
        waitFor("the circle checked in", () -> text(list.getChildAt(0), R.id.tag).equals("已打卡"));
        assertEquals("1", text(list.getChildAt(0), R.id.day));
    }

    @Test
    public void postADiaryWithAVideo() throws Exception {
        AppDriver.signIn("13900001208");
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":8}");
        startApp();
        RecyclerView mine = circleTab(1);
        row(mine, "21天家务小帮手").findViewById(R.id.tag).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        Intent diaryIntent = started;
        View screen = diary.getWindow().getDecorView();
        type(diary, R.id.edit, "孩子第一次自己叠衣服，叠得整整齐齐。");

        diary.findViewById(R.id.video).performClick();
        allow(diary);
        pick(diary, clip("long.mp4", 75000));
        // The 75-second clip is refused and no cover is shown.
        toastSays("时长不能超过1分钟");
        assertEquals(View.GONE, screen.findViewById(R.id.cardview).getVisibility());

        AppDriver.pause();
        diary.findViewById(R.id.video).performClick();
        File clip = clip("fold.mp4", 8000);
        pick(diary, clip);
        waitFor("the cover", () -> screen.findViewById(R.id.cardview).getVisibility() == View.VISIBLE);
        // With a video chosen, the picture button is disabled, and tapping the cover plays the
        // local file.
        assertFalse(diary.findViewById(R.id.pic).isEnabled());
        diary.findViewById(R.id.cardview).performClick();
        assertEquals(clip.getPath(), nextIntent(VideoPlayActivity.class).getStringExtra("url"));

        diary.findViewById(R.id.btn).performClick();
        signed().findViewById(com.imooc.lib_commin_ui.R.id.close).performClick();
        JsonObject posted = diaries(8).get(0).getAsJsonObject();
        assertEquals("孩子第一次自己叠衣服，叠得整整齐齐。", posted.get("content").getAsString());
        // A video diary stores no image, and its cover is uploaded as a .jpg.
        assertEquals("", posted.get("image").getAsString());
        assertTrue(posted.get("videoCover").getAsString().endsWith(".jpg"));
        back(diary, diaryIntent, main);

        AppDriver.pause();
        row(mine, "21天家务小帮手").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        tab(detail.findViewById(R.id.tab_layout), 2);
        View shown = row(list(detail, DiaryListFragment.class), "孩子第一次自己叠衣服，叠得整整齐齐。");
        shown.findViewById(R.id.cardview).performClick();
        Intent play = nextIntent(VideoPlayActivity.class);
        // After posting, the list plays the server's video URL and cover, not the local path.
        assertEquals(posted.get("video").getAsString(), play.getStringExtra("url"));
        assertEquals(posted.get("videoCover").getAsString(), play.getStringExtra("cover"));
        // The bytes served at that URL must equal the clip's own bytes, so the upload reached the
        // server unchanged.
        try (InputStream served = new URL(play.getStringExtra("url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(clip.toPath()), served.readAllBytes());
        }
    }

    @Test
    public void anEmptyDiaryIsRefused() throws Exception {
        AppDriver.signIn("13900001209");
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":10}");
        startApp();
        row(circleTab(1), "30天睡前故事").findViewById(R.id.tag).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        diary.findViewById(R.id.btn).performClick();
        toastSays("请写下今天的打卡内容");
        // An empty diary is refused: the button stays usable, no success dialog appears and circle
        // 10 still has its one diary.
        assertTrue(diary.findViewById(R.id.btn).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SignSuccessDialog);
        assertEquals(1, diaries(10).size());
    }

    @Test
    public void aDiaryTakesAtMostFivePictures() throws Exception {
        AppDriver.signIn("13900001210");
        AppDriver.call("POST", "clock/api/clocktask/joinPlan", "{\"taskId\":2}");
        startApp();
        row(circleTab(1), "30天早睡早起好习惯").findViewById(R.id.tag).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        RecyclerView pictures = diary.findViewById(R.id.recyclerview);
        for (int i = 1; i <= 5; i++) {
            AppDriver.pause();
            diary.findViewById(R.id.pic).performClick();
            // Permission is asked only on the first pick; once granted, later taps go straight to
            // the picker.
            if (i == 1) {
                allow(diary);
            }
            pick(diary, picture("morning" + i + ".png", 0x3366CC + i));
            // Copied into an effectively final local so the lambda can use the loop's value.
            int count = i;
            waitFor("picture " + i, () -> pictures.getAdapter().getItemCount() == count);
        }
        assertFalse(diary.findViewById(R.id.pic).isEnabled());
        AppDriver.pause();
        // With five pictures the picture button is disabled; clearing the queue first shows that
        // tapping it starts nothing.
        shadowOf(app()).clearNextStartedActivities();
        diary.findViewById(R.id.pic).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Deleting the fifth picture leaves four and re-enables the picture button, while video
        // stays disabled as long as any picture remains.
        pictures.getChildAt(4).findViewById(R.id.delete).performClick();
        assertEquals(4, pictures.getAdapter().getItemCount());
        assertTrue(diary.findViewById(R.id.pic).isEnabled());
        assertFalse(diary.findViewById(R.id.video).isEnabled());
    }

    @Test
    public void aCircleThatIsGoneShowsNothing() {
        // circles are also opened from banners, notifications and links, by id
        CircleDetailActivity detail = AppDriver.launch(CircleDetailActivity.class,
                new Intent(app(), CircleDetailActivity.class).putExtra("id", 999L));
        View page = detail.getWindow().getDecorView();
        waitFor("the answer", () -> page.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals("活动详情", text(page, R.id.title));
    }
}
