/*
 * Fetch callback: HTTP_SUCCESS carries an AdUnit, HTTP_FAILURE carries an ErrorCode.
 */
package com.inmobi.androidsdk.impl.request;

public interface ResponseListener {
    public static final int HTTP_SUCCESS = 0;
    public static final int HTTP_FAILURE = 1;

    public void onResult(int status, Object o);
}
