// Stand-in for the vendor preferences helper (com.evrotia.commerce.preferences.PreferencesManager),
// which is not served: it reads and writes the named SharedPreferences file; puts are kept in one
// editor until commit.
package com.evrotia.commerce.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {

    private final SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    public PreferencesManager(Context context, String name, int mode) {
        mPreferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        mEditor.putString(key, value);
    }

    public synchronized boolean commit() {
        if (mEditor == null) {
            return true;
        }
        boolean ok = mEditor.commit();
        mEditor = null;
        return ok;
    }
}
