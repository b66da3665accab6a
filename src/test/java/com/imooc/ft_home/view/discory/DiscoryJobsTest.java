package com.imooc.ft_home.view.discory;

import static com.imooc.testing.AppDriver.app;
import static com.imooc.testing.AppDriver.row;
import static com.imooc.testing.AppDriver.server;
import static com.imooc.testing.AppDriver.settle;
import static com.imooc.testing.AppDriver.texts;
import static com.imooc.testing.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.imooc.ft_home.R;
import com.imooc.ft_home.model.CHANNEL;
import com.imooc.ft_home.view.friend.FriendFragment;
import com.imooc.ft_home.view.home.adpater.HomePagerAdapter;
import com.imooc.testing.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The old home pager (HomePagerAdapter) hosted as a host would: a FragmentActivity with a
 * ViewPager of the three channels. Its discovery page loads through RequestCenter's OkHttp path.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoryJobsTest {

    @Before
    public void setUp() {
        server();
        AppDriver.reset();
    }

    @After
    public void tearDown() {
        AppDriver.reset();
    }

    @Test
    public void theDiscoveryPageShowsTheNewVideosAndTheRecommendedArticles() throws Exception {
        FragmentActivity host = AppDriver.launch(FragmentActivity.class, new Intent(app(), FragmentActivity.class));
        ViewPager pager = new ViewPager(host);
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new HomePagerAdapter(host.getSupportFragmentManager(), CHANNEL.values()));
        pager.setCurrentItem(1);
        settle();
        RecyclerView list = page(host, DiscoryFragment.class).getView().findViewById(R.id.recyclerview);

        // the grid of new videos under the function row, as the specials are now
        View grid = row(list, "新碟");
        List<String> cells = new ArrayList<>();
        for (String id : new String[]{"16", "6", "4", "9", "5", "11"}) {
            cells.add(server().find("specials", "id", id).get("name").getAsString());
        }
        waitFor("the grid's cells", () -> texts(grid).size() == 7);
        assertEquals(cells, texts(grid).subList(1, 7));

        // the first four picked articles, with their reads, date, likes and comments as they are now
        View first = row(list, "第一讲：倾听，是沟通的开始");
        JsonObject article = server().find("articles", "id", 1);
        int comments = AppDriver.call("GET", "article/api/comment/findCount?type=1&code=1", null).get("data").getAsInt();
        assertEquals(Arrays.asList("第一讲：倾听，是沟通的开始", "李静", article.get("visits").getAsInt() + "次阅读", "2026-11-02",
                article.get("thumb").getAsInt() + "赞", comments + "评论"), texts(first));
        row(list, "21天养成阅读好习惯");
        assertEquals(2 + 4, list.getAdapter().getItemCount());
        // a row opens nothing: nothing listens to its taps
        row(list, "青春期孩子为什么不愿意和父母说话").performClick();
        settle();
        assertNull(shadowOf(host).getNextStartedActivity());

        // the friends' page is there and empty
        pager.setCurrentItem(2);
        settle();
        assertNull(page(host, FriendFragment.class).getView());
    }

    private static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
