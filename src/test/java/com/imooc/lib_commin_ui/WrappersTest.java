/*
 * Robolectric tests of BottomWrapper's load-more trigger and of HeaderAndFooterWrapper stacked
 * around it. DialogItemAdapter supplies the rows, inside a RecyclerView measured and laid out by
 * hand at 1080x1920, so rows bind without a window. The requests field counts load-more calls;
 * JUnit makes a new instance for each test, so each count starts at zero.
 */
package com.imooc.lib_commin_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.imooc.lib_commin_ui.recyclerview.wrapper.BottomWrapper;
import com.imooc.lib_commin_ui.recyclerview.wrapper.HeaderAndFooterWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The list wrappers as screens stack them: rows inside BottomWrapper (load-more) inside
 * HeaderAndFooterWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class WrappersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private int requests;

    /**
     * The list is laid out once here, so its rows, including the wrapper's end row, bind before
     * any assert.
     */
    private RecyclerView list(RecyclerView.Adapter adapter) {
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        layout(rv);
        return rv;
    }

    /**
     * An exact measure followed by layout makes the RecyclerView bind every row that fits in
     * 1080x1920, which is how the end row is reached.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    @Test
    public void reachingTheEndAsksForMoreOnceUntilTheAnswerCame() {
        BottomWrapper<String> wrapper = new BottomWrapper<>(new DialogItemAdapter(activity, Arrays.asList("a", "b", "c")));
        wrapper.setOnLoadMoreListener(() -> requests++);
        RecyclerView rv = list(wrapper);
        // Three rows and the bottom row all fit on screen, so the first layout already reaches the
        // end and asks for more once.
        assertEquals(1, requests);

        wrapper.notifyDataSetChanged();
        layout(rv);
        // While a request is still loading, binding the end row again must not ask a second time.
        assertEquals(1, requests);

        // setLoading(false) marks the answer as arrived, so the next binding of the end row asks
        // again, bringing the count to 2.
        wrapper.setLoading(false);
        wrapper.notifyDataSetChanged();
        layout(rv);
        assertEquals(2, requests);

        // an empty page: no more, and with showBottom the footer says so
        wrapper.setHasMore(false);
        wrapper.setLoading(false);
        wrapper.setShowBottom(true);
        wrapper.notifyDataSetChanged();
        layout(rv);
        assertEquals(2, requests);
        // Child 3 is the bottom row after a, b and c; with hasMore false and showBottom set, it
        // shows the no-more text and fires no request.
        assertEquals("没有更多了", ((TextView) rv.getChildAt(3).findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void headerAndFooterSurroundTheWrappedRows() {
        BottomWrapper<String> bottom = new BottomWrapper<>(new DialogItemAdapter(activity, Arrays.asList("a", "b")));
        bottom.setHasMore(false);
        HeaderAndFooterWrapper<String> wrapper = new HeaderAndFooterWrapper<>(bottom);
        View header = new View(activity);
        View footer = new View(activity);
        wrapper.addHeaderView(header);
        wrapper.addFootView(footer);
        RecyclerView rv = list(wrapper);

        // One header, two rows and one footer make 4, so the bottom wrapper adds no row of its own
        // with hasMore false and showBottom unset.
        assertEquals(4, wrapper.getItemCount());
        assertSame(header, rv.getChildAt(0));
        assertEquals("a", ((TextView) rv.getChildAt(1).findViewById(R.id.item)).getText().toString());
        assertEquals("b", ((TextView) rv.getChildAt(2).findViewById(R.id.item)).getText().toString());
        assertSame(footer, rv.getChildAt(3));
    }
}
