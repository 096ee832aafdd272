/*
 * Keeps the badge state as an int of bit flags, stored in a config content provider through the
 * app context. getInstance reloads that int into the single holder-created instance. setBadgeFlag
 * changes bits, writes the whole int back and notifies the one registered listener whether the
 * badge should show. Visibility needs both bits 2 and 8 set.
 */
package com.evrotia.go.music.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.data.ConfigProvider;

public class BadgeManager {
    /**
     * Static and first assigned in getInstance, so it is null until getInstance runs; while null,
     * queries are skipped and setBadgeFlag updates only the in-memory value.
     */
    private static Context appContext;

    private int badgeValue;
    private BadgeListener listener;

    /**
     * Every call re-reads the stored value, not just the first, so a lookup overwrites any
     * in-memory bits that were never written back.
     */
    public static BadgeManager getInstance() {
        appContext = MusicGlobals.getAppContext();
        if (appContext != null) {
            InstanceHolder.instance.badgeValue = queryBadgeValue();
        }
        return InstanceHolder.instance;
    }

    public void setListener(BadgeListener listener) {
        this.listener = listener;
    }

    /**
     * The key name is passed as the selection and read back from the column of the same name; an
     * empty cursor or any exception yields 0, meaning no flags set.
     */
    private static int queryBadgeValue() {
        Cursor badgeCursor = null;
        int value = 0;
        try {
            badgeCursor = appContext.getContentResolver().query(ConfigProvider.CONFIG_QUERY_URI, null, "key_badge_value", null, "0");
            if (badgeCursor != null && badgeCursor.moveToFirst()) {
                value = badgeCursor.getInt(badgeCursor.getColumnIndex("key_badge_value"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (badgeCursor != null) {
                badgeCursor.close();
            }
        }
        return value;
    }

    /**
     * Example: value 2, setBadgeFlag(8, true) gives 10; then setBadgeFlag(2, false) gives 8. The
     * listener is notified even when no context is set and nothing was written.
     */
    public void setBadgeFlag(int flag, boolean visible) throws NullPointerException {
        if (visible) {
            badgeValue |= flag;
        } else {
            badgeValue &= ~flag;
        }
        ContentValues values = new ContentValues();
        values.put("key_badge_value", badgeValue);
        if (appContext != null) {
            appContext.getContentResolver().update(ConfigProvider.CONFIG_UPDATE_URI, values, null, null);
        }
        notifyListener();
    }

    public void notifyListener() {
        if (listener != null) {
            listener.onBadgeChanged(isBadgeVisible());
        }
    }

    /**
     * Both bits must be set: value 10 gives true, value 8 gives false.
     */
    public boolean isBadgeVisible() {
        return hasBadgeFlag(2) && hasBadgeFlag(8);
    }

    public void clearListener() {
        this.listener = null;
    }

    public boolean hasBadgeFlag(int flag) {
        AppLogger.logDebug("getBadgeValue " + (badgeValue & flag));
        // A mask with several bits is true when any one of them is set, e.g. value 2 with mask 10
        // gives 2 > 0, true.
        return (badgeValue & flag) > 0;
    }

    /**
     * The instance is created when this holder class is first initialised, which the JVM does
     * once, on the first getInstance.
     */
    private static class InstanceHolder {
        static BadgeManager instance = new BadgeManager();
    }

    public static interface BadgeListener {
        void onBadgeChanged(boolean visible);
    }
}
