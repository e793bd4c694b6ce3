package com.torneno.rdbms.datasource;

import com.torneno.rdbms.hb.DataSourceManagerHbImpl;

import java.util.Optional;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * The data sources of the application server, by name: a name is looked up in the web
 * application's JNDI environment ({@code java:comp/env/}), whether or not it is given with that
 * prefix.
 */
public class CompositeDataSourceProvider {

  /**
   * @return the data source with the name, or empty when the environment has none
   * @throws NamingException when the environment can't be read
   */
  public Optional<DataSource> get(String name) throws NamingException {
    // Both "jdbc/X" and the same name with the java:comp/env/ prefix look up the same entry.
    String jndiName = name.startsWith(DataSourceManagerHbImpl.JAVA_COMP_ENV) ? name
        : DataSourceManagerHbImpl.JAVA_COMP_ENV + name;
    try {
      Object found = new InitialContext().lookup(jndiName);
      // A name bound to something other than a DataSource also gives empty. Other naming failures
      // reach the caller.
      return found instanceof DataSource ? Optional.of((DataSource) found) : Optional.empty();
    } catch (NameNotFoundException e) {
      return Optional.empty();
    }
  }
}
