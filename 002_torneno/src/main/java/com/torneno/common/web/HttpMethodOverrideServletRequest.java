package com.torneno.common.web;

import com.google.common.collect.ImmutableSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Delegates all the calls to the original request and overrides the call to {@code HttpServletRequest#getMethod()}
 * with the value provided by any of the {@code HTTP_METHOD_OVERRIDE_HEADERS}.
 */
final class HttpMethodOverrideServletRequest extends HttpServletRequestWrapper {

    private final String method;
    /**
     * Set iteration order follows insertion order, so X-HTTP-Method-Override is checked first.
     */
    private final ImmutableSet<String> HTTP_METHOD_OVERRIDE_HEADERS = ImmutableSet.of("X-HTTP-Method-Override",
            "X-HTTP-Method", "X-METHOD-OVERRIDE");
    private static final ImmutableSet<String> SUPPORTED_OVERRIDE_METHODS = ImmutableSet.of("PUT", "DELETE", "OPTIONS");

    public HttpMethodOverrideServletRequest(HttpServletRequest request) {
        super(request);
        // Resolved once in the constructor so that every getMethod call returns the same value.
        this.method = resolveMethod();
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * Resolve the method as if it was overwritten by one of the headers provided in {@code HTTP_METHOD_OVERRIDE_HEADERS}.
     * This method should be called only once as soon as possible and the result must be saved.
     */
    protected String resolveMethod() {
        for (String overrideHeaderName : HTTP_METHOD_OVERRIDE_HEADERS) {
            String headerValue = getHeader(overrideHeaderName);
            if (headerValue == null) {
                continue;
            }
            // The check ignores case, and the method is returned in upper case, so "put" becomes
            // "PUT".
            if (SUPPORTED_OVERRIDE_METHODS.contains(headerValue.toUpperCase())) {
                // the method is supported by the method override header
                return headerValue.toUpperCase();
            }

            // An override header is present but the provided method is not supported
            break;
        }

        // No method override header was found
        return super.getMethod();
    }
}
