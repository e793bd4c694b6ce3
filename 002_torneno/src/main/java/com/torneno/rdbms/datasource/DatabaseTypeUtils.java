package com.torneno.rdbms.datasource;

import com.torneno.rdbms.hb.DataSourceManagerHbImpl;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The database type of a data source, read from its database once and kept.
 */
public final class DatabaseTypeUtils {
  /**
   * Keyed by full JNDI name, so the two spellings of a key share one entry.
   */
  private static final Map<String, DatabaseType> TYPES = new ConcurrentHashMap<>();

  private DatabaseTypeUtils() {
  }

  /**
   * @param dataSourceKey the key of the data source, or its JNDI name
   * @return the type of the data source's database
   * @throws AppianException if the data source can't be reached or is of no known type
   */
  public static DatabaseType getDatabaseType(String dataSourceKey) throws AppianException {
    // Normalized before the cache lookup so both spellings hit the same entry.
    String jndiName = dataSourceKey.startsWith(DataSourceManagerHbImpl.JAVA_COMP_ENV) ? dataSourceKey
        : DataSourceManagerHbImpl.JAVA_COMP_ENV + dataSourceKey;
    DatabaseType type = TYPES.get(jndiName);
    if (type != null) {
      return type;
    }
    String productName;
    // The connection is closed by try-with-resources even when reading the metadata fails. A bound
    // object that is not a DataSource shows as ClassCastException.
    try (Connection connection = ((DataSource) new InitialContext().lookup(jndiName)).getConnection()) {
      productName = connection.getMetaData().getDatabaseProductName();
    } catch (NamingException | SQLException | ClassCastException e) {
      // Failures are not cached, so the next call tries the database again.
      throw new AppianException(ErrorCode.RDBMS_DATA_SOURCE_CONNECTION_ERROR, e, new Object[] {dataSourceKey, e.getMessage()});
    }
    type = DatabaseType.forProductName(productName);
    if (type == null) {
      throw new AppianException(ErrorCode.GENERIC_ERROR, new Object[] {"The database " + productName + " of the data source " + dataSourceKey + " is of no known type"});
    }
    // Only known types are cached. Two threads may both read the database at first, but they store
    // the same type.
    TYPES.put(jndiName, type);
    return type;
  }

  public static boolean isOracle(String dataSourceKey) throws AppianException {
    return getDatabaseType(dataSourceKey) == DatabaseType.ORACLE;
  }

  public static boolean isDb2(String dataSourceKey) throws AppianException {
    return getDatabaseType(dataSourceKey) == DatabaseType.DB2;
  }
}
