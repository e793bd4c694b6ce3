/*
 * Answers every GET with status 200 and an empty body, after tagging the request with a
 * "no-access-log" attribute.
 */
package com.torneno.common.healthcheck;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HealthcheckServlet extends HttpServlet {

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) {
    req.setAttribute("no-access-log","true");
    resp.setStatus(HttpServletResponse.SC_OK);
  }

}
