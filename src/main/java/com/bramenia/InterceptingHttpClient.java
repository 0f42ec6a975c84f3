/*
 * DefaultHttpClient subclass whose protocol processor gains the thread-check interceptor, so a
 * request issued from a blocked thread fails before it is sent.
 */
package com.bramenia;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;

final class InterceptingHttpClient extends DefaultHttpClient {
	
	private BrameNia client;

	
	InterceptingHttpClient(BrameNia client, ClientConnectionManager connectionManager, HttpParams params) {
		super(connectionManager, params);
		this.client = client;
	}
	
	
    @Override
    protected final BasicHttpProcessor createHttpProcessor() {
        // Keeps the default interceptors and appends the thread check after them.
        BasicHttpProcessor processor = super.createHttpProcessor();
        processor.addRequestInterceptor(BrameNia.sThreadCheckInterceptor);
        return processor;
    }
}
