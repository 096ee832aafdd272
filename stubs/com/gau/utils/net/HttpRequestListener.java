// Stand-in for the vendor HTTP helper library's request callbacks (com.gau.utils.net.HttpRequestListener).
package com.gau.utils.net;

import com.gau.utils.net.request.HttpRequest;
import com.gau.utils.net.response.HttpResult;

import org.apache.http.HttpResponse;

public interface HttpRequestListener {

    void onStart(HttpRequest request);

    void onFinish(HttpRequest request, HttpResult result);

    void onException(HttpRequest request, HttpResponse response, int reason);

    void onException(HttpRequest request, int reason);
}
