package com.example.mobiletracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and lists. A key never written reads as "" (Gson turns that into null)
 * or as the given default.
 */
public class PrefUtils {

    private SharedPreferences preferences;

    public PrefUtils(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
