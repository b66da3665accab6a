/*
 * Checks the category screen for videos and lives, and two presenter calls of a video page, under
 * Robolectric. Each test launches SpecialActivity or SpecialDetailActivity, waits for data from
 * the server, and then reads tabs, rows and server records. setUp and tearDown reset AppDriver
 * around each test, and setUp also marks the app as opened through LoginImpl. shown() finds the
 * visible page's list by scanning fragments, and tab() selects a tab by clicking its view and
 * settling.
 */
package com.imooc.ft_home.view.special;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.text;
import static com.imooc.testing.AppDriver.texts;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.view.presenter.SpecialDetailPresenter;
import com.imooc.ft_home.view.presenter.SpecialInfoPresenter;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The older video and live lists by category (SpecialActivity and its SpecialListFragment tabs),
 * started as their host would start them, and the two stream calls beside a video that only the
 * presenters make: the recommended videos and a video watched to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialJobsTest {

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

    private static List<String> tabs(TabLayout tabs) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** The list of the page the pager shows now. */
    private static RecyclerView shown(SpecialActivity screen) {
        // The page number is used only in the failure message. The list comes from the first
        // SpecialListFragment that is resumed, has a view and has its user-visible hint set.
        int page = ((ViewPager) screen.findViewById(R.id.view_pager)).getCurrentItem();
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialListFragment && f.isResumed() && f.getView() != null && f.getUserVisibleHint()) {
                return f.getView().findViewById(R.id.recyclerview);
            }
        }
        throw new AssertionError("no list on page " + page);
    }

    private static void tab(TabLayout tabs, int index) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(index).performClick();
        settle();
    }

    @Test
    public void videosAndLivesByCategory() {
        SpecialActivity screen = AppDriver.launch(SpecialActivity.class, new Intent(app(), SpecialActivity.class));
        assertEquals("专题视频", text(screen, R.id.title));
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        // The tabs are built from categories the server returns, so their count is awaited.
        waitFor("the categories", () -> tabs.getTabCount() == 4);
        assertEquals(List.of("热门", "直播", "专家讲座", "直播课堂"), tabs(tabs));

        // the hot videos, ten a page: the eleventh comes with the second page
        RecyclerView hot = shown(screen);
        // A row's texts come in this order: title, name, then play count.
        View first = row(hot, "如何陪孩子度过小升初");
        assertEquals(List.of("如何陪孩子度过小升初", "周明", "播放量：128"), texts(first));
        row(hot, "让孩子学会管理零花钱");
        // Eleven or more items means the second page was appended after the first ten.
        waitFor("all eleven", () -> hot.getAdapter().getItemCount() >= 11);

        tab(tabs, 1);
        RecyclerView live = shown(screen);
        // Live rows show a state tag for not started, ongoing or replay. A live that has not
        // started shows zero plays.
        assertEquals("未开始", text(row(live, "大咖直播：幼小衔接家长课"), R.id.tag));
        assertEquals("播放量：0", text(row(live, "大咖直播：幼小衔接家长课"), R.id.num));
        assertEquals("进行中", text(row(live, "大咖直播：孩子厌学怎么破"), R.id.tag));
        assertEquals("回看", text(row(live, "大咖直播：亲子沟通的五个技巧"), R.id.tag));

        // a video opens its page; a second tap within a second opens nothing more
        row(live, "大咖直播：孩子厌学怎么破").performClick();
        row(live, "大咖直播：孩子厌学怎么破").performClick();
        // Only one intent is queued, carrying specialId 15, so the second tap started nothing.
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("15", opened.getStringExtra("specialId"));
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Tab 3 holds the live lessons.
        tab(tabs, 3);
        RecyclerView lessons = shown(screen);
        row(lessons, "直播：期末复习怎么陪");
        row(lessons, "直播：寒假计划这样做");
    }

    @Test
    public void bigNameLivesComeAloneWithoutCategories() {
        // Type 1 shows a single list, with the title changed and the tab bar gone.
        SpecialActivity screen = AppDriver.launch(SpecialActivity.class,
                new Intent(app(), SpecialActivity.class).putExtra("type", 1));
        assertEquals("大咖直播", text(screen, R.id.title));
        assertEquals(View.GONE, screen.findViewById(R.id.tab_layout).getVisibility());
        RecyclerView live = shown(screen);
        row(live, "大咖直播：幼小衔接家长课");
        AppDriver.loaded();
        // The adapter holds one item more than the three lives.
        assertEquals(3, live.getAdapter().getItemCount() - 1);
        screen.findViewById(R.id.back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVideoRecommendsItsCategoryAndCountsItsEnd() {
        AppDriver.signIn("13900009501");
        long userId = LoginImpl.getInstance().getUser_id(app());
        SpecialDetailActivity detail = AppDriver.launch(SpecialDetailActivity.class,
                new Intent(app(), SpecialDetailActivity.class).putExtra("specialId", "6"));
        // The first fragment of the detail screen is the info fragment. Its title is filled once
        // the video loads.
        SpecialInfoFragment info = (SpecialInfoFragment) detail.getSupportFragmentManager().getFragments().get(0);
        waitFor("the video", () -> "作业辅导不再鸡飞狗跳".equals(text(info.getView(), R.id.title)));

        // the other lectures, the most played first (five of them)
        new SpecialInfoPresenter(info).specialRecommend(detail, "6");
        RecyclerView recommended = info.getView().findViewById(R.id.recyclerview);
        waitFor("the recommended videos", () -> recommended.getAdapter().getItemCount() == 5);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Each position is scrolled into view and laid out before its holder is read, since
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            recommended.scrollToPosition(i);
            settle();
            names.add(text(recommended.findViewHolderForAdapterPosition(i).itemView, R.id.title));
        }
        assertEquals(List.of("手机和游戏：和孩子约定规则", "孩子磨蹭拖拉，家长怎么办", "读懂青春期孩子的情绪",
                "培养孩子的阅读习惯", "孩子胆小不敢表达怎么办"), names);

        // Reporting the end twice still records the user once among the video's finishers, stored
        // as the user id string.
        new SpecialDetailPresenter(detail).finished(detail, "6");
        new SpecialDetailPresenter(detail).finished(detail, "6");
        AppDriver.loaded();
        JsonObject special = server().find("specials", "id", "6");
        assertEquals(1, special.getAsJsonArray("finishers").size());
        assertEquals(String.valueOf(userId), special.getAsJsonArray("finishers").get(0).getAsString());
    }
}
