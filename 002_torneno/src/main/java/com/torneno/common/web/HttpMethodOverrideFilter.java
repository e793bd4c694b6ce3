package com.torneno.common.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * A servlet filter that allows clients to override the HTTP method of a POST request through a method override
 * header, for clients that cannot send PUT, DELETE or OPTIONS requests directly.
 */
public final class HttpMethodOverrideFilter implements Filter {

    /**
     * {@inheritDoc}.
     */
    @Override
    public void init(FilterConfig filterConfig) throws ServletException {
        // Filter init do nothing
    }

    /**
     * Wraps the {@code ServletRequest} in our own wrapper if it looks like a {@code HttpServletRequest} and is a POST.
     * Otherwise, just delegate to the next filter untouched.
     */
    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
            ServletException {
        ServletRequest filteredRequest = request;
        // Requests that are not HTTP pass through unchanged.
        if (request instanceof HttpServletRequest) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            // Only POST can be overridden, and the match is case sensitive, so "post" is not
            // wrapped.
            if ("POST".equals(httpServletRequest.getMethod())) {
                filteredRequest = new HttpMethodOverrideServletRequest(httpServletRequest);
            }
        }
        chain.doFilter(filteredRequest, response);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void destroy() {
        // Filter destroy do nothing
    }
}
