// Stand-in for the vendor statistics SDK (com.gau.go.gostaticsdk.StatisticsManager), which is not
// served. It stores and uploads nothing and never calls the state listener. The GOID (the SDK's
// install id) is a random id made once per install and kept in preferences.
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class StatisticsManager {

    private static final String PREFS = "gostaticsdk";
    private static final String KEY_GOID = "goid";

    private static StatisticsManager sInstance;

    private StatisticStateListener mListener;
    private boolean mLogEnabled;

    public static synchronized StatisticsManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    public static synchronized String getGOID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String goid = prefs.getString(KEY_GOID, null);
        if (goid == null) {
            goid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_GOID, goid).commit();
        }
        return goid;
    }

    public static void initBasicInfo(String packageName, String channel, String statisticsParam,
                                     String providerAuthority) {
    }

    public void setStatisticStateListener(StatisticStateListener listener) {
        mListener = listener;
    }

    public void enableLog(boolean enable) {
        mLogEnabled = enable;
    }

    public void upLoadStaticData(String data) {
        log(data);
    }

    public void upLoadStaticData(int logId, int funId, String data) {
        log(logId + "/" + funId + ": " + data);
    }

    public void upLoadBasicInfoStaticData(StringBuffer data, String tag, boolean immediately, boolean isNew,
                                          String abTestVariant, boolean isInfull, String extra) {
        log(tag + ": " + data);
    }

    private void log(String data) {
        if (mLogEnabled) {
            Log.d("StatisticsManager", "not sent: " + data);
        }
    }
}
