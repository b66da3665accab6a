/*
 * Wraps a single private SharedPreferences file: typed put overloads, getters with fixed defaults,
 * and remove, clear, contains and getAll. Each write opens a fresh editor, changes one key and is
 * saved through SharedPreferencesCompat.apply. That uses Editor.apply when reflection finds it and
 * falls back to commit otherwise.
 */
package com.imooc.ft_login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

public class SpUtils {
    /**
     * Every key in this class lives in this one file; renaming it leaves earlier values
     * unreachable.
     */
    public static final String FILE_NAME = "sunschool";

    private static SharedPreferences getSP(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, long object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putLong(key, object);
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * Overload choice follows the argument's static type, so an int written here must be read with
     * getInt, not getLong.
     */
    public static void put(Context context, String key, int object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putInt(key, object);
        SharedPreferencesCompat.apply(editor);
    }

    public static void put(Context context, String key, String object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putString(key, object);
        SharedPreferencesCompat.apply(editor);
    }

    public static void put(Context context, String key, float object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putFloat(key, object);
        SharedPreferencesCompat.apply(editor);
    }

    public static void put(Context context, String key, boolean object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putBoolean(key, object);
        SharedPreferencesCompat.apply(editor);
    }

    public static String getString(Context context, String key) {
        SharedPreferences sp = getSP(context);
        // A missing key and a stored empty string both come back as ""; use contains to tell them
        // apart.
        return sp.getString(key, "");
    }

    public static int getInt(Context context, String key) {
        // SharedPreferences throws ClassCastException if the key holds another type, for example a
        // long written by put(context, key, 5L).
        return getSP(context).getInt(key, 0);
    }

    public static float getFloat(Context context, String key) {
        return getSP(context).getFloat(key, 0.0f);
    }

    public static boolean getBoolean(Context context, String key) {
        return getSP(context).getBoolean(key, false);
    }

    public static long getLong(Context context, String key){
        return getSP(context).getLong(key,0L);
    }

    public static void remove(Context context, String key) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.remove(key);
        SharedPreferencesCompat.apply(editor);
    }

    public static void clear(Context context) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.clear();
        SharedPreferencesCompat.apply(editor);
    }

    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        // The map returned by SharedPreferences must not be modified.
        return getSP(context).getAll();
    }

    private static class SharedPreferencesCompat {
        /**
         * Resolved once, when the nested class is first used.
         */
        private static final Method sApplyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                // Yields null if Editor has no apply method, which sends every save to commit.
                return SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
                return null;
            }
        }

        /**
         * apply updates memory at once and writes to disk in the background. commit writes
         * synchronously and returns a success flag, which is discarded here.
         */
        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (sApplyMethod != null) {
                    sApplyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
            // Also reached when the reflective call fails, so the edit is still saved.
            editor.commit();
        }
    }
}
