// Stand-in for the vendor HTTP helper library's request (com.gau.utils.net.request.HttpRequest):
// the URL, its listener, the protocol (0 = GET) and the operator that turns the body into a result.
package com.gau.utils.net.request;

import com.gau.utils.net.HttpRequestListener;
import com.gau.utils.net.operator.ResponseOperator;

public class HttpRequest {

    public static final int PROTOCOL_GET = 0;

    private final String mUrl;
    private final HttpRequestListener mListener;
    private int mProtocol = PROTOCOL_GET;
    private ResponseOperator mOperator;

    public HttpRequest(String url, HttpRequestListener listener) {
        mUrl = url;
        mListener = listener;
    }

    public void setProtocol(int protocol) {
        mProtocol = protocol;
    }

    public void setOperator(ResponseOperator operator) {
        mOperator = operator;
    }

    public String getUrl() {
        return mUrl;
    }

    public HttpRequestListener getListener() {
        return mListener;
    }

    public int getProtocol() {
        return mProtocol;
    }

    public ResponseOperator getOperator() {
        return mOperator;
    }
}
