// Stand-in for the vendor HTTP helper library's result (com.gau.utils.net.response.HttpResult).
package com.gau.utils.net.response;

public class HttpResult {

    private final Object mResponse;

    public HttpResult(Object response) {
        mResponse = response;
    }

    public Object getResponse() {
        return mResponse;
    }
}
