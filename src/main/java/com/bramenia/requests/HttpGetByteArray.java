/*
 * Requestable that GETs a URL and returns the body as raw bytes, read straight from the connection
 * without buffering the entity.
 */
package com.bramenia.requests;

import com.bramenia.HttpClientRequestable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.ByteArrayBuffer;

public final class HttpGetByteArray implements HttpClientRequestable {
	
	final String url;

	
	public HttpGetByteArray(final String definedUrl) {
		super();
		this.url = definedUrl;
	}
    
	
    public final HttpUriRequest createHttpRequest() {
        return new HttpGet(this.url);
    }
    
    
    public final String getRequestUrl() {
        return this.url;
    }
    
    
    public final byte[] processResponse(final InputStream inputStream) throws IOException {
        // Reads one byte at a time through a 128-byte buffer, so most reads are served from memory
        // rather than from the socket.
        final BufferedInputStream is = new BufferedInputStream(inputStream, 128);
        final ByteArrayBuffer baf = new ByteArrayBuffer(128);
        for (int currByte = -1; (currByte = is.read()) != -1;) {
            baf.append((byte) currByte);
        }
        // Returns exactly the bytes read: a 300-byte body gives a 300-element array once the
        // buffer grows past 128, and an empty body gives a zero-length array.
        return baf.toByteArray();
    }
    
    
    public final boolean useBufferedEntity() {
        return false;
    }
}
