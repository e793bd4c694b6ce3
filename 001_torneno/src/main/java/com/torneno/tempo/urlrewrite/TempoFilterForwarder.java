/*
 * Routes Tempo request URIs in a fixed order inside the URL rewrite filter. matches first checks
 * for the default feed URL and returns a Forward that dispatches server-side to the feed servlet.
 * Next it checks for a legacy single-entry URL and returns a match that redirects the browser to
 * the news entry URL. Any other URI goes to the superclass, which gets the HTML5 pattern, base URL
 * and index.jsp forward target through the overridden hooks. Each returned match carries values
 * captured from this request's URI.
 */
package com.torneno.tempo.urlrewrite;

import com.torneno.common.urlrewrite.AbstractFilterForwarder;
import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.shared.filters.ViewTab;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;

/**
 * Forwards Tempo html5 based URLs to index.jsp, forwards the default feed URL to the feed servlet and redirects legacy
 * entry URLs.
 *
 */
public class TempoFilterForwarder extends AbstractFilterForwarder {

    private static final String LEGACY_PROFILE_SUFFIX = "profile";

    public final static String TEMPO_ENTRY_POINT_URL = "/tempo/index.jsp";
    public final static String SUITE_TEMPO = "/" + SUITE_CONFIGURATION.getContextPath() + "/" + "tempo";

    // URI should start with SUITE_TEMPO, followed by one of the menu item suffixes or the legacy profile suffix, followed by / and anything or end of line
    private static final Pattern HTML5_URI_PATTERN = Pattern.compile("^" + SUITE_TEMPO + "/(" + Constants.MenuItem.NEWS.getSuffix() + "|" + Constants.MenuItem.TASKS.getSuffix() + "|" + Constants.MenuItem.ACTIONS.getSuffix() + "|"
            + Constants.MenuItem.SETTINGS.getSuffix() + "|" + Constants.MenuItem.RECORDS.getSuffix() + "|" + Constants.MenuItem.REPORTS.getSuffix() + "|" + LEGACY_PROFILE_SUFFIX + "|" + Constants.MenuItem.SETTINGS.getSuffix() + ")(/?|/.+)$");

    public final static String NEW_ENTRY_URL = SUITE_TEMPO + "/" + Constants.MenuItem.NEWS.getSuffix() + "/entry/";

    public final static String DEFAULT_URL = "/" + SUITE_CONFIGURATION.getContextPath() + "/" + "api/feed" + "/" + "tempo" + "/default";
    /**
     * The tail after "/default" may hold anything but a slash and becomes group 1:
     * "/suite/api/feed/tempo/defaultabc" captures "abc", the bare default URL also matches, and
     * "/suite/api/feed/tempo/default/x" does not.
     */
    private static final Pattern VALID_URI_PATTERN = Pattern.compile("^" + DEFAULT_URL + "([^/]*)?$");

    /**
     * Exactly one non-empty segment follows "entry/", so "/suite/tempo/entry/42" redirects to
     * NEW_ENTRY_URL + "42" while deeper paths fall through.
     */
    private static final Pattern LEGACY_ENTRY_URL_PATTERN = Pattern.compile("^" + SUITE_TEMPO + "/entry/([^/]+)$");

    @Override
    public RewriteMatch matches(HttpServletRequest request, HttpServletResponse response) {
        final String requestUri = request.getRequestURI();

        // The default feed URL is checked first, so it never reaches the legacy check or the
        // superclass.
        Forward f = forwardDefault(requestUri);
        if (f != null) {
            return f;
        }

        final Matcher legacyEntryUrl = LEGACY_ENTRY_URL_PATTERN.matcher(requestUri);

        if (legacyEntryUrl.matches()) {
            // The anonymous match keeps this request's matcher so execute can read the captured
            // entry id afterwards.
            return new RewriteMatch() {
                @Override
                public boolean execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                    response.sendRedirect(NEW_ENTRY_URL + legacyEntryUrl.group(1));

                    return true;
                }
            };
        }
        return super.matches(request, response);
    }

    static class Forward extends RewriteMatch {

        private final String queryString;

        public Forward(String queryString) {
            this.queryString = queryString;
        }

        @Override
        public boolean execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
            // queryString is the path tail captured by VALID_URI_PATTERN, not the HTTP query,
            // since getRequestURI leaves the query out.
            ImmutableMap<ViewTab.Parameter, String> parameters = ImmutableMap.of(ViewTab.Parameter.QUERY, queryString);
            // Removing "api/feed/" turns the menu item's link into a path under the feed servlet
            // prefix below; forwarding leaves the browser's URL unchanged.
            String url = Constants.DEFAULT_MENU_ITEM.getLinkUrl(parameters).replaceAll("api/feed/", "");
            // Forward to the feed servlet rather than redirecting
            request.getRequestDispatcher("/plugins/servlet/abdera/feed/" + url).forward(request, response);
            return true;
        }

    }

    private Forward forwardDefault(String requestUri) {
        final Matcher requestUriMatcher = VALID_URI_PATTERN.matcher(requestUri);

        // If the url doesn't match, return null
        if (!requestUriMatcher.matches()) {
            return null;
        }
        final String queryString = requestUriMatcher.group(1);

        return new Forward(queryString);
    }

    @Override
    protected boolean isValidUri(String requestUri) {
        final Matcher html5Matcher = getHtml5Matcher(requestUri);
        return html5Matcher.matches();
    }

    @Override
    protected String getForwardUrl() {
        return TEMPO_ENTRY_POINT_URL;
    }

    @Override
    protected String getBaseUrl() {
        return SUITE_TEMPO;
    }

    @Override
    protected Pattern getHtml5Pattern() {
        return HTML5_URI_PATTERN;
    }

}
