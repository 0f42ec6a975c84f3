/*
 * Plain GET request for a fixed URL whose body is never read. processResponse returns TRUE
 * whatever the stream holds, and the entity is not buffered.
 */
package com.belsanor;

import com.bramenia.HttpClientRequestable;

import java.io.InputStream;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Hits a URL; any successful answer gives TRUE.
 */
class UrlProbeRequest implements HttpClientRequestable {
	private final String url;

	UrlProbeRequest(final String url) {
		this.url = url;
	}

	public final HttpUriRequest createHttpRequest() {
		return new HttpGet(url);
	}

	public final String getRequestUrl() {
		return url;
	}

	public final Object processResponse(final InputStream inputStream) {
		return Boolean.TRUE;
	}

	public final boolean useBufferedEntity() {
		return false;
	}
}
