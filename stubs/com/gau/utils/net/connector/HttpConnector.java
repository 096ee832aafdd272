// Stand-in for the vendor HTTP helper library's connector (com.gau.utils.net.connector.HttpConnector):
// connect() performs the request on the calling thread (callers run it on NetTaskExecutor), hands
// the body to the listener through onFinish, and reports a failed status or an I/O error through
// onException(request, reason), where reason is the HTTP status or REASON_IO.
package com.gau.utils.net.connector;

import android.content.Context;
import android.util.Log;

import com.gau.utils.net.HttpRequestListener;
import com.gau.utils.net.config.NetConfig;
import com.gau.utils.net.operator.ResponseOperator;
import com.gau.utils.net.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpConnector {

    public static final int REASON_IO = -1;

    private static final int TIMEOUT_MS = 15000;

    private final HttpRequest mRequest;
    private final Context mContext;

    public HttpConnector(HttpRequest request, Context context) {
        mRequest = request;
        mContext = context;
    }

    public void connect() {
        HttpRequestListener listener = mRequest.getListener();
        if (listener != null) {
            listener.onStart(mRequest);
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
            conn.setRequestMethod(mRequest.getProtocol() == HttpRequest.PROTOCOL_GET ? "GET" : "POST");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            int status = conn.getResponseCode();
            if (NetConfig.isDebug()) {
                Log.d("HttpConnector", mRequest.getUrl() + " -> " + status);
            }
            if (status < 200 || status >= 300) {
                if (listener != null) {
                    listener.onException(mRequest, status);
                }
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            ResponseOperator operator = mRequest.getOperator() != null ? mRequest.getOperator() : new ResponseOperator();
            if (listener != null) {
                listener.onFinish(mRequest, operator.operate(body.toByteArray()));
            }
        } catch (Exception e) {
            if (NetConfig.isDebug()) {
                Log.d("HttpConnector", mRequest.getUrl() + " failed", e);
            }
            if (listener != null) {
                listener.onException(mRequest, REASON_IO);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
