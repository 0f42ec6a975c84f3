/*
 * Reads the whole response line by line into one string and wraps it, trimmed, in an AdUnit;
 * prepare is not called here, so the caller runs it.
 */
package com.inmobi.androidsdk.impl;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Reads the ad server's answer, the ad's XHTML markup, into an AdUnit.
 */
public final class AdUnitParser {

	/** An empty answer is no fill. */
	public final AdUnit parse(BufferedReader reader) throws IOException, AdException {
		StringBuilder markup = new StringBuilder();
		for (String line; (line = reader.readLine()) != null;) {
			markup.append(line).append('\n');
		}
		// A whitespace-only answer counts as empty too and raises code 100.
		if (markup.toString().trim().length() == 0) {
			throw new AdException("No ad in the answer.", 100);
		}
		return new AdUnit(markup.toString().trim());
	}
}
