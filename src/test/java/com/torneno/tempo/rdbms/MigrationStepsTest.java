package com.torneno.tempo.rdbms;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The database migration steps: the changelog that web.xml names runs at start against the primary
 * database (the in-memory H2 of jetty-env.xml), custom changes included.
 */
public class MigrationStepsTest {

  @Test
  public void changelogRunsTheSitePageNameStepsAtStart() throws Exception {
    // Both changesets have to be recorded as executed, not just present in the changelog.
    assertEquals("EXECUTED", execType("populate-site-page-name"));
    assertEquals("EXECUTED", execType("populate-static-site-page-name"));
  }

  private static String execType(String changeSetId) throws Exception {
    WebApp.start();
    // The URL has to match the web app's; DB_CLOSE_DELAY=-1 keeps the in-memory database alive
    // between connections in this JVM.
    try (Connection c = DriverManager.getConnection("jdbc:h2:mem:appian;DB_CLOSE_DELAY=-1;MODE=LEGACY", "sa", "");
        PreparedStatement ps = c.prepareStatement("SELECT exectype FROM databasechangelog WHERE id = ?")) {
      ps.setString(1, changeSetId);
      try (ResultSet rs = ps.executeQuery()) {
        // If the changeset has no row, the read below throws instead of returning a value.
        rs.next();
        return rs.getString(1);
      }
    }
  }
}
