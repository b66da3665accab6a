package com.imooc.lib_commin_ui.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-key tap debounce. check(key) answers true (drop the tap) when the same key was accepted
 * less than WINDOW_MS ago; otherwise it records the tap and answers false. Dropped taps do not
 * extend the window. Keys are compared with equals, so string literals and view ids both work.
 */
public class AntiShake {

    private static final long WINDOW_MS = 1000;

    private final Map<Object, Long> mLastTimes = new HashMap<>();

    public boolean check(Object key) {
        long now = SystemClock.elapsedRealtime();
        Long last = mLastTimes.get(key);
        if (last != null && now - last < WINDOW_MS) {
            return true;
        }
        mLastTimes.put(key, now);
        return false;
    }
}
