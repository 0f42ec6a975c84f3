/*
 * Selects which activity and parameters buildRequestString sends.
 */
package com.inmobi.androidsdk.impl.request;

public enum RequestType {
	AdRequest,
	AdRequest_Interstitial,
	DeviceInfoUpload,
	AdClick;
}
