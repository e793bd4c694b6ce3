package com.torneno.common.struts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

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

  @Test
  public void theBgAndPopupPathsReachTheActionsToo() throws Exception {
    // The servlet marks its three kinds of path (*.do, *.bg, *.popup) as not cacheable.
    for (String suffix : new String[] {".bg", ".popup"}) {
      HttpURLConnection c = WebApp.open("/type/config/getSystemTypesMetadata" + suffix);
      assertEquals(200, c.getResponseCode());
      assertEquals("no-store", c.getHeaderField("Cache-Control"));
      c.disconnect();
    }
  }
}
