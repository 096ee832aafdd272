// Stand-in for the vendor notification SDK's entry point (com.commerce.notification.api.a, a
// shortened name the app calls it by), which is not served. It accepts the calls and shows or
// sends nothing.
package com.commerce.notification.api;

import android.content.Context;

import com.commerce.notification.api.product.Product;

public class a {

    /** Hands the SDK the buy-channel JSON. */
    public static void a(Context context, String buyChannelJson) {
    }

    /** Prepares the SDK before it is started. */
    public static void b(Context context) {
    }

    /** Sets up the SDK for a product and user. */
    public static void a(Context context, Product product, long installTimeMillis, String dataChannel,
                         String channel, String entranceId, String buyChannel, boolean isUpgradeUser) {
    }

    /** Starts the SDK. */
    public static void a(Context context) {
    }
}
