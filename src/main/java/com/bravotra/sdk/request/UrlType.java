/*
 * Two target kinds: a plain link or a market page.
 */
package com.bravotra.sdk.request;

/**
 * Kind of target URL an ad response carries.
 */
public enum UrlType {
	LINK, MARKET
}
