package com.torneno.tempo.urlrewrite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import org.junit.Test;

import com.torneno.WebApp;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;

/**
 * The custom landing page rule of urlrewrite.xml sends a signed-in user who asks for the suite's
 * root to the start page of the user's group, else to the default landing page.
 */
public class CustomLandingPageRuleTest {

  /**
   * Redirects are not followed, so the rule's own 302 and its Location header are what is read.
   * The connection is always disconnected, even when the status is not 302.
   */
  private static String location(String path) throws Exception {
    HttpURLConnection c = WebApp.open(path);
    c.setInstanceFollowRedirects(false);
    try {
      assertEquals(302, c.getResponseCode());
      return c.getHeaderField("Location");
    } finally {
      c.disconnect();
    }
  }

  @Test
  public void theSuitesRootRedirectsToTheGroupsStartPageElseToTheDefaultOne() throws Exception {
    WebApp.start();
    String base = ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getBaseUri();
    // The query string of the root request is kept on the redirect.
    assertEquals(base + "/tempo?tab=news", location("/?tab=news"));
    // a path below the suite's root is not its root: not redirected
    HttpURLConnection other = WebApp.open("/suitex/?a=b");
    other.setInstanceFollowRedirects(false);
    assertNotEquals(302, other.getResponseCode());
    other.disconnect();
    // the administrator is a member of Tempo Users, the group with id 2 (initial data)
    try (Connection db = DriverManager.getConnection("jdbc:h2:mem:appian;DB_CLOSE_DELAY=-1;MODE=LEGACY", "sa", "")) {
      // This row exists only for the next assertion. The finally block removes every landing page
      // of group 2, so later requests get the default again.
      try (PreparedStatement ps = db.prepareStatement("INSERT INTO grp_landing_page (group_id, url, priority) VALUES (2, '/tempo/records', 1)")) {
        ps.executeUpdate();
      }
      try {
        assertEquals(base + "/tempo/records", location("/"));
      } finally {
        try (PreparedStatement ps = db.prepareStatement("DELETE FROM grp_landing_page WHERE group_id = 2")) {
          ps.executeUpdate();
        }
      }
    }
  }
}
