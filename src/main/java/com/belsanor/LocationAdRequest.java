package com.belsanor;

import android.location.Location;

import com.belsanor.api.AddienceApi;
import com.belsanor.parameter.HttpRequestParameters;
import com.belsanor.parameter.LlRequestParameterAdapter;
import com.bramenia.HttpClientRequestable;

import java.io.InputStream;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Uploads one location, its coordinates encrypted in the ll parameter.
 */
final class LocationAdRequest implements HttpClientRequestable {
	private final String url;

	LocationAdRequest(final Location location) {
		final HttpRequestParameters params = new LlRequestParameterAdapter(location);
		params.inflateWith(new UserDeviceContext());
		this.url = AddienceApi.requestUrl("/location", params);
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
