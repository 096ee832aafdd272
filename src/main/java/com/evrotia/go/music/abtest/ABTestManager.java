/*
 * Assigns the user to an A/B test group label and keeps it. The label either comes from a text
 * file under the test directory, or is drawn at random from the TestUser constants whose time
 * windows are open now, weighted by each constant's getOlds count, with a default constant as the
 * fallback. getInstance builds one shared instance lazily, and its constructor opens the "abtest"
 * preferences store, which caches the chosen label under the key "user". loadVariant chooses and
 * saves the label; getVariant returns the label held in memory and, when it is empty, refills it
 * from the file or from the preferences.
 */
package com.evrotia.go.music.abtest;

import android.text.TextUtils;

import com.evrotia.commerce.preferences.PreferencesManager;
import com.evrotia.go.music.DeviceSupportUtil;
import com.evrotia.go.music.MusicGlobals;
import com.evrotia.go.music.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * ab测试类
 */
public class ABTestManager {
    /**
     * getInstance creates this once, under the class lock.
     */
    private static ABTestManager instance;
    /**
     * Label held in memory; it stays empty until loadVariant runs or getVariant refills it.
     */
    private String variant;
    private PreferencesManager preferences;

    public ABTestManager() {
        preferences = new PreferencesManager(MusicGlobals.getAppContext(), "abtest", 4);
        // In file mode the label is loaded at once; otherwise nothing is chosen until loadVariant
        // is called, and until then getVariant only reads what the preferences already hold.
        if (AbTestConfig.useLocalVariant) {
            loadVariant();
        }
    }

    public static synchronized ABTestManager getInstance() {
        if (instance == null) {
            instance = new ABTestManager();
        }
        return instance;
    }

    public void loadVariant() {
        String variant = null;
        if (AbTestConfig.useLocalVariant) {
            // In file mode this only makes sure the file exists, leaving variant null so that the
            // file is read below.
            AbTestUtils.ensureVariantFile();
        } else {
            //从缓存中读取
            variant = AbTestUtils.getStoredVariant(preferences, "user", "");
        }
        // the stored variant is not reused outside the default region
        if (variant != null && AbTestUtils.isNotDefaultRegion()) {
            // Clearing the label forces a new choice below; isNotDefaultRegion is true whenever
            // DeviceSupportUtil does not report the user as new.
            variant = null;
        }
        if (TextUtils.isEmpty(variant)) {

            if (AbTestConfig.useLocalVariant) {
                /*如果使用本地配置方案*/
                variant = AbTestUtils.readVariantFile();
            } else {
                // Random pick from the open time windows; it is null when no candidate qualifies,
                // and then the default constant is used.
                variant = chooseVariant();
                if (variant == null) {
                    variant = pickDefaultVariant();
                }
            }
            // The result is cached under "user" even when it is null; saveVariant stores null as
            // an empty string, so isVariantUnset stays true.
            AbTestUtils.saveVariant(preferences, "user", variant);
        }
        DebugLog.debugLog("music_dev", "使用本地AB,方案标示为：" + variant);
        this.variant = variant;
    }

    public String getVariant() {
        // Refills the label without choosing one: in preference mode an absent key yields the
        // literal text "null", not an empty string.
        if (TextUtils.isEmpty(variant)) {
            if (AbTestConfig.useLocalVariant) {
                variant = AbTestUtils.readVariantFile();
            } else {
                variant = AbTestUtils.getStoredVariant(preferences, "user", "null");
            }
        }
        return variant;
    }

    private String chooseVariant() {
        String variant = null;

        // New users and returning users draw from separate TestUser pools, each with its own
        // TestTime windows.
        if (DeviceSupportUtil.isNewUser()) {
            variant = pickNewUserVariant();
        } else {
            variant = pickOldUserVariant();
        }
        return variant;
    }

    private String pickNewUserVariant() {
        String result = null;
        try {
            // Three back-to-back windows: start to first, first to second, second to end; each
            // flag is true only while the current time lies strictly inside its window.
            boolean before = AbTestUtils.isInTimeWindow(
                    TestTime.STARTTIME.getTimeValue(),
                    TestTime.FISTTIME.getTimeValue());
            boolean center = AbTestUtils.isInTimeWindow(
                    TestTime.FISTTIME.getTimeValue(),
                    TestTime.SECONDTIME.getTimeValue());
            boolean after = AbTestUtils.isInTimeWindow(
                    TestTime.SECONDTIME.getTimeValue(),
                    TestTime.ENDTIME.getTimeValue());

            List<TestUser> candidates = collectNewUsers(before, center, after);

            if (null == candidates || candidates.size() == 0) {
                return null;
            }
            // Uniform index over the weighted list: with A weighted 2 and B weighted 1, the list
            // is [A, A, B], so A is picked two times in three.
            int index = (int) (Math.random() * candidates.size());
            final TestUser user = candidates.get(index);
            result = user.getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private List<TestUser> collectNewUsers(boolean before, boolean center, boolean after) {
        TestUser[] users = TestUser.values();
        if (null == users) {
            throw new RuntimeException("not find test user");
        }

        List<TestUser> candidates = new ArrayList<TestUser>();
        for (int i = 0; i < users.length; i++) {
            TestUser user = users[i];
            if (user.isTestUser() && user.isNewUser()) {
                // A constant qualifies if it is valid for at least one window that is open now.
                if ((before && user.isFirstTimeValid())
                        || (center && user.isSecondTimeValid())
                        || (after && user.isThirdTimeValid())) {
                    // getOlds sets how many times the constant is added, which is its weight in
                    // the draw; zero or a negative count adds nothing.
                    int n = user.getOlds();
                    for (int j = 0; j < n; j++) {
                        candidates.add(user);
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * Returns the first constant flagged as default whose new-user flag matches the device's
     * new-user state, or null if there is none.
     */
    private String pickDefaultVariant() {
        TestUser[] users = TestUser.values();
        if (null == users || users.length == 0) {
            throw new RuntimeException("not find test user");
        }

        for (TestUser user : users) {
            try {
                if (DeviceSupportUtil.isNewUser() && user.isDefaultUser()
                        && user.isNewUser()) {
                    return user.getValue();
                } else if (!DeviceSupportUtil.isNewUser() && user.isDefaultUser()
                        && !user.isNewUser()) {
                    return user.getValue();
                }
            } catch (Exception e) {
                // ignore
                e.printStackTrace();
            }
        }
        return null;
    }

    private String pickOldUserVariant() {
        try {
            boolean before = AbTestUtils.isInTimeWindow(
                    TestTime.OLDSTARTTIME.getTimeValue(),
                    TestTime.OLDFISTTIME.getTimeValue());
            boolean center = AbTestUtils.isInTimeWindow(
                    TestTime.OLDFISTTIME.getTimeValue(),
                    TestTime.OLDSECONDTIME.getTimeValue());
            boolean after = AbTestUtils.isInTimeWindow(
                    TestTime.OLDSECONDTIME.getTimeValue(),
                    TestTime.OLDENDTIME.getTimeValue());
            List<TestUser> candidates = collectOldUsers(before, center, after);
            if (null == candidates || candidates.size() == 0) {
                return null;
            }
            int index = (int) (Math.random() * candidates.size());
            if (candidates.size() > index) {
                final TestUser user = candidates.get(index);
                return user.getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same filter as collectNewUsers, but it keeps only constants not marked as new-user ones.
     */
    private List<TestUser> collectOldUsers(boolean before, boolean center, boolean after) {
        TestUser[] users = TestUser.values();
        if (null == users) {
            throw new RuntimeException("not find test user");
        }
        List<TestUser> candidates = new ArrayList<TestUser>();
        for (int i = 0; i < users.length; i++) {
            TestUser user = users[i];
            if (user.isTestUser() && !user.isNewUser()) {
                if ((before && user.isFirstTimeValid())
                        || (center && user.isSecondTimeValid())
                        || (after && user.isThirdTimeValid())) {
                    int n = user.getOlds();
                    for (int j = 0; j < n; j++) {
                        candidates.add(user);
                    }
                }
            }
        }
        return candidates;
    }

    /**
     * True while nothing, or only an empty string, is stored under "user", for example after a
     * null pick was saved.
     */
    public boolean isVariantUnset() {
        return TextUtils.isEmpty(preferences.getString("user", ""));
    }
}
