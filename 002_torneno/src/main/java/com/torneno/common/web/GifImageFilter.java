package com.torneno.common.web;

import com.torneno.common.util.GifImageSniffer;
import com.torneno.process.design.presentation.SmartServiceIconRewriteRule;

import java.io.IOException;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This Filter controls the Content-Type of the response:
 * <ul>
 * <li>for known GIF files in Appian's webapps, the content type found by the {@link GifImageSniffer} is forced and
 * any content type set further down the chain is ignored; and</li>
 * <li>for smart service icon URLs (see {@link SmartServiceIconRewriteRule}), any content type set further down the
 * chain is ignored.</li>
 * </ul>
 */
public class GifImageFilter implements Filter {

  /**
   * Only paths under these prefixes with at least one more character are checked on disk; a bare
   * "/portal/img" does not match because ".+" needs one more character.
   */
  private static final Pattern validUriPattern = Pattern.compile("^(/process/designer|/process/img|/portal/img|/applications|" +
    "/components|/personalization).+");

  private static final GifImageSniffer sniffer = new GifImageSniffer(GifImageSniffer.ContentType.IMAGE_GIF);

  public GifImageFilter() {}

  @Override
  public void init(FilterConfig filterConfig) throws ServletException {}
  
  @Override
  public void destroy() {}

  @Override
  public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain) throws IOException, ServletException {
   
    HttpServletRequest request = (HttpServletRequest) req;

    HttpServletResponse realResponse = (HttpServletResponse) res;

    ServletResponse response = realResponse;

    String servletPath = request.getServletPath();



    // Icon requests always get the wrapper, so any content type set downstream is dropped without
    // one being forced here.
    if (SmartServiceIconRewriteRule.getSmartServiceIconRequestMatcher(servletPath).matches()) {

        response = new GifImageFilterResponseWrapper(realResponse);
    }

    else {
      GifImageFilterResponseWrapper gifImageFilterResponseWrapper = new GifImageFilterResponseWrapper(realResponse);
      // The cached lookup comes first so the disk lookup runs only for paths the cache has no type
      // for.
      String contentType = sniffer.getCachedContentType(servletPath);
      if(null== contentType && validUriPattern.matcher(servletPath).matches()) {
          // We need to re-type some known GIFs, so check file on disk
          String realFilePath = request.getServletContext().getRealPath(servletPath);
          // getRealPath returns null when the path cannot be mapped to a file, for example in an
          // unpacked or archived deployment, so the disk check is skipped.
          if (null != realFilePath) {
            contentType = sniffer.getContentType(realFilePath);
          }
      }
      // With no content type found the plain response goes on, so downstream code keeps control of
      // the type.
      if (null != contentType) {
          gifImageFilterResponseWrapper.forceContentType(contentType);
          response = gifImageFilterResponseWrapper;
      }
    }

    chain.doFilter(req, response);
    
  }

  
}
