/*
 * Checked exception carrying an HTTP status code and reason phrase, plus optionally the request
 * that produced it and the response body as text. startRequest creates it through checkHttpStatus,
 * attaches the request with setRequest and fills in the body with readResponseContent before
 * throwing it. toString combines whichever of these are set.
 */
package com.bramenia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class HttpStatusError extends Exception {
	
    private static final long serialVersionUID = 1L;
    
    /**
     * Stays null until readResponseContent or setResponseContent runs, and toString omits the body
     * while it is null.
     */
    private String content = null;
    
    private HttpClientRequestable request = null;

    private final String reasonPhrase;
    
    private final int statusCode;
    
    
    public HttpStatusError(final int definedStatusCode, final String definedReasonPhrase) {
    	this(null, definedStatusCode, definedReasonPhrase);
    }
    
    
    public HttpStatusError(final String detailMessage, final int definedStatusCode, final String definedReasonPhrase) {
    	this(detailMessage, definedStatusCode, definedReasonPhrase, null);
    }
    
    
    
    public HttpStatusError(final String detailMessage, final int definedStatusCode, final String definedReasonPhrase, final Throwable throwable) {
        super(detailMessage, throwable);
        this.statusCode   = definedStatusCode;
        this.reasonPhrase = definedReasonPhrase;
    }
    
    
    public final String getReasonPhrase() {
    	return this.reasonPhrase;
    }
    
    
    public final HttpClientRequestable getRequest() {
    	return this.request;
    }
    
    
    public final String getResponseContent() {
    	return this.content;
    }
    
    
    public final int getStatusCode() {
    	return this.statusCode;
    }
    
    
    /**
     * Please note: The caller is responsible for closing the HTTP-Stream.
     * @param input The HTTP-Stream 
     * @throws IOException
     */
    public final void readResponseContent(final InputStream input) throws IOException {
    	// Decodes with the platform default charset and drops line terminators when joining, so a
    	// two-line body a and b becomes ab. The reader is not closed, which leaves the stream to
    	// the caller.
    	BufferedReader reader = new BufferedReader(new InputStreamReader(input));
    	StringBuilder builder = new StringBuilder();
    	for (String line = null; (line = reader.readLine()) != null;) {
    		builder.append(line);
    	}
    	this.content = builder.toString();
    }
    
    
    public final void setRequest(final HttpClientRequestable requestable) {
    	this.request = requestable;
    }
    
    
    public final void setResponseContent(final String responseContent) {
    	this.content = responseContent;
    }
    
    
    @Override
    public final String toString() {
    	StringBuilder builder = new StringBuilder();
    	// For example, status 404, reason Not Found, request URL u and content x give 404: Not
    	// Found in request 'u' Content:, then a newline and x.
    	builder.append(this.statusCode).append(": ").append(this.reasonPhrase);
    	
    	if (this.request != null) {
    	    builder.append(" in request '").append(this.request.getRequestUrl()).append("'");
        }
    	if (this.content != null) {
    	    builder.append(" Content: \n").append(this.content);
        }
    	
    	return builder.toString();
    }
}
