// Stand-in for the vendor statistics SDK's listener (com.gau.go.gostaticsdk.StatisticStateListener).
package com.gau.go.gostaticsdk;

import android.content.ContentValues;

public interface StatisticStateListener {

    void onUploadStatisticDataStart(String pkgName, int version, int protocol, String data);

    void onUploadStatisticDataSuccess(String pkgName, int version, int protocol, String data);

    void onUploadStatisticDataFailed(String pkgName, int version, int protocol, String data);

    void onStatisticDataInsertToDB(String pkgName, int version, int protocol, String data);

    void onCtrlInfoInsertToDB(int version, ContentValues values);
}
