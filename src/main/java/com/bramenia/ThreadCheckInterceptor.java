/*
 * Request interceptor that throws an unchecked exception out of execute when the current thread's
 * blocked flag is TRUE.
 */
package com.bramenia;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class ThreadCheckInterceptor implements HttpRequestInterceptor {

    public final void process(final HttpRequest request, final HttpContext context) {
        // An unset flag (null) or FALSE lets the request through.
        if (Boolean.TRUE.equals(BrameNia.sThreadBlocked.get())) {
            throw new RuntimeException("Http requests prohibited in Thread " + Thread.currentThread().getName());
        }
    }
}
