package com.torneno.rdbms.hb;

import java.sql.Connection;
import java.sql.SQLException;

import org.hibernate.jdbc.Work;

/**
 * A Hibernate work that reads the metadata of the connection's database. A failure does not
 * escape the work: it is kept, and the caller checks {@link #isValid()} or
 * {@link #getException()} before reading the result.
 */
abstract class JdbcMetadataWork implements Work {
  private Exception exception;

  @Override
  public final void execute(Connection connection) {
    try {
      // Only SQLException and RuntimeException are kept; Errors still propagate. The result holds
      // the rows read before the failure.
      read(connection);
    } catch (SQLException | RuntimeException e) {
      // A later successful run leaves this set, so one failure keeps the work invalid.
      exception = e;
    }
  }

  protected abstract void read(Connection connection) throws SQLException;

  public boolean isValid() {
    return exception == null;
  }

  /**
   * @return the failure of the work, or null if it succeeded
   */
  public Exception getException() {
    return exception;
  }
}
