/*
 * Stores and reads boolean flags, keyed by caller-chosen strings, in a private SharedPreferences
 * file named after the app_name string resource.
 */
package com.calravex.indianarmyfullscreenvideostatus;

import android.content.Context;
import android.content.SharedPreferences;

public class COM_CALRAVEX_AppPreferences {
    private final  SharedPreferences preferences;
    private final  SharedPreferences.Editor editor;
    /**
     * Static, so every constructor call writes it again, always from the same resource string.
     */
    private static String PREFS_NAME;

    public COM_CALRAVEX_AppPreferences(Context context) {
        PREFS_NAME = context.getResources().getString(R.string.app_name);
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setBoolean(String KEY, boolean value)
    {
        editor.putBoolean(KEY, value);
        // commit() writes synchronously, so the next getBoolean sees the new value.
        editor.commit();
    }

    public boolean getBoolean(String KEY)
    {
        // Keys never written read as false.
        return preferences.getBoolean(KEY, false);
    }
}
