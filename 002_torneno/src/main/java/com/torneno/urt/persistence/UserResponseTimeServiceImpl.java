/*
 * Deletes rows of user_response_time over plain JDBC in two ways: by age, removing rows recorded
 * before now minus the retention days, and by count, keeping only the newest configured number of
 * rows within a given time window. Each call opens and closes its own connection from the data
 * source and turns any SQLException into an IllegalStateException.
 */
package com.torneno.urt.persistence;

import com.torneno.urt.cfg.UserResponseTimeConfiguration;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * The response times in the primary database's table user_response_time (one row a response,
 * with the time it was recorded).
 */
public class UserResponseTimeServiceImpl implements UserResponseTimeService {
  private static final Logger LOG = Logger.getLogger(UserResponseTimeServiceImpl.class);

  private final DataSource dataSource;
  private final UserResponseTimeConfiguration configuration;

  public UserResponseTimeServiceImpl(DataSource dataSource, UserResponseTimeConfiguration configuration) {
    this.dataSource = dataSource;
    this.configuration = configuration;
  }

  @Override
  public void deleteExpiredResponseTimes() {
    // With a retention of 30 days, a row recorded 31 days ago falls before this cutoff and is
    // deleted; the comparison in the query is strict, so a row recorded exactly at the cutoff is
    // kept.
    Timestamp oldestKept = new Timestamp(
        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(configuration.getResponseTimeRetentionDays()));
    // The try-with-resources closes the statement and then the connection, even when the update
    // fails.
    try (Connection c = dataSource.getConnection();
        PreparedStatement delete = c.prepareStatement("DELETE FROM user_response_time WHERE recorded_at < ?")) {
      delete.setTimestamp(1, oldestKept);
      int deleted = delete.executeUpdate();
      LOG.debug("Deleted " + deleted + " response times recorded before " + oldestKept);
    } catch (SQLException e) {
      throw new IllegalStateException("The expired response times could not be deleted", e);
    }
  }

  @Override
  public void deleteExcessResponseTimes(Date from, Date to, String runId) {
    int kept = configuration.getMaxResponseTimesPerCleanupPeriod();
    // The window is half-open (from inclusive, to exclusive), so back-to-back windows never share
    // a row.
    try (Connection c = dataSource.getConnection();
        PreparedStatement select = c.prepareStatement(
            "SELECT id FROM user_response_time WHERE recorded_at >= ? AND recorded_at < ? ORDER BY recorded_at DESC, id DESC");
        PreparedStatement delete = c.prepareStatement("DELETE FROM user_response_time WHERE id = ?")) {
      select.setTimestamp(1, new Timestamp(from.getTime()));
      select.setTimestamp(2, new Timestamp(to.getTime()));
      // the newest ones of the period are kept
      List<Long> excess = new ArrayList<>();
      try (ResultSet rs = select.executeQuery()) {
        // Rows arrive newest first, with ties broken by id, so the first kept rows are skipped and
        // every later id is collected; with kept 10000 and 10003 rows in the window, the three
        // oldest are deleted.
        for (int row = 0; rs.next(); row++) {
          if (row >= kept) {
            excess.add(rs.getLong(1));
          }
        }
      }
      for (Long id : excess) {
        delete.setLong(1, id);
        delete.addBatch();
      }
      // With no excess rows no batch is run, but the count of 0 is still logged.
      if (!excess.isEmpty()) {
        delete.executeBatch();
      }
      LOG.info("URT deleted " + excess.size() + " excess response times between " + from + " and " + to + " [" + runId + "]");
    } catch (SQLException e) {
      throw new IllegalStateException("The excess response times could not be deleted [" + runId + "]", e);
    }
  }
}
