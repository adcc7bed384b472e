/*
 * Keeps app settings in one SharedPreferences that is opened on first use from
 * App.context.getPreferences(0) and cached in a static field. Each put method opens an editor,
 * writes one key and commits before returning, and byte arrays are stored as Base64 strings that
 * are decoded again on read.
 */
package cn.zalleren.b.prefs;

import android.content.SharedPreferences;

import cn.zalleren.App;
import cn.zalleren.media.Base64;

public class PrefsHelper
{
    public static int getInt(String name) {
        return getPrefs().getInt(name, 0);
    }

    public static int getIntOrDefault(String name, int defaultValue) {
        return getPrefs().getInt(name, defaultValue);
    }

    /**
     * Null until the first getPrefs call; every accessor in this class goes through getPrefs
     * rather than reading this field directly.
     */
    static SharedPreferences prefs = null;
    public static SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = App.context.getPreferences(0);
        }
        return prefs;
    }

    public static String getStringOrDefault(String name, String defaultValue) {
        return getPrefs().getString(name, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and its boolean result is discarded, so callers cannot tell
        // whether the write succeeded.
        editor.commit();
    }

    public static void putBytes(String name, byte[] data) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(name, Base64.encode(data));
        editor.commit();
    }

    public static void putInt(String name, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static void putString(String name, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static boolean getBoolean(String key) {
        // A key that was never stored reads as true here, while getInt reads a missing key as 0.
        return getPrefs().getBoolean(key, true);
    }

    public static String getString(String name) {
        return getPrefs().getString(name,"");
    }

    public static byte[] getBytes(String name) {
        // A missing key reaches decode as the empty string that getString returns for it.
        String value = getString(name);
        return Base64.decode(value);
    }
}
