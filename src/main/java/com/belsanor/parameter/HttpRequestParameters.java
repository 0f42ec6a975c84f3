/*
 * Turns the parameters held by SimpleParameterContainer into a URL query string; subclasses can
 * pass sensitive values through encrypt, which delegates to ParamEncryptor.
 */
package com.belsanor.parameter;

import com.belsanor.util.SimpleParameterContainer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Request parameters that are appended to a URL as its query.
 */
public class HttpRequestParameters extends SimpleParameterContainer {

	/** Encrypts a value that must not travel in plain text. */
	protected final String encrypt(final String payload) {
		return ParamEncryptor.encrypt(payload);
	}

	/** Appends every parameter with a value, URL-encoded, to the given URL. */
	public final String appendRequestParameter(final String url) {
		final StringBuilder sb = new StringBuilder(url);
		// Starts with '?' unless the URL already has a query, so the result is either
		// "url?k=v&k2=v2" or "url?x=1&k=v".
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		for (Iterator it = iterator(); it.hasNext();) {
			final Map.Entry entry = (Map.Entry) it.next();
			// A parameter whose value is null adds nothing to the URL.
			if (entry.getValue() == null) {
				continue;
			}
			try {
				sb.append(separator).append(URLEncoder.encode((String) entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode((String) entry.getValue(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				// Every Java platform supports UTF-8, so this only wraps the checked exception.
				throw new IllegalStateException(e);
			}
			// Every pair after the first one appended is joined with '&'.
			separator = '&';
		}
		return sb.toString();
	}
}
