package com.torneno.urt.persistence;

import java.util.Date;

/**
 * The response times that users' requests took, kept in the primary database for the metrics.
 */
public interface UserResponseTimeService {

  /**
   * Deletes the response times that are older than they are kept for.
   */
  void deleteExpiredResponseTimes();

  /**
   * Deletes the response times recorded between the two dates beyond the number kept for that
   * period.
   *
   * @param runId tags the log lines of this cleanup
   */
  void deleteExcessResponseTimes(Date from, Date to, String runId);
}
