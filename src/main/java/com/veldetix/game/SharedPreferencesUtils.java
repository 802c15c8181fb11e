/*
 * Reads and writes boolean flags in the private preferences file sdk_data, looked up again on
 * every call. saveBoolean uses apply, so the in-memory value changes at once and the disk write
 * follows later.
 */
package com.veldetix.game;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {
    private static final String FILE_NAME = "sdk_data";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }
}
