// Stand-in for the vendor HTTP helper library's manager (com.gau.utils.net.NetManager), which is not
// served. It only keeps the listener it is given.
package com.gau.utils.net;

import android.content.Context;

import com.gau.utils.net.listener.RequestListener;

public class NetManager {

    private RequestListener mRequestListener;

    public NetManager(Context context) {
    }

    public void setRequestListener(RequestListener listener) {
        mRequestListener = listener;
    }
}
