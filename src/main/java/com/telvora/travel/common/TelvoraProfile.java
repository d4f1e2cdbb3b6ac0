package com.telvora.travel.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persistent key-value store, kept in one shared preferences file, so every
 * TelvoraProfile made on the same Context sees the same values.
 */
public class TelvoraProfile {

    private final SharedPreferences mPreferences;

    public TelvoraProfile(Context context) {
        mPreferences = context.getSharedPreferences("telvora_profile", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public SharedPreferences.Editor edit() {
        return mPreferences.edit();
    }
}
