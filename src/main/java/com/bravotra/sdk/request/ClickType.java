/*
 * Two choices: open the target in the browser or in-app.
 */
package com.bravotra.sdk.request;

/**
 * Where a click on the ad opens its target.
 */
public enum ClickType {
	BROWSER, INAPP
}
