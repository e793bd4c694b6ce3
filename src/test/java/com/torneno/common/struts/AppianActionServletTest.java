package com.torneno.common.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.common.config.ConfigObjectRepository;

public class AppianActionServletTest {

  @Test
  public void theStartLoadsTheConfigObjectsAndStrutsServesTheDoPaths() throws Exception {
    WebApp.start();
    // ConfigurationLoader built the repository from config.xml; StrutsConfig found the files by pattern.
    StrutsConfig struts = (StrutsConfig) ConfigObjectRepository.getConfigObject(StrutsConfig.class);
    assertEquals("/WEB-INF/conf/struts-config.xml", struts.getCommaSeparatedFiles());
    // A *.do path reaches the action servlet, which knows no action of that name.
    assertTrue(WebApp.body("/no-such-action.do").contains("Invalid path"));
  }
}
