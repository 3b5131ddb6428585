/*
 * Wraps SharedPreferences in two ways. A lazily created singleton holds one fixed private
 * preferences file and its editor, and its instance methods write through that editor with a
 * synchronous commit after each change. The static methods take a file name on every call and open
 * the preferences afresh, so they can reach any file, including the singleton's. Only setSaveItem
 * and getSaveItem prefix keys, so values they store are not found by the plain getters under the
 * same key.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferenceUtils {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Created by the first getInstance call and kept for the life of the process.
     */
    private static PreferenceUtils instance;

    /**
     * The null check always passes for a new object. An exception while opening the file is
     * ignored, leaving both fields null.
     */
    private PreferenceUtils(Context context) {
        if (preferences == null || editor == null) {
            try {
                preferences = context.getSharedPreferences(
                        "TUHU_TECHNICIAN", Context.MODE_PRIVATE);
                editor = preferences.edit();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * The context is used only on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceUtils(context);
        }
        return instance;
    }

    /**
     * commit writes before returning, here and in the other setters, and its boolean result is
     * ignored.
     */
    public void saveString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public String getString(String key, String def) {
        return preferences.getString(key, def);
    }

    public void saveBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    public void saveInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key, int def) {
        return preferences.getInt(key, def);
    }

    public void saveLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key, long def) {
        return preferences.getLong(key, def);
    }

    /**
     * Returns the stored flag, which is true when the key has never been written, then stores
     * false. A new key therefore gives true once and false on every later call.
     */
    public boolean isFirstIn(String prefKeyStr) {
        boolean isFirstIn = instance.getBoolean(prefKeyStr, true);
        editor.putBoolean(prefKeyStr, false);
        editor.commit();
        return isFirstIn;
    }

    /**
     * Stores the value under "item" + key, so key "name" is saved as "itemname" in the named file.
     */
    public static void setSaveItem(Context context, String key, String value,
                                   String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.putString("item" + key, value);
        editor.commit();
    }

    /**
     * Reads the same "item"-prefixed key and returns an empty string when it is absent.
     */
    public static String getSaveItem(Context context, String key,
                                     String sharefile) {
        SharedPreferences share = context.getSharedPreferences(sharefile,
                Context.MODE_PRIVATE);
        return (share != null ? share.getString("item" + key, "") : "");
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defaultValue, String sharefile) {
        return context.getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value,
                                  String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultValue,
                             String sharefile) {
        return context.getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value,
                              String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key,
                                   String defaultValue, String sharefile) {
        return context.getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value,
                                 String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Removes every key in the named file.
     */
    public static void clearAll(Context context, String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.clear();
        editor.commit();
    }

    public static void remove(Context context, String key, String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.remove(key);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultValue,
                               String sharefile) {
        return context.getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .getLong(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value,
                               String sharefile) {
        SharedPreferences.Editor editor = context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * The cast is unchecked: values keep the types they were stored with, and a non-string value
     * fails only where it is read as a String.
     */
    public static Map<String, String> getAll(Context context, String sharefile) {
        return (Map<String, String>) context
                .getSharedPreferences(sharefile, Context.MODE_PRIVATE)
                .getAll();
    }

    /**
     * Both methods act only on the singleton's file.
     */
    public void removeKey(String prefKeyStr) {
        editor.remove(prefKeyStr);
        editor.commit();
    }
    public void clearData() {
        editor.clear();
        editor.commit();
    }
}
