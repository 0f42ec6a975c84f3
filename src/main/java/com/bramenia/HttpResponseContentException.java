/*
 * Unchecked exception a processResponse implementation can throw for unusable content;
 * startRequest then closes the stream, aborts the request and rethrows it.
 */
package com.bramenia;

public class HttpResponseContentException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public HttpResponseContentException() {
        super();
    }

    public HttpResponseContentException(String detailMessage) {
        super(detailMessage);
    }
    
    public HttpResponseContentException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public HttpResponseContentException(Throwable throwable) {
        super(throwable);
    }
}
