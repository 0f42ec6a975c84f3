/*
 * Four failure reasons an ad request can end with.
 */
package com.inmobi.androidsdk;

/**
 * Why an ad request failed.
 */
public enum ErrorCode {
	INVALID_REQUEST, NO_FILL, INTERNAL_ERROR, NETWORK_ERROR
}
