package com.torneno.common.struts;

import com.torneno.common.config.ConfigObjectRepository;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionServlet;

/**
 * A specialized ActionServlet that reads its Struts configuration files from StrutsConfig.
 */
public class AppianActionServlet extends ActionServlet
{

  @Override
  protected void initOther() throws ServletException
  {
    // The parent's setup runs first and the config value is then replaced with the file list from
    // StrutsConfig.
    super.initOther();
    StrutsConfig strutsConfig = (StrutsConfig) ConfigObjectRepository.getConfigObject(StrutsConfig.class);
    config = strutsConfig.getCommaSeparatedFiles();
  }
  
  /* (non-Javadoc)
   * @see org.apache.struts.action.ActionServlet#service(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
   */
  @Override
  protected void service(HttpServletRequest req_, HttpServletResponse resp_) throws ServletException, IOException {
    //the "*.do", "*.bg" and "*.popup" urls are dynamic and are marked as not cacheable
    String requestURI = req_.getRequestURI();
    // Only these three suffixes get the header; any other URI keeps whatever caching the container
    // applies.
    if (requestURI.endsWith(".do") || requestURI.endsWith(".bg") || requestURI.endsWith(".popup")) {
      resp_.addHeader("Cache-Control", "no-store");
    }
    super.service(req_, resp_);
  }



}
