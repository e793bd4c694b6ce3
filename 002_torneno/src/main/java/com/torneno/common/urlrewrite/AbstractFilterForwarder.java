/*
 * Base URL rewrite rule that, for URIs a subclass accepts, either forwards the request to a fixed
 * URL on the server or, for user agents that need it, redirects to a hash-bang form of the same
 * path. matches only decides whether the rule applies and returns a RewriteMatch; the security
 * check and the forward or redirect happen later, in that match's execute. Subclasses supply the
 * URI test, forward URL, base URL and HTML5 pattern, and may override authorization, the hash-bang
 * test and a custom redirect hook.
 */
package com.torneno.common.urlrewrite;

import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.security.authz.ActionNameResolver;
import com.torneno.security.authz.AppianAuthorizationProvider;
import com.torneno.security.authz.AuthorizationException;
import com.torneno.security.authz.AuthorizationMethodInterceptor;
import com.torneno.security.authz.AuthorizationProvider;
import com.torneno.security.authz.NoOpMethodInvocation;
import com.torneno.services.ServiceContext;
import com.torneno.services.WebServiceContextFactory;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ExceptionUtil;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.tuckey.web.filters.urlrewrite.extend.RewriteMatch;
import org.tuckey.web.filters.urlrewrite.extend.RewriteRule;

public abstract class AbstractFilterForwarder extends RewriteRule {
  private static final Logger LOG = Logger.getLogger(AbstractFilterForwarder.class);

  /**
   * Loaded once at class initialization and shared with subclasses; this class itself does not
   * read it.
   */
  protected static final SuiteConfiguration SUITE_CONFIGURATION = ConfigurationFactory.getConfiguration(SuiteConfiguration.class);

  /**
   * Validate the uri being requested to make sure it applies to this redirect and needs to be redirected.
   */
  protected abstract boolean isValidUri(final String uri);

  /**
   * @return - The URL to forward any matches to.
   */
  protected abstract String getForwardUrl();

  protected abstract String getBaseUrl();

  protected abstract Pattern getHtml5Pattern();

  /**
   * Creates a new Matcher on each call, so each request gets its own matcher state.
   */
  protected Matcher getHtml5Matcher(String requestUri) {
    return getHtml5Pattern().matcher(requestUri);
  }

  @Override
  public RewriteMatch matches(final HttpServletRequest request, final HttpServletResponse response) {
    final String requestUri = request.getRequestURI();
    // Stays null, meaning the rule does not apply, when the URI is rejected or when a hash-bang
    // client's URI does not fully match the HTML5 pattern.
    RewriteMatch match = null;
    if (isValidUri(requestUri)) {
      final String userAgent = request.getHeader("User-Agent");
      // A non-null custom redirect wins and skips both built-in paths.
      match = doCustomRedirect(requestUri, userAgent);
      if (match == null) {
        if (requiresHashBang(userAgent)) {
          final Matcher html5Matcher = getHtml5Matcher(requestUri);
          // The matcher is captured by the match below, so its groups from this matches() call are
          // read later in execute.
          if (html5Matcher.matches()) {
            match = new RewriteMatch() {
              @Override
              public boolean execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
                if (checkSecurity(request)) {
                  final int groupCount = html5Matcher.groupCount();
                  StringBuilder hash = new StringBuilder();
                  // Group 0 is skipped and groups 1..n are joined with no separator, so groups
                  // "records" and "/view" give the base URL + /#!/records/view.
                  for (int i = 1; i <= groupCount; i++) {
                    hash.append(html5Matcher.group(i));
                  }
                  response.sendRedirect(getBaseUrl() + "/#!/" + hash);
                } else {
                  response.sendError(HttpServletResponse.SC_FORBIDDEN);
                }
                return true;
              }
            };
          }
        } else {
          match = new RewriteMatch() {
            @Override
            public boolean execute(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
              if (checkSecurity(request)) {
                // The forward happens server-side through the request dispatcher, so the client's
                // URL stays the same.
                request.getRequestDispatcher(getForwardUrl()).forward(request, response);
              } else {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
              }
              return true;
            }
          };
        }
      }
    }
    return match;
  }

  protected final boolean checkSecurity(HttpServletRequest request) {
    // With the default requiresAuthorization returning false, every request passes without
    // consulting the authorization provider.
    if (requiresAuthorization(request)) {
      return authorize(request);
    } else {
      return true;
    }
  }

  /**
   * whether the redirect will be secured with authorization or not.
   * If you return false, no authorization happens.
   * By default, authorization is NOT required.
   */
  protected boolean requiresAuthorization(HttpServletRequest request) {
    return false;
  }

  /**
   * The name of the authorization action that applies to this redirect.
   * Unless overridden in your subclass, this will be the fully qualified class name of your class.
   */
  protected String getAuthorizationActionName(HttpServletRequest request) {
    return this.getClass().getName();
  }

  private final boolean authorize(final HttpServletRequest request) {
    final AuthorizationProvider authzProvider = getAuthorizationProvider();
    // Used here only for the debug message about the denied user.
    final ServiceContext serviceContext = getServiceContext(request);
    final SecurityContextProvider secCtxProvider = SpringSecurityContextHelper.getSecurityContextProvider();
    // Ignores the invocation and names the action from the request, which by default is the
    // concrete subclass's class name.
    final ActionNameResolver actionNameResolver = new ActionNameResolver() {
      public String getActionName(MethodInvocation invocation) {
        return getAuthorizationActionName(request);
      }
    };
    final MethodInterceptor interceptor =
        new AuthorizationMethodInterceptor(authzProvider, secCtxProvider, "uri-filter", actionNameResolver);
    final MethodInvocation invocation = new NoOpMethodInvocation();

    try {
      // The interceptor signals denial by throwing; returning normally with the no-op invocation
      // means the user is authorized.
      interceptor.invoke(invocation);
      return true;
    } catch (AppianRuntimeException e) {
      // Only an exception whose delegate is an AuthorizationException becomes a false result; any
      // other one propagates.
      if (ExceptionUtil.isDelegateInstanceOf(e, AuthorizationException.class)) {
        if (LOG.isDebugEnabled()) {
          LOG.debug(
              "The user " + serviceContext + " is not authorized to access the uri " + request.getRequestURI(),
              e);
        }
        return false;
      } else {
        throw e;
      }
    } catch (RuntimeException e) {
      // Unchecked exceptions are rethrown as they are, so only checked throwables from invoke get
      // wrapped below.
      throw e;
    } catch (Throwable t) {
      throw new RuntimeException(t);      
    }
  }

  protected ServiceContext getServiceContext(final HttpServletRequest request) {
    return WebServiceContextFactory.getServiceContext(request);
  }

  private AuthorizationProvider getAuthorizationProvider() {
    return new AppianAuthorizationProvider();
  }

  /**
   * Override to inform AbstractFilterForwarder on behalf of the requesting client whether a hash-bang url is required
   */
  protected boolean requiresHashBang(String userAgent) {
    // By default hash-bang is needed only for a non-blank User-Agent containing MSIE; a missing
    // header takes the forward path.
    return StringUtils.isNotBlank(userAgent) && (userAgent.contains("MSIE"));
  }

  protected RewriteMatch doCustomRedirect(final String requestUri, final String userAgent) {
    return null;
  }
}
