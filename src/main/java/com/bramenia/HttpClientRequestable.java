/*
 * Contract that startRequest drives: build the request, give its URL for errors, turn the body
 * into a result, and choose whether to buffer.
 */
package com.bramenia;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpUriRequest;

public interface HttpClientRequestable {
	
    public HttpUriRequest createHttpRequest();
    
    public String getRequestUrl();
    
    public Object processResponse(InputStream inputStream) throws IOException;
    
    public boolean useBufferedEntity();
    
}
