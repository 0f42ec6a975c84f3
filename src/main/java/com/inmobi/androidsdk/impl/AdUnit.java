/*
 * Holds one ad's markup; prepare derives the click target and display text from it, so both
 * getters return null until prepare has run. The hash code is set and read from outside and is not
 * computed from the markup.
 */
package com.inmobi.androidsdk.impl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One ad: its markup and, once prepared, the click target and the text the ad view shows.
 */
public final class AdUnit {
	/**
	 * Matches href, optional spaces around =, and a single- or double-quoted value; group 1 is the
	 * value.
	 */
	private static final Pattern HREF = Pattern.compile("href\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

	private final String markup;
	private String targetUrl;
	private String text;
	private String hashCode;

	AdUnit(String markup) {
		this.markup = markup;
	}

	/** Takes the click target from the first link and the text from the markup without its tags. */
	public final void prepare() {
		Matcher href = HREF.matcher(markup);
		// Only the first link counts, and "a?x=1&amp;y=2" becomes "a?x=1&y=2"; no link gives null.
		targetUrl = href.find() ? href.group(1).replace("&amp;", "&") : null;
		// Example: "<a href='u'>Lens   sale</a>" becomes "Lens sale".
		text = markup.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
	}

	public final void setHashCode(String hashCode) {
		this.hashCode = hashCode;
	}

	public final String getHashCode() {
		return hashCode;
	}

	public final String getTargetUrl() {
		return targetUrl;
	}

	public final String getText() {
		return text;
	}
}
