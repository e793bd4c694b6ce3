package com.torneno.common.lucene;

import org.apache.log4j.Logger;

/**
 * The logs of the Lucene searches.
 */
public final class Loggers {

  /**
   * One line per search: {@link QueryLogData} at info level for full-text searches, with the
   * result ids at debug level for every search.
   */
  public static final Logger QUERY_LOG = Logger.getLogger("com.torneno.common.lucene.query");

  /**
   * Holds only the logger constant, so it is never instantiated.
   */
  private Loggers() {
  }
}
