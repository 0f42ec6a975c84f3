/*
 * Mutable request settings whose String getters return "" instead of null, so callers can use the
 * values without null checks; the coordinates start at 0.
 */
package com.bravotra.sdk.request;

import com.bravotra.sdk.Environment;

public final class RequestConfig {
	private String publisherId;
	private String appId;
	private String country;
	private String packageName;

	private String userAgent;
	/**
	 * Getters return these unchanged, so an unset position cannot be told apart from 0,0.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private Environment environment;

	public final String getAppId() {
		// After setAppId(null), getAppId() returns "" rather than null.
		return appId == null ? "" : appId;
	}

	public final void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public final void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	public final void setAppId(String appId) {
		this.appId = appId;
	}

	public final String getUserAgent() {
		return userAgent == null ? "" : userAgent;
	}

	public final void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public final void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public final String getCountry() {
		return country == null ? "" : country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Falls back to Environment.LIVE when unset and stores it, so every later call returns that
	 * same value.
	 */
	public final Environment getEnvironment() {
		if (environment == null) {
			environment = Environment.LIVE;
		}
		return environment;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final String getPackageName() {
		return packageName == null ? "" : packageName;
	}

	public final void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public final double getLatitude() {
		return latitude;
	}

	public final double getLongitude() {
		return longitude;
	}

	public final String getPublisherId() {
		return publisherId == null ? "" : publisherId;
	}

}
