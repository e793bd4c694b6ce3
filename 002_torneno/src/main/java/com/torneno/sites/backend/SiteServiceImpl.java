package com.torneno.sites.backend;

import com.torneno.sites.Site;
import com.torneno.sites.SiteDescriptor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/**
 * The sites in the primary database's table site (its id and name).
 */
public class SiteServiceImpl implements SiteService {

  private final DataSource dataSource;

  public SiteServiceImpl(DataSource dataSource) {
    this.dataSource = dataSource;
  }

  @Override
  public List<Site> get(Set<Long> ids) {
    // Null and empty give an empty list without opening a connection.
    if (ids == null || ids.isEmpty()) {
      return Collections.emptyList();
    }
    List<Site> sites = new ArrayList<>();
    // One connection and one prepared statement serve all of the ids.
    try (Connection c = dataSource.getConnection();
        PreparedStatement select = c.prepareStatement("SELECT id, name FROM site WHERE id = ?")) {
      // The sites follow the set's iteration order; ids with no row are left out. A null id fails
      // when it is unboxed.
      for (Long id : ids) {
        select.setLong(1, id);
        try (ResultSet rs = select.executeQuery()) {
          if (rs.next()) {
            sites.add(new StoredSite(rs.getLong(1), rs.getString(2)));
          }
        }
      }
    } catch (SQLException e) {
      // Unchecked, with the ids, so that callers do not have to handle SQLException.
      throw new IllegalStateException("The sites " + ids + " could not be read", e);
    }
    return sites;
  }

  /**
   * The site table keeps no URL stubs, so no site is found by one.
   */
  @Override
  public SiteDescriptor findByUrlStub(String urlStub, SiteDao.View view) {
    // The view is not used.
    return null;
  }

  /**
   * A row of the site table; the table keeps no uuid.
   */
  private static final class StoredSite implements Site {
    private final Long id;
    private final String name;

    StoredSite(Long id, String name) {
      this.id = id;
      this.name = name;
    }

    @Override
    public Long getId() {
      return id;
    }

    @Override
    public String getUuid() {
      return null;
    }

    @Override
    public String getName() {
      return name;
    }
  }
}
