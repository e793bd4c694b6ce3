/*
 * Attaches never-cache headers to REST and servlet API responses without rewriting anything.
 * matches inspects only the request URI and hands the header writing to ResourceDownloadUtils. It
 * always returns null, so the URL rewrite chain carries on as if this rule had not matched.
 */
package com.torneno.tempo.urlrewrite;

import com.torneno.plugins.servlet.ResourceDownloadUtils;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.annotations.VisibleForTesting;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;
import org.tuckey.web.filters.urlrewrite.extend.RewriteRule;

public class AddNoCacheHeadersToRestApiResponse extends RewriteRule {

    private static final SuiteConfiguration SUITE_CONFIGURATION = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    /**
     * These prefixes are fixed once at class load from the configured context path; with a context
     * of "suite" this one is "/suite/rest/a/".
     */
    private static final String REST_API = "/" + SUITE_CONFIGURATION.getContextPath() + "/rest/a/";
    private static final String CONTENT_REST_API = "/" + SUITE_CONFIGURATION.getContextPath() + "/rest/a/content/";
    private static final String SERVLET_API = "/" + SUITE_CONFIGURATION.getContextPath() + "/api/";

    @Override
    public RewriteMatch matches(HttpServletRequest request, HttpServletResponse response) {

        String requestUri = request.getRequestURI();
        if (shouldAddHeaderss(requestUri)) {
            new ResourceDownloadUtils().addNeverCacheHeaders(request, response);
        }

        return null; // Never performs any actual match
    }

    /**
     * With context "suite", "/suite/rest/a/tasks" and "/suite/api/feed" get the headers, while
     * "/suite/rest/a/content/img" does not because it also starts with the content prefix.
     */
    @VisibleForTesting
    protected boolean shouldAddHeaderss(String requestUri) {
        // for rest api, but excluding content api
        // for all servlet's
        return (requestUri.startsWith(REST_API) && !requestUri.startsWith(CONTENT_REST_API))
                || requestUri.startsWith(SERVLET_API);
    }
}
