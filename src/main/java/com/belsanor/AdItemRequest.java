/*
 * Builds the GET request for the next house ad from a device context, and turns the answer body
 * into an AdItem through AdItem.createFromInputStream.
 */
package com.belsanor;

import com.belsanor.api.AddienceApi;
import com.bramenia.HttpClientRequestable;

import java.io.IOException;
import java.io.InputStream;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Asks the ad server for the next house ad; the answer is an ad item in its stored form.
 */
final class AdItemRequest implements HttpClientRequestable {
	private final String url;

	AdItemRequest(final AdServerManager manager, final UserDeviceContext deviceContext, final boolean refreshSession) {
		// Writes the rs flag into the passed context before the URL is built, so the caller's
		// object keeps it as well: "1" when refreshSession is true, else "0".
		deviceContext.set("rs", refreshSession ? "1" : "0");
		this.url = AddienceApi.requestUrl("/ad", deviceContext);
	}

	public final HttpUriRequest createHttpRequest() {
		return new HttpGet(url);
	}

	public final String getRequestUrl() {
		return url;
	}

	/** Null when the answer holds no usable ad item, e.g. an empty 204 answer. */
	public final Object processResponse(final InputStream inputStream) throws IOException {
		return AdItem.createFromInputStream(inputStream);
	}

	public final boolean useBufferedEntity() {
		return true;
	}
}
