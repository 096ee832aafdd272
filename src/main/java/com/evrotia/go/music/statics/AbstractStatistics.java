package com.evrotia.go.music.statics;

import android.content.Context;

import com.gau.go.gostaticsdk.StatisticsManager;

/**
 * Base of the statistics classes: hands one statistic line to the statistics SDK.
 */
public abstract class AbstractStatistics {

    /**
     * protocol is the statistics protocol (101, 102 or 103), eventId the event the data line
     * reports.
     */
    protected static void uploadStatisticData(Context context, int protocol, int eventId, StringBuffer data) {
        StatisticsManager.getInstance(context).upLoadStaticData(protocol, eventId, data.toString());
    }
}
