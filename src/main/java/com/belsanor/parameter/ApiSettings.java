/*
 * Holds process-wide API request parameters in one eagerly created instance; the constructor seeds
 * the SDK version, and the static key accessors read and write that shared instance.
 */
package com.belsanor.parameter;

public final class ApiSettings extends HttpRequestParameters {

	private static ApiSettings instance = new ApiSettings();
	
	/**
	 * Both constants read here are compile-time constants, so they already hold their values even
	 * though they are declared below the static instance that runs this constructor.
	 */
	private ApiSettings() {
		set(PARAM_API_SDKVERSION, sdkVersion);
	}

	public static final String PARAM_API_KEY = "api";
	public static final String PARAM_API_SDKVERSION = "avs";

    /*
     * SDK Version
     */
    public static final String sdkVersion = "2.1";

	public static final ApiSettings getInstance() {
		return instance;
	}

	/**
	 * @param apiKey the apiKey to set
	 */
	public static final void setApiKey(String apiKey) {
		getInstance().set(PARAM_API_KEY, apiKey);
	}
	
	/**
	 * @return the apiKey
	 */
	public static final String getApiKey() {
		return getInstance().get(PARAM_API_KEY);
	}

}
