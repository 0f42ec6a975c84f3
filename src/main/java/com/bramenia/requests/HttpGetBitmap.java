/*
 * Requestable that GETs a URL and decodes the body into an Android Bitmap.
 */
package com.bramenia.requests;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bramenia.HttpClientRequestable;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public final class HttpGetBitmap implements HttpClientRequestable {
	
	final String url;

	public HttpGetBitmap(final String definedUrl) {
		super();
		this.url = definedUrl;
	}
	
    
	public final HttpUriRequest createHttpRequest() {
		return new HttpGet(this.url);
	}
    
	
	public final String getRequestUrl() {
		return this.url;
	}
    
	
	/**
	 * decodeStream yields null when the bytes are not a decodable image, including the empty body
	 * that startRequest substitutes for a missing entity.
	 */
	public final Bitmap processResponse(final InputStream inputStream) {
		return BitmapFactory.decodeStream(inputStream);
	}
	
	
	/**
	 * Buffered, so decoding reads the whole body from memory rather than from the open connection.
	 */
	public final boolean useBufferedEntity() {
		return true;
	}
}
