// Stand-in for the vendor HTTP helper library's response operator
// (com.gau.utils.net.operator.ResponseOperator): it turns the response body into a String result.
package com.gau.utils.net.operator;

import com.gau.utils.net.response.HttpResult;

import java.io.UnsupportedEncodingException;

public class ResponseOperator {

    public HttpResult operate(byte[] body) throws UnsupportedEncodingException {
        return new HttpResult(new String(body, "UTF-8"));
    }
}
