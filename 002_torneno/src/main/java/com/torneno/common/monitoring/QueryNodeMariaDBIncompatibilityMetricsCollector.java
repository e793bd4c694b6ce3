/*
 * Scans the SQL text of query-database nodes for MySQL-specific syntax and counts how many SQL
 * values use each kind. It empties a fixed log file, compiles one case-insensitive pattern per
 * token, and fetches the node parameters for the configured data source. It then tests every
 * String-typed value against three pattern sets and logs each hit with the process model name and
 * the full SQL. The three counts and their sum are returned as a metrics object.
 */
package com.torneno.common.monitoring;

import com.torneno.process.design.ExtendedProcessDesignService;
import com.torneno.rdbms.config.DataConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.process.ActivityClassParameterSchema;
import com.torneno.type.AppianTypeLong;
import com.google.common.base.Preconditions;

import java.io.RandomAccessFile;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class QueryNodeMariaDBIncompatibilityMetricsCollector {

  public static final Logger DETAILED_LOG = Logger.getLogger("com.torneno.common.monitoring.query-node-mariadb-incompatibility");

  private static final String[] JSON_OPERATORS = new String[]{
      "->",
      "->>",
  };

  private static final String[] RESERVED_KEYWORDS = new String[]{
      "OVER",
      "ROWS",
      "RECURSIVE",
  };

  private static final String[] MYSQL_SPECIFIC_FUNCS = new String[]
      {
          "GTID_SUBSET",
          "GTID_SUBTRACT",
          "WAIT_FOR_EXECUTED_GTID_SET",
          "WAIT_UNTIL_SQL_THREAD_AFTER_GTIDS",
          "DISTANCE",
          "MBRCOVEREDBY",
          "ST_BUFFER_STRATEGY",
          "ST_DISTANCE_SPHERE",
          "ST_GeoHash",
          "ST_IsValid",
          "ST_LatFromGeoHash",
          "ST_LongFromGeoHash",
          "ST_PointFromGeoHash",
          "ST_SIMPLIFY",
          "ST_VALIDATE",
          "RANDOM_BYTES",
          "RELEASE_ALL_LOCKS",
          "VALIDATE_PASSWORD_STRENGTH",
          "ANY_VALUE",
      };

  private final ExtendedProcessDesignService epds;

  public QueryNodeMariaDBIncompatibilityMetricsCollector(ExtendedProcessDesignService epds) {
    // Fails fast with NullPointerException when no service is given.
    this.epds = Preconditions.checkNotNull(epds);
  }

  /**
   * Getting all the query database nodes parameter value for the cloud provider data source key.
   * @return Array of query database node parameter queries
   */
  protected ActivityClassParameterQuery[] getActivityClassParameterQueries() {
    // Because this method is protected, a subclass can override it to supply queries without
    // reading configuration.
    DataConfiguration dataConfiguration = ConfigurationFactory.getConfiguration(DataConfiguration.class);
    String cloudProvidedDataSourceKey = dataConfiguration.getCloudProvidedDataSourceKey();
    return epds.getAllSqlQueryActivityClassParameterSchemata(cloudProvidedDataSourceKey);
  }

  /**
   * Check for SQL incompatibilities for MariaDB.
   * Collect MySQL JSON operators, functions and reserved keyword usage.
   */
  public QueryNodeMariaDBIncompatibilityMetrics getQueryNodeMariaDBIncompatibilityMetrics() {

    truncateDetailedLog();

    int jsonOperatorCount = 0;
    int resKeywordsCount = 0;
    int incompatibleFunctionsCount = 0;

    // A JSON operator must be followed by a quote and a $, so "col->'$.a'" matches while "a->b"
    // does not. For "col->>'$.a'" only the "->>" pattern matches, since the character after "->"
    // is ">".
    Pattern[] operatorPatterns = compilePatterns(JSON_OPERATORS, "", "[\\'\\\"]\\$");
    // Word boundaries are required on both sides, so "rows between" matches but "ROWSET" does not.
    Pattern[] resKeywordsPatterns = compilePatterns(RESERVED_KEYWORDS, "\\b", "\\b");
    // A function counts only when it is called: "any_value (x)" matches, while "ANY_VALUE" with no
    // parenthesis after it does not.
    Pattern[] incompFunctionsPatterns = compilePatterns(MYSQL_SPECIFIC_FUNCS, "\\b", "\\b\\s*\\(");

    ActivityClassParameterQuery[] acpqs = getActivityClassParameterQueries();

    for (ActivityClassParameterQuery acpq : acpqs) {
        ActivityClassParameterSchema[] acps = acpq.getActivityClassParameterSchema();
        for (ActivityClassParameterSchema acp : acps) {
          // Only String-typed parameters are treated as SQL. String.valueOf turns a null value
          // into the text "null", which matches none of the patterns.
          if (AppianTypeLong.STRING.equals(acp.getInstanceType())) {
            String processModelName = acpq.getProcessModelName();
            String sql = String.valueOf(acp.getValue());
            // Each category adds at most one per SQL value, so a query using both OVER and ROWS
            // raises resKeywordsCount by one. The three categories are independent, so one query
            // can add up to three to the total.
            if (matchPatternAndLog(processModelName, sql, operatorPatterns, JSON_OPERATORS)) {
              jsonOperatorCount++;
            }
            if (matchPatternAndLog(processModelName, sql, resKeywordsPatterns, RESERVED_KEYWORDS)) {
              resKeywordsCount++;
            }
            if (matchPatternAndLog(processModelName, sql, incompFunctionsPatterns, MYSQL_SPECIFIC_FUNCS)) {
              incompatibleFunctionsCount++;
            }
          }
        }
    }

    int totalCount = jsonOperatorCount + incompatibleFunctionsCount + resKeywordsCount;

    return new QueryNodeMariaDBIncompatibilityMetrics(totalCount, jsonOperatorCount, incompatibleFunctionsCount, resKeywordsCount);
  }

  /**
   * Truncate the query node mariadb incompatibility logs.
   *
   */
  private static void truncateDetailedLog() {
    // Mode "rw" creates the file if it is absent, and setLength(0) drops any earlier contents.
    try (RandomAccessFile logFile = new RandomAccessFile("/usr/local/appian/ae/logs/query_node_mariadb_incompatibility.log","rw")) {
      logFile.setLength(0);
    } catch (Exception ex) {
      // Intentionally captured and suppressed. If there is an error preventing us from truncating the log it should not
      // otherwise impact this product.
    }
  }

  /**
   * Match patterns and log issues.
   *
   */
  private boolean matchPatternAndLog(String processModelName, String sql, Pattern[] patterns, String[] tokens) {
    // Stops at the first matching pattern in array order, so only that token is logged. tokens[i]
    // names patterns[i] because compilePatterns keeps both arrays in step.
    for (int i = 0; i<patterns.length; i++) {
      if (patterns[i].matcher(sql).find()) {
        DETAILED_LOG.info("Process Model " + processModelName +
            ": Found usage of " + tokens[i] + " in Query Database Node SQL - " + sql);
        return true;
      }
    }
    return false;
  }

  /**
   * Compile each token with prefix and suffix as a case-insensitive pattern.
   * @return Pattern[]
   */
  private static Pattern[] compilePatterns(String[] tokens, String prefix, String suffix) {
    Pattern[] patterns = new Pattern[tokens.length];
    for (int i=0; i<tokens.length; i++) {
      // Tokens go into the regex unquoted, and the tokens listed here contain no characters that
      // act as metacharacters in these positions.
      patterns[i] = Pattern.compile(prefix + tokens[i] + suffix, Pattern.CASE_INSENSITIVE);
    }
    return patterns;
  }

}
