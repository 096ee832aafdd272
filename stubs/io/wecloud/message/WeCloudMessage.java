// Stand-in for the vendor push SDK (io.wecloud.message.WeCloudMessage), which is not served. It
// registers with no push server.
package io.wecloud.message;

import android.content.Context;

public class WeCloudMessage {

    public static void startWork(Context context) {
    }
}
