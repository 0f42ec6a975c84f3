/*
 * Turns an Android Location into request parameters: latitude, longitude and accuracy are joined
 * into one encoded value, while fix time, provider and any non-zero altitude, speed or bearing
 * become separate plain entries.
 */
package com.belsanor.parameter;

import android.location.Location;

/**
 * Holds all Location information for a request. Latitude, longitude and accuracy are encrypted into a single
 * parameter; the additional location data are stored separately from it.<br/>
 */
public final class LlRequestParameterAdapter extends HttpRequestParameters {

	public static final String PARAM_LOCATION_LL = "ll";
	public static final String PARAM_LOCATION_TIME = "lut";
	public static final String PARAM_LOCATION_PROVIDER = "lpr";
	public static final String PARAM_LOCATION_ALT = "alt";
	public static final String PARAM_LOCATION_SPEED = "lsp";
	public static final String PARAM_LOCATION_BEARING = "lbe";

	/**
	 * Creates the location parameters from a {@link Location} data object.
	 * 
	 * @param location data to adapt. Can be null.
	 */
	public LlRequestParameterAdapter(final Location location) {
		super();

		// With a null location this constructor sets nothing beyond what the superclass sets.
		if (location != null) {
			// The joined text looks like "52.5,13.4,20.0" before encoding; the fix time is then
			// stored in whole seconds, so 123456 ms becomes "123".
			final StringBuilder sb = new StringBuilder();
			sb.append(location.getLatitude());
			sb.append(',').append(location.getLongitude());
			sb.append(',').append(location.getAccuracy());
			set(PARAM_LOCATION_LL, encrypt(sb.toString()));

			set(PARAM_LOCATION_TIME, String.valueOf(location.getTime() / 1000));
			set(PARAM_LOCATION_PROVIDER, location.getProvider());

			// A zero reading is treated as absent, so a real altitude, speed or bearing of exactly
			// zero is never sent.
			if (location.getAltitude() != 0) {
				set(PARAM_LOCATION_ALT, String.valueOf(location.getAltitude()));
			}
			if (location.getSpeed() != 0) {
				set(PARAM_LOCATION_SPEED, String.valueOf(location.getSpeed()));
			}
			if (location.getBearing() != 0) {
				set(PARAM_LOCATION_BEARING, String.valueOf(location.getBearing()));
			}
		}
	}

}
