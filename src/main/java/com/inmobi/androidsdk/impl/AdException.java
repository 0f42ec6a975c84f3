/*
 * Pairs a numeric code with the message so callers can tell failures apart; AdUnitParser raises it
 * with 100.
 */
package com.inmobi.androidsdk.impl;

/**
 * A failed ad request: code 100 no fill, 200 internal error, 300 invalid request.
 */
public final class AdException extends Exception {
	private static final long serialVersionUID = 1L;
	private final int code;

	public AdException(String message, int code) {
		super(message);
		this.code = code;
	}

	public final int getCode() {
		return code;
	}
}
