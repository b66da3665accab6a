package com.imooc.ft_home.view.parent;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.imooc.ft_home.R;
import com.imooc.ft_home.v3.home.HomeFragmentV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.ft_home.v3.parent.CircleFragment;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.lib_commin_ui.CreateSuccessDialog;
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
 * Parent circles as a user reaches them from the app's start: the circle tab, a circle's page,
 * creating and joining circles, check-in diaries, likes, the share poster and the user's own
 * circles under "me".
 */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    private MainActivity main;
    private CircleFragment circles;
    /** The Intent of the Activity next() launched last. */
    private Intent started;

    @Before
    public void setUp() {
        AppDriver.server();
        AppDriver.reset();
        LoginImpl.getInstance().setHasOpen(app());
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    // ---- how a user gets around ----------------------------------------------------------------

    private void startApp() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        main = AppDriver.launch(MainActivity.class, launch);
        settle();
    }

    /** Taps the circle tab and answers the list of page 0 (all) or 1 (mine). */
    private RecyclerView circleTab(int page) {
        main.findViewById(R.id.member).performClick();
        settle();
        circles = fragment(main.getSupportFragmentManager().getFragments(), CircleFragment.class);
        for (Fragment list : circles.getChildFragmentManager().getFragments()) {
            if (list instanceof CircleListFragment && list.getArguments().getInt("type") == page) {
                return list.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no list " + page);
    }

    private static <T> T fragment(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list's row that shows text, scrolled into view, once the list has loaded it. */
    private static View row(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("a row with " + text, () -> {
            for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
                list.scrollToPosition(position);
                settle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (texts(list.getChildAt(i)).contains(text)) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The visible texts under view, in layout order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * The Activity that started next, of the given type, launched; others started before it are
     * passed over.
     */
    private <T extends Activity> T next(Class<T> type) {
        started = nextIntent(type);
        return AppDriver.launch(type, started);
    }

    /** Ends a screen started for a result and hands its result to the screen that started it. */
    private static void back(Activity screen, Intent startedBy, Activity to) {
        screen.finish();
        settle();
        shadowOf(to).receiveResult(startedBy, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        settle();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static void toastSays(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent nextIntent(Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("expected " + type.getName() + " to start");
    }

    // ---- jobs ------------------------------------------------------------------------------------

    @Test
    public void browseCirclesAndOpenOne() {
        startApp();
        View home = fragment(main.getSupportFragmentManager().getFragments(), HomeFragmentV3.class).getView();
        waitFor("the hot circles on the home tab", () -> texts(home).contains("21天亲子共读"));

        RecyclerView all = circleTab(0);
        View first = row(all, "30天早睡早起好习惯");
        assertEquals(0, all.getChildAdapterPosition(first));
        assertEquals(View.VISIBLE, first.findViewById(R.id.recommend).getVisibility());
        View reading = row(all, "21天亲子共读");
        assertEquals("+ 加入", text(reading, R.id.tag));
        assertEquals("21天", text(reading, R.id.duration));
        assertEquals("6人已加入", text(reading, R.id.count));
        assertEquals("已结束", text(row(all, "14天练字打卡"), R.id.tag));
        View takenDown = row(all, "寒假口算天天练");
        assertEquals(View.VISIBLE, takenDown.findViewById(R.id.mask).getVisibility());
        takenDown.findViewById(R.id.view).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // the eleventh circle comes with the second page
        row(all, "14天整理小书包");

        tab(circles.getView(), 1);
        nextIntent(LoginActivityNew.class);
        tab(circles.getView(), 0);

        AppDriver.pause();
        row(all, "21天亲子共读").findViewById(R.id.view).performClick();
        CircleDetailActivity detail = next(CircleDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        waitFor("the circle's page", () -> text(page, R.id.title1).equals("21天亲子共读"));
        assertEquals("每天睡前陪孩子读一本绘本，读完聊一聊", text(page, R.id.aim));
        assertEquals("6人已加入", text(page, R.id.count));
        assertEquals("加入", text(page, R.id.btn));
        assertTrue(texts(page).contains("阅读是送给孩子最好的礼物。每天抽出15分钟，和孩子一起读一本绘本，读完后问问孩子最喜欢哪一页。坚持21天，让睡前阅读成为家里的习惯。"));

        tab(page.findViewById(R.id.tab_layout), 1);
        waitFor("the members", () -> texts(page).contains("成员(6)"));
        RecyclerView members = fragment(detail.getSupportFragmentManager().getFragments(), CircleMemberFragment.class)
                .getView().findViewById(R.id.recyclerview);
        assertEquals(List.of("果果妈妈", "圈主", "已打卡4天"), texts(row(members, "果果妈妈")));

        tab(page.findViewById(R.id.tab_layout), 2);
        assertTrue(texts(page).contains("动态(11)"));
        RecyclerView diaries = fragment(detail.getSupportFragmentManager().getFragments(), DiaryListFragment.class)
                .getView().findViewById(R.id.recyclerview);
        View newest = diaries.getChildAt(0);
        assertEquals("果果妈妈", text(newest, R.id.name));
        assertEquals("早上读了《猜猜我有多爱你》，孩子读完抱着我说我爱你到月亮那么远，心都化了。", text(newest, R.id.content));
        // the oldest of the eleven comes with the second page
        row(diaries, "奶奶陪读，读了《团圆》，孩子问爸爸什么时候回家过年。");
    }

    /** Taps tab index of a TabLayout (or of the TabLayout with the id tab_layout under root). */
    private static void tab(View root, int index) {
        TabLayout tabs = root instanceof TabLayout ? (TabLayout) root : root.findViewById(R.id.tab_layout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    @Test
    public void createACircleAndStartItsDiary() throws Exception {
        AppDriver.signIn("13900001201");
        startApp();
        circleTab(0);
        circles.getView().findViewById(R.id.btn).performClick();
        AddCircleActivity add = next(AddCircleActivity.class);
        Intent addIntent = started;
        add.findViewById(R.id.btn).performClick();
        assertEquals("输入你的标题", ShadowToast.getTextOfLatestToast());
        type(add, R.id.edit1, "21天亲子慢跑");
        AppDriver.pause();
        add.findViewById(R.id.btn).performClick();
        assertEquals("请选择周期", ShadowToast.getTextOfLatestToast());

        add.findViewById(R.id.edit2).performClick();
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

        JsonObject made = AppDriver.call("GET", "clock/api/clocktask/myPlan?cut=1&current=1&size=10", null)
                .getAsJsonObject("data").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals("21天亲子慢跑", made.get("name").getAsString());
        assertEquals(21, made.get("period").getAsInt());
        assertEquals(2, made.get("taskStatus").getAsInt());
        assertEquals(1, made.get("generalSum").getAsInt());

        ShadowDialog.getLatestDialog().findViewById(com.imooc.lib_commin_ui.R.id.btn1).performClick();
        DiaryActivity diary = next(DiaryActivity.class);
        assertEquals(made.get("id").getAsLong(), started.getLongExtra("id", 0));
        assertEquals("打卡第1天", text(diary.getWindow().getDecorView(), R.id.subtitle));

        back(add, addIntent, main);
        RecyclerView mine = circleTab(1);
        assertEquals(1, ((ViewPager) circles.getView().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("去打卡", text(row(mine, "21天亲子慢跑"), R.id.tag));
    }

    @Test
    public void joinACircleFromTheListAndFromItsPage() {
        AppDriver.signIn("13900001202");
        startApp();
        RecyclerView all = circleTab(0);
        View gentle = row(all, "21天不吼不叫做温和父母");
        assertEquals("2人已加入", text(gentle, R.id.count));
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
        waitFor("the join button", () -> text(page, R.id.btn).equals("加入") && texts(page).contains("成员(1)"));
        english.findViewById(R.id.btn).performClick();
        toastSays("加入成功");
        waitFor("the page refreshed", () -> text(page, R.id.btn).equals("打卡") && texts(page).contains("成员(2)"));
        back(english, englishIntent, main);
        waitFor("the row refreshed", () -> text(row(all, "亲子英语启蒙"), R.id.tag).equals("去打卡"));
        assertEquals("2人已加入", text(row(all, "亲子英语启蒙"), R.id.count));
    }
}
