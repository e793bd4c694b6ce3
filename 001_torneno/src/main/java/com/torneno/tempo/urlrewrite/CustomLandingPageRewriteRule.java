/*
 * Redirects a logged-in user who requests the bare context root to a landing page, keeping the
 * query string. matches only decides: it parses the path, treats the user as logged in when a
 * session already exists and a service context is found, and checks the path against a whitelist.
 * A hit returns the shared MATCH, whose execute asks CustomLandingPagesFacadeImpl from the
 * application context for the target and redirects; otherwise null lets other rules run.
 */
package com.torneno.tempo.urlrewrite;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.net.URI;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;
import org.tuckey.web.filters.urlrewrite.extend.RewriteRule;

/**
 * Redirects a user to the correct custom landing page if defined.
 *
 */
public class CustomLandingPageRewriteRule extends RewriteRule {

    // Get suite information
    private static final SuiteConfiguration SUITE_CONFIGURATION = (SuiteConfiguration) ConfigurationFactory.getConfiguration(SuiteConfiguration.class);
    private static final String CONTEXT = SUITE_CONFIGURATION.getContextPath();

    // A whitelist of stubs that are redirectable
    private static final Set<String> REDIRECTABLE_STUBS = ImmutableSet.<String> builder() //
            .add("/" + CONTEXT) //
            .add("/" + CONTEXT + "/") //
            .build();

    @Override
    public RewriteMatch matches(HttpServletRequest request, HttpServletResponse response) {
        // Parse the requested url for inspection
        URI uri;
        try {
            // A path that cannot be parsed fails the request with a RuntimeException instead of
            // falling through to other rules.
            uri = new URI(request.getRequestURI());
        } catch (URISyntaxException e) {
            throw new RuntimeException("Unparseable URI:" + e);
        }

        // Check to see if already logged in
        boolean loggedIn = request.getSession(false) != null && WebServiceContextFactory.getServiceContext(request) != null;
        // Check to see if stub is redirectable
        boolean isRedirectable = REDIRECTABLE_STUBS.contains(uri.getPath());

        // With context "suite", "/suite" and "/suite/" qualify but "/suite/tempo" does not.
        if (loggedIn && isRedirectable) {
            return MATCH;
        }
        return null;
    }

    /**
     * One stateless instance serves every request; all it needs comes from the request passed to
     * execute.
     */
    private final static RewriteMatch MATCH = new RewriteMatch() {

        @Override
        public boolean execute(HttpServletRequest request, HttpServletResponse response) throws IOException {
            CustomLandingPagesFacadeImpl facade = ApplicationContextHolder.getBean(CustomLandingPagesFacadeImpl.class);

            String newUrl = facade.getDefaultUrl(request.getRequestURI(), WebServiceContextFactory.getServiceContext(request));
            String rawQuery = request.getQueryString();
            // A request for "/suite/?a=1" is redirected to the chosen URL plus "?a=1"; with no
            // query nothing is appended.
            String suffix = rawQuery == null ? "" : "?" + rawQuery;
            response.sendRedirect(newUrl + suffix);
            return true;
        }

    };
}
