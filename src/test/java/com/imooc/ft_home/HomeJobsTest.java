package com.imooc.ft_home;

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

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.imooc.ft_home.v3.coursetask.ArticleActivityV3;
import com.imooc.ft_home.v3.coursetask.CourseDetailActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.lib_base.ft_login.service.impl.LoginImpl;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab, search, notifications, the pop-up and the jumps, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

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

    static MainActivity start() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return AppDriver.launch(MainActivity.class, launch);
    }

    /** The banner page the pager shows now. */
    private static View shownBanner(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner shown");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void browseTheHomeTab() throws Exception {
        MainActivity main = start();
        ViewPager banners = main.findViewById(R.id.banner);
        RecyclerView list = main.findViewById(R.id.recyclerview);
        waitFor("banners and daily articles", () -> banners.getAdapter() != null && banners.getAdapter().getCount() == 4
                && list.getChildCount() > 0 && list.getChildAt(0).findViewById(R.id.name1) != null
                && text(list.getChildAt(0), R.id.name1).length() > 0);
        View articles = list.getChildAt(0);
        assertEquals("孩子写作业拖拉怎么办？", text(articles, R.id.name1));
        assertEquals("第三讲：说孩子听得进去的话", text(articles, R.id.name2));
        assertEquals("21天养成阅读好习惯", text(articles, R.id.name3));

        shownBanner(banners).findViewById(R.id.img).performClick();
        waitFor("the banner's course", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent course = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivityV3.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra("courseId"));

        server().find("banners", "id", 1).addProperty("flag", "0");
        pause();
        shownBanner(banners).findViewById(R.id.img).performClick();
        waitFor("the taken-down toast", () -> "该轮播已下架".equals(ShadowToast.getTextOfLatestToast()));
        server().find("banners", "id", 1).addProperty("flag", "1");

        articles.findViewById(R.id.item1).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(ArticleActivityV3.class.getName(), article.getComponent().getClassName());
        assertEquals(8, article.getIntExtra("articleId", 0));
    }
}
