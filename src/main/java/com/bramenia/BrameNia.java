/*
 * Wraps one shared Apache DefaultHttpClient behind the HttpClient interface. It is configured with
 * timeouts, redirects, a fixed User-Agent, strict HTTPS hostname checks and a request interceptor
 * that refuses calls from blocked threads. startRequest is the main path: it asks an
 * HttpClientRequestable for its request and executes it on the singleton. It then checks the
 * status, optionally buffers the body, and hands the body either to the requestable or, for a
 * non-success status, to an HttpStatusError. getInstance and close share the class lock around the
 * static instance, and close discards it so the next getInstance builds a new client.
 */
package com.bramenia;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public final class BrameNia implements HttpClient {

    public static final String CLIENT_NAME = "acme android http client";
    
    public static final String CLIENT_VERSION = "0.1.3";

    /**
     * Lazily created singleton, read and written only under the class lock: getInstance takes that
     * lock as a static synchronized method, and close takes it explicitly.
     */
    private static BrameNia instance = null;
    
    
    /*
     * Per-thread flag; when it is Boolean.TRUE, HTTP requests issued from that thread are rejected.
     */
    static final ThreadLocal<Boolean> sThreadBlocked = new ThreadLocal<Boolean>();
    
    
    /*
     * Rejects requests issued from threads marked in BrameNia#sThreadBlocked.
     */
    static final HttpRequestInterceptor sThreadCheckInterceptor = new ThreadCheckInterceptor();
    
    
    /* HttpClient-delegate */
    private final DefaultHttpClient delegate;
    

    /**
     * Private so that clients come only from getInstance. It builds the params, the scheme
     * registry and a thread-safe pooled connection manager, which lets many threads execute on the
     * one shared instance at once.
     */
    private BrameNia() {
        // Create and initialize HTTP parameters
        HttpParams params = new BasicHttpParams();
        // With stale checking off, a pooled connection is not probed before reuse, which saves a
        // blocking check on each request.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10*1000); // 10 seconds 
        HttpConnectionParams.setSoTimeout(params, 10*1000);         // 10 seconds
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        // Redirects are followed inside execute, so callers see only the final response's status.
        HttpClientParams.setRedirecting(params, true);
        // Sends the name and version, joined by one space, as the User-Agent header.
        HttpProtocolParams.setUserAgent(params, CLIENT_NAME + " " + CLIENT_VERSION);

        // Create and initialize scheme registry 
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Plain http connections default to port 80 when the URL names no port, and https
        // connections default to 443.
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // Strict verification rejects a certificate whose names do not match the requested host,
        // and lets a wildcard cover only a single label.
        sslSocketFactory.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        schemeRegistry.register(new Scheme("https", sslSocketFactory, 443));
        
        // Create and initialize DefaultHttpClient
        ThreadSafeClientConnManager connectionManager = new ThreadSafeClientConnManager(params, schemeRegistry);
        // The delegate's processor carries the thread-check interceptor, so every execute overload
        // below is subject to it.
        this.delegate = new InterceptingHttpClient(this, connectionManager, params);
    }

    
    /**
     * Returns true for 200, 201 and 204 and throws for every other code, so it never returns
     * false; for example, a 404 with reason Not Found becomes HttpStatusError(404, "Not Found").
     */
    private static final boolean checkHttpStatus(final StatusLine statusLine) throws HttpStatusError {
        switch (statusLine.getStatusCode()) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
            case HttpStatus.SC_NO_CONTENT:
                return true;
            default:
                throw new HttpStatusError(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
    }
    

    /**
     * Return the instance of the custom HttpClient, creating it if it doesn't exist.
     * 
     * @return The custom HttpClient which is used for communicating with the remote servers.
     */
    public static final synchronized BrameNia getInstance() {
        if (instance == null) {
            instance = new BrameNia();
        }
        return instance;
    }
    
    
    /**
     * Call to start a request to access a server resource with the underlying HTTP client; if any
     * HTTP response or network error occur, catch and initially handle exceptions.
     * 
     * @param request The user-defined HTTP Request
     * @return A processed Object of the server response
     */
    public static final Object startRequest(final HttpClientRequestable request) throws IOException, HttpStatusError {
        if (request == null) {
            throw new NullPointerException("request null");
        } else {
            // Calls execute without a ResponseHandler, so this method must itself consume the
            // entity or abort the request to release the pooled connection.
            final HttpUriRequest httpRequest = request.createHttpRequest();
            final HttpResponse response = getInstance().execute(httpRequest);
            if (response.getEntity() == null) {
                response.setEntity(new ByteArrayEntity(new byte[0])); // a 204 answer has no body
            }
            
            // The status error is held rather than thrown at once, so the error body can still be
            // read and the connection released first; the attached request later shows up in
            // toString.
            HttpStatusError httpStatusError = null;
            try {
                checkHttpStatus(response.getStatusLine());
            } catch (HttpStatusError error) {
                httpStatusError = error;
                httpStatusError.setRequest(request);
            }
            
            final HttpEntity httpEntity;
            // Buffering reads the whole body into memory here, so processResponse reads from
            // memory instead of from the socket.
            if (request.useBufferedEntity()) {
            	
				/* /!\ Attention: This is not just a wrapper! After wrapped with a buffered
				 * HTTP entity, the original HTTP entity is not available any more -> new
				 * HTTP entity.. :-) */
            	try {
            		httpEntity = new BufferedHttpEntity(response.getEntity());
            	} catch (IOException ioe) {
            		httpRequest.abort(); // a read that fails while buffering leaves the connection leased
            		throw ioe;
            	}
            } else {
            	httpEntity = response.getEntity();
            }
            
            // The log tag is the first space-separated word of CLIENT_NAME.
            final String tag = BrameNia.CLIENT_NAME.split(" ")[0];
            final Object returnObject;
            
            InputStream contentStream = null;
            try {
                contentStream = httpEntity.getContent();
                // On success the requestable builds the result. Otherwise the body goes into the
                // error, and returnObject is only a placeholder because the error is thrown below.
                if (httpStatusError == null) {
                    returnObject = request.processResponse(contentStream);
                } else {
                    httpStatusError.readResponseContent(contentStream);
                    returnObject = request;
                }
                
                // Closing the stream and consuming the entity hand the connection back to the pool
                // for reuse.
                contentStream.close();
                httpEntity.consumeContent();
            } catch (IOException ioe) {
                if (contentStream != null) {
                    try {
                        contentStream.close();
                    } catch (IOException e) {
                        Log.e(tag, "Error: ", e);
                    }
                }
                
                try {
                    httpEntity.consumeContent();
                } catch (IOException e) {
                    Log.e(tag, "Error: ", e);
                }
                
				if (httpRequest != null) {
					try {
						httpRequest.abort();
					} catch (UnsupportedOperationException e) {
						Log.e(tag, "Error: ", e);
					}
				}
                
				throw ioe; // Re-Throw Network-Exception
            } catch (HttpResponseContentException hrce) {
                if (contentStream != null) {
                    try {
                        contentStream.close();
                    } catch (IOException e) {
                        Log.e(tag, "Error: ", e);
                    }
                }
                
                if (httpEntity != null) {
                    try {
                        httpEntity.consumeContent();
                    } catch (IOException e) {
                        Log.e(tag, "Error: ", e);
                    }
                }
                
                if (httpRequest != null) {
                    try {
                        httpRequest.abort();
                    } catch (UnsupportedOperationException e) {
                        Log.e(tag, "Error: ", e);
                    }
                }
                
                throw hrce; // Re-Throw corrupted Input-Exception
            }
            
            // The status error is thrown only after the body is read and the connection released,
            // so getResponseContent holds the server's error text.
            if (httpStatusError != null) {
                throw httpStatusError; // Re-Throw final HTTP Status error
            } else {
                return returnObject;
            }
        }
    }
    
    
    /**
     * Shutting down the connection manager closes the pooled connections, and clearing instance
     * makes the next getInstance build a fresh client.
     */
    public final void close() {
        // Under getInstance's lock, so no caller receives the client while it shuts down.
        synchronized (BrameNia.class) {
            this.getConnectionManager().shutdown();
            instance = null;
        }
    }
    

    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost,
     *            org.apache.http.HttpRequest, org.apache.http.client.ResponseHandler)
     */
    public final <T> T execute(final HttpHost httpHost, final HttpRequest request, final ResponseHandler<? extends T> responseHandler)
            throws IOException {
        // Each execute overload forwards unchanged to the delegate, so all of them go through its
        // interceptor and its connection pool.
        return this.delegate.execute(httpHost, request, responseHandler);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost,
     *            org.apache.http.HttpRequest, org.apache.http.client.ResponseHandler,
     *            org.apache.http.protocol.HttpContext)
     */
    public final <T> T execute(final HttpHost httpHost, final HttpRequest request,
            final ResponseHandler<? extends T> responseHandler, final HttpContext context) throws IOException {
        return this.delegate.execute(httpHost, request, responseHandler, context);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest,
     *            org.apache.http.client.ResponseHandler)
     */
    public final <T> T execute(final HttpUriRequest request, final ResponseHandler<? extends T> responseHandler)
            throws IOException {
        return this.delegate.execute(request, responseHandler);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest,
     *            org.apache.http.client.ResponseHandler, org.apache.http.protocol.HttpContext)
     */
    public final <T> T execute(final HttpUriRequest request,
            final ResponseHandler<? extends T> responseHandler, final HttpContext context) throws IOException {
        return this.delegate.execute(request, responseHandler, context);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost,
     *            org.apache.http.HttpRequest)
     */
    public final HttpResponse execute(final HttpHost httpHost, final HttpRequest request)
            throws IOException {
        return this.delegate.execute(httpHost, request);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.HttpHost,
     *            org.apache.http.HttpRequest, org.apache.http.protocol.HttpContext)
     */
    public final HttpResponse execute(final HttpHost httpHost, final HttpRequest request,
            final HttpContext context) throws IOException {
        return this.delegate.execute(httpHost, request, context);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest)
     */
    public final HttpResponse execute(final HttpUriRequest request) throws IOException {
        return this.delegate.execute(request);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#execute(org.apache.http.client.methods.HttpUriRequest,
     *            org.apache.http.protocol.HttpContext)
     */
    public final HttpResponse execute(final HttpUriRequest request, final HttpContext context) throws IOException {
        return this.delegate.execute(request, context);
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#getConnectionManager()
     */
    public final ClientConnectionManager getConnectionManager() {
        // Returns the delegate's thread-safe pooled manager, the same one that close shuts down.
        return this.delegate.getConnectionManager();
    }


    /*
     * (non-Javadoc)
     * @see org.apache.http.client.HttpClient#getParams()
     */
    public final HttpParams getParams() {
        return this.delegate.getParams();
    }
}
