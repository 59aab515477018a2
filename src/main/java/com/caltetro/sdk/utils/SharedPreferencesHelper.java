/*
 * Wraps one private SharedPreferences file in a lazily created process-wide singleton. put picks
 * the typed setter from the runtime type of the value, and getSharedPreference picks the getter
 * from the type of the default, so writers and readers of a key must agree on its type.
 */
package com.caltetro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地缓存，值的类型由存入的值或默认值决定
 */
public class SharedPreferencesHelper {

    private static final String FILE_NAME = "htsd_sdk_prefs";
    /**
     * Once created, the instance is kept, and later getInstance calls ignore their context
     * argument.
     */
    private static SharedPreferencesHelper instance;
    private SharedPreferences sharedPreferences;

    private SharedPreferencesHelper(Context context) {
        // Using the application context keeps the long-lived singleton from holding an Activity.
        sharedPreferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public void put(String key, Object object) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Anything other than Boolean or Integer is stored as text, for example 5L becomes
            // "5". Passing null to putString removes the key.
            editor.putString(key, object == null ? null : object.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a read that
        // follows in the same process already sees the value.
        editor.apply();
    }

    public Object getSharedPreference(String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) defaultObject);
        }
        // Any other default is cast to String. A key stored with a different type than its default
        // makes the getter throw ClassCastException.
        return sharedPreferences.getString(key, (String) defaultObject);
    }
}
