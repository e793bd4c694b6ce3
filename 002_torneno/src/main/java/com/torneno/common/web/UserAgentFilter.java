package com.torneno.common.web;

import com.torneno.ap2.LoginPageServlet;
import com.torneno.security.auth.UserAgent;
import com.google.common.base.Strings;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This filter checks if the user is using a supported user agent before letting the request
 * go through. If the user is not using a supported user agent, then it will forward the request
 * to /framework/error/outdatedbrowser.jsp, where an error page will be shown.
 */
public class UserAgentFilter implements Filter {
  private static final String ERROR_PAGE_PATH = "/framework/error/outdatedbrowser.jsp";

  @Override
  public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
    if (request instanceof HttpServletRequest) {
      HttpServletRequest httpRequest = ((HttpServletRequest) request);
      String userAgent = httpRequest.getHeader("User-Agent");
      // Set for every HTTP request, including ones that are not HTML, so pages down the chain can
      // read "isIE".
      httpRequest.setAttribute("isIE", new UserAgent(userAgent).isIeFamily());
      if (isHtmlRequest(httpRequest) && !isUserAgentSupported(userAgent)) {
        // Creates a session if none exists, so the preferred locale can be stored before the error
        // page renders.
        HttpSession session = httpRequest.getSession();
        LoginPageServlet.setPreferredLocale(httpRequest, session);
        RequestDispatcher requestDispatcher = request.getRequestDispatcher(ERROR_PAGE_PATH);
        // Forwarding ends the request here; the rest of the chain is not called.
        requestDispatcher.forward(request, response);
        return;
      }
    }
    chain.doFilter(request, response);
  }

  @Override
  public void init(FilterConfig config) {}

  @Override
  public void destroy() {}

  /**
   * Return whether the request is for an HTML page. This is done by checking the Accept header.
   * 
   * @param httpRequest HTTP request
   * @return true if the request is for an HTML page
   */
  public boolean isHtmlRequest(HttpServletRequest httpRequest) {
    String acceptType = httpRequest.getHeader("Accept");
    // A missing or empty Accept header is treated as not HTML, so such clients are never
    // redirected.
    if (Strings.isNullOrEmpty(acceptType)) {
      return false;
    }

    if (acceptType.contains("text/html")) {
      return true;
    }

    // If the client accepts anything and the request is not for CSS or javascript, we can assume it is
    // a normal user checking out the HTML file in some way
    String resource = httpRequest.getRequestURI();
    // Requests ending in /cors are not treated as HTML pages.
    return acceptType.contains("*/*") && !resource.contains(".css") && !resource.contains(".js") && !resource.endsWith("/cors");
  }

  /**
   * Return whether the user agent is supported by Appian or not.
   * 
   * @param userAgentString user agent
   * @return true if the user agent is supported
   */
  public boolean isUserAgentSupported(String userAgentString) {
    UserAgent userAgent = new UserAgent(userAgentString);
    // Mobile agents and agents that are not browsers are always allowed; only desktop browsers
    // outside the list are sent to the error page.
    return userAgent.isMobile() ||
        !userAgent.isBrowser() ||
        userAgent.isSupportedBrowser(UserAgent.Browser.CHROME, UserAgent.Browser.FIREFOX, UserAgent.Browser.SAFARI,
            UserAgent.Browser.EDGE, UserAgent.Browser.IE11, UserAgent.Browser.IE11_TRIDENT_8,
            UserAgent.Browser.MOBILE);
  }

}
