/*
 * Finds the class of the portalState tag by parsing the web app's tag library descriptor. It then
 * adds a servlet to the running context that plays the part of a JSP page. The servlet puts a
 * portal request on the request, builds a page context with Jasper's JspFactory, runs the tag
 * through its start and end calls, and prints what the tag stored. Fetching the servlet's path
 * then checks the printed user, page and portlet.
 */
package com.torneno.suiteapi.web.portal;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

import org.apache.jasper.runtime.JspFactoryImpl;
import org.apache.tomcat.util.descriptor.tld.TagXml;
import org.apache.tomcat.util.descriptor.tld.TaglibXml;
import org.apache.tomcat.util.descriptor.tld.TldParser;
import org.apache.tomcat.util.descriptor.tld.TldResourcePath;
import org.eclipse.jetty.server.handler.ContextHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.ap2.PortalRequest;

/**
 * The portal's tag portalState (WEB-INF/portal.tld), run as a JSP page runs it: found by its name
 * in the web app's tag library, given the page context of a request of a signed-in user, it stores
 * the portal state of the request in the scope named.
 */
public class PortalStateTagTest {

  @Test
  public void theTagStoresThePortalStateOfTheRequestInTheScopeNamed() throws Exception {
    ServletContext sc = WebApp.start();
    URL tld = sc.getResource("/WEB-INF/portal.tld");
    TaglibXml taglib = new TldParser(true, false, true).parse(new TldResourcePath(tld, "/WEB-INF/portal.tld"));
    String tagClass = null;
    // If several tags had this name the last one would win; if none had it, tagClass would stay
    // null and Class.forName would throw.
    for (TagXml tag : taglib.getTags()) {
      if ("portalState".equals(tag.getName())) {
        tagClass = tag.getTagClass();
      }
    }
    // The class is loaded once, outside the servlet, and a new instance is made for each request
    // through its no-argument constructor.
    Class<?> tagType = Class.forName(tagClass);
    ((ServletContextHandler) ContextHandler.getContextHandler(sc)).addServlet(new ServletHolder(new HttpServlet() {
      @Override
      protected void doGet(HttpServletRequest request, HttpServletResponse response)
          throws ServletException, IOException {
        // What the portal keeps on a request for page 7, portlet 12.
        request.setAttribute(PortalRequest.ATTRIBUTE, new PortalRequest(request, false, "7", 12L, false));
        JspFactory factory = new JspFactoryImpl();
        // The page context wraps this servlet's request and response, with a session and an
        // 8192-character buffer that flushes on its own, so the tag can reach the session scope.
        PageContext page = factory.getPageContext(this, request, response, null, true, 8192, true);
        try {
          PortalStateTag tag = (PortalStateTag) tagType.getDeclaredConstructor().newInstance();
          tag.setPageContext(page);
          tag.setVar("portal");
          tag.setScope("session");
          tag.doStartTag();
          tag.doEndTag();
          // The tag was given var "portal" and scope "session", so the state it stored is read
          // back from the session under that name.
          PortalState state = (PortalState) request.getSession().getAttribute("portal");
          page.getOut().print(state.getUser().getUsername() + " " + state.getCurrentPageId() + " "
              + state.getCurrentPortletId());
        } catch (ReflectiveOperationException | JspException e) {
          throw new ServletException(e);
        } finally {
          // The page context is handed back to the factory even when the tag fails.
          factory.releasePageContext(page);
        }
      }
    }), "/portal-state-tag");

    // The request is made as the signed-in admin, while page "7" and portlet 12 come from the
    // PortalRequest set on the request.
    assertEquals("admin 7 12", WebApp.body("/portal-state-tag"));
  }
}
