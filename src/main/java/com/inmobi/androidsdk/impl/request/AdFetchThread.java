/*
 * Runs one ad fetch off the calling thread: run resolves the serving URL, builds the form body,
 * opens and configures the POST connection, writes the body, then parses the reply through the
 * shared AdRequestClient. Success reports HTTP_SUCCESS with the parsed AdUnit, which may be null,
 * and failures report HTTP_FAILURE with an ErrorCode. The listener is called on this worker
 * thread, not on the thread that started the fetch.
 */
package com.inmobi.androidsdk.impl.request;

import android.util.Log;

import com.inmobi.androidsdk.ErrorCode;
import com.inmobi.androidsdk.impl.AdException;
import com.inmobi.androidsdk.impl.AdRequestData;
import com.inmobi.androidsdk.impl.AdUnit;
import com.inmobi.androidsdk.impl.SdkConfig;

import java.io.IOException;
import java.net.HttpURLConnection;

final class AdFetchThread extends Thread {
  private final RequestType requestType;
  private final AdRequestData adRequestData;
  private final ResponseListener responseListener;
  /**
   * Supplies the Context for the cached-server preferences and does the response parsing.
   */
  private AdRequestClient client;

  AdFetchThread(AdRequestClient client, AdRequestData adRequestData,
                RequestType requestType, ResponseListener responseListener) {
    this.client = client;
    this.adRequestData = adRequestData;
    this.requestType = requestType;
    this.responseListener = responseListener;
  }

  @Override
  public final void run() {
    try {
      // The URL depends on test mode and on any cached server stored by an earlier response, so it
      // is resolved before the connection is opened.
      String serverUrl = AdRequestClient.getServingUrl(this.client, this.adRequestData);

      if (SdkConfig.DEBUG) {
        Log.d("AdsAndroidSDK_3.0.1", "Ad Serving URL: " + serverUrl);
      }

      String requestParams = AdRequestClient.buildRequestString(
          this.adRequestData, this.requestType);
      Log.v("AdsAndroidSDK_3.0.1", requestParams);
      
      HttpURLConnection conn = AdRequestClient.openConnection(serverUrl, adRequestData);

      // The body must be written before parseResponse asks for the status code, because reading
      // the response completes the request.
      AdRequestClient.writePostBody(conn, requestParams);
      
      AdUnit adUnit = client.parseResponse(conn);

      this.responseListener.onResult(ResponseListener.HTTP_SUCCESS, adUnit);

    } catch (AdException e) {

      if (SdkConfig.DEBUG) {
        Log.d("AdsAndroidSDK_3.0.1", "Exception Retriving Ad", e);
      }

      // parseResponse throws code 300 for every non-200 status, so an HTTP 404, for example,
      // arrives here and is reported as INVALID_REQUEST.
      switch (e.getCode()) {
        case 300:
          this.responseListener.onResult(ResponseListener.HTTP_FAILURE,
              ErrorCode.INVALID_REQUEST);
          break;
        case 100:
          this.responseListener.onResult(ResponseListener.HTTP_FAILURE,
              ErrorCode.NO_FILL);
          break;
        case 200:
          this.responseListener.onResult(ResponseListener.HTTP_FAILURE,
              ErrorCode.INTERNAL_ERROR);
          break;
      }
    } catch (IOException e) {
      if (SdkConfig.DEBUG) {
        Log.d("AdsAndroidSDK_3.0.1", "Exception Retriving Ad", e);
      }
      this.responseListener.onResult(ResponseListener.HTTP_FAILURE,
          ErrorCode.NETWORK_ERROR);
    } catch (Exception e) {
      if (SdkConfig.DEBUG) {
        Log.d("AdsAndroidSDK_3.0.1", "Exception Retriving Ad", e);
      }
      this.responseListener.onResult(ResponseListener.HTTP_FAILURE,
          ErrorCode.INTERNAL_ERROR);
    }
  }
}
