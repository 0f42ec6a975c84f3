/*
 * A URL probe whose URL points to /location and carries the ll parameter, the device context and
 * the API settings, built once in the constructor.
 */
package com.belsanor;

import android.location.Location;

import com.belsanor.api.AddienceApi;
import com.belsanor.parameter.HttpRequestParameters;
import com.belsanor.parameter.LlRequestParameterAdapter;

/**
 * Uploads one location, its coordinates encrypted in the ll parameter.
 */
final class LocationAdRequest extends UrlProbeRequest {

	LocationAdRequest(final Location location) {
		super(uploadUrl(location));
	}

	private static String uploadUrl(final Location location) {
		final HttpRequestParameters params = new LlRequestParameterAdapter(location);
		// A fresh context is made for each upload, so the current opt-in flag and layout size go
		// along with it.
		params.inflateWith(new UserDeviceContext());
		return AddienceApi.requestUrl("/location", params);
	}
}
