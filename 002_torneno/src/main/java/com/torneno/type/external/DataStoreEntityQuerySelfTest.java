/*
 * Samples each data store entity through DataStoreEntityQuerySampler, logs one detail row per
 * entity, and reports totals as data points. Before querying, it reads the results CSV from
 * earlier runs. Entities listed there with a timeout or SQL failure are not queried again. An
 * other failure on an entity with no earlier failure counts as new, unless the file had no rows.
 * Layout takes its column names from CsvColumn in declared order, which is also the order in which
 * log passes its values.
 */
package com.torneno.type.external;

import com.torneno.common.logging.CsvLayout;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.selftest.api.SelfTest;
import com.torneno.selftest.api.SelfTestRunContext;
import com.torneno.selftest.api.SelfTestStatus;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.SQLSyntaxErrorException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.QueryTimeoutException;
import org.slf4j.LoggerFactory;

/**
 * Will run a sample query on each data store entity and report the totals. Failures recorded in the previous run's results file are used
 * to skip entities that previously timed out or hit a SQL failure, and to flag entities that fail unexpectedly for the first time.
 */
public class DataStoreEntityQuerySelfTest extends SelfTest {

  private static final String TEST_NAME = "Data Store Entity Query Test";
  private static final org.slf4j.Logger LOG = LoggerFactory.getLogger(DataStoreEntityQuerySelfTest.class);

  private static final org.apache.log4j.Logger SELF_TEST_DETAILS_LOG =
      org.apache.log4j.Logger.getLogger("com.torneno.type.external.query-entity-self-test-details");

  /**
   * Joins the AE_LOGS system property with a fixed file name; getPreviousFailures and
   * hasPreviousResults both read this path.
   */
  public static final String QUERY_ENTITY_RESULTS_CSV_FILE = System.getProperty("AE_LOGS") + "/query-entity-self-test.csv";

  private final DataStoreEntityQuerySampler querySampler;

  public DataStoreEntityQuerySelfTest(DataStoreEntityQuerySampler dataStoreEntityQuerySampler) {
    super(TEST_NAME, "AN-202613");
    this.querySampler = dataStoreEntityQuerySampler;
  }

  static enum DataPoints {
    TOTAL_TYPES,
    TOTAL_TYPES_SUCCESS,
    TOTAL_TYPES_FAIL,
    TOTAL_RETRIEVED,
    TOTAL_COUNT,
    TOTAL_TIMEOUTS,
    TOTAL_SQL_FAILURES,
    TOTAL_OTHER_FAILURES,
    TOTAL_UNEXPECTED_NEW_FAILURES,
    TOTAL_TIME_MS,
  }

  /**
   * Declaration order matters. getAllColumns returns the names in this order, and
   * getPreviousFailures reads columns by ordinal, so reordering or inserting a constant changes
   * what each read returns.
   */
  enum CsvColumn {
    DATA_STORE_ENTITY_ID("Data Store Entity ID"),
    DATA_STORE_ENTITY_UUID("Data Store Entity UUID"),
    DATA_STORE_NAME("Data Store Name"),
    DATA_STORE_ENTITY_NAME("Data Store Entity Name"),
    DATA_SUBSET_COUNT("Data Subset Count"),
    TOTAL_COUNT("Total Count"),
    QUERY_FAILURE_REASON("QueryFailure Reason");

    public final String columnName;

    CsvColumn(String columnName) {
      this.columnName = columnName;
    }

    public String getColumnName() {
      return columnName;
    }

    public static List<String> getAllColumns() {
      return Arrays.stream(values())
          .map(x -> x.getColumnName())
          .collect(Collectors.toList());
    }
  }

  /**
   * Each reason is written out with name() and read back with valueOf, so renaming a constant
   * makes older rows fail to parse.
   */
  enum QueryFailureReason {
    TIMEOUT,
    SQL_FAILURE,
    OTHER_FAILURE,
    NONE
  }

  /**
   * Returns FAIL only when an exception escapes the per-entity handling, for example from
   * getEntities or getPreviousFailures. Failures on individual entities, however many, still end
   * in PASS once the data points are logged.
   */
  public SelfTestStatus runSelfTest(SelfTestRunContext context) {
    long totalTypes = 0;
    long totalTypesSuccess = 0;
    long totalTypesFail = 0;
    long totalRetrieved = 0;
    long totalCount = 0;

    long totalTimeouts = 0;
    long totalSqlFailures = 0;
    long totalOtherFailures = 0;
    long totalUnexpectedNewFailures = 0;

    long totalTimeNanos = 0;

    try {
      // Retrieve all the entities for which this self test will query against.
      final List<DataStoreEntityQuerySampler.DataStoreEntity> entities =
          SpringSecurityContextHelper.runAsAdmin(querySampler::getEntities);

      // We only want to report *new* failures on subsequent self tests, and not flag previously flagged failing datatypes.
      // Retrieve previous query failures so we know which tables have failures that we can filter out.
      Map<String, QueryFailureReason> previousFailures = getPreviousFailures();
      // If running this test for the first time, we don't have any results from the past, so no failure counts as a new one.
      boolean isInitialRun = !hasPreviousResults();
      List<String> entitiesWithUnexpectedFailures = new ArrayList<>();

      for (final DataStoreEntityQuerySampler.DataStoreEntity entity : entities) {
        totalTypes++;

        String entityName = entity.entity.getName();
        String entityUuid = entity.entity.getUuid();
        // An entity missing from the previous failures gets NONE and is queried; this includes
        // every entity when the file could not be read.
        QueryFailureReason queryFailureReason = previousFailures.getOrDefault(entityUuid, QueryFailureReason.NONE);
        // Whether the latest run recorded any failure for this entity
        boolean entityHasPreviouslyFailed = (queryFailureReason != QueryFailureReason.NONE);

        try {
          // Entities that previously timed out or hit a SQL failure are not queried again; their previous failure reason is logged.
          if (entityHasPreviouslyFailed && queryFailureReason != QueryFailureReason.OTHER_FAILURE) {
            // A skipped entity counts in totalTypes but in neither success nor fail. Its old
            // reason is logged again so the next run still finds it and skips it again; a TIMEOUT
            // row therefore stays TIMEOUT without any further query.
            log(entity, totalTypes, -1, -1, queryFailureReason);
            continue;
          }

          final DataStoreEntityQuerySampler.QuerySampleResult querySampleResult =
              SpringSecurityContextHelper.runAsAdmin(() -> querySampler.takeSample(entity));
          long currentRetrieved = querySampleResult.dataSubset.getData().size();
          long currentTotal = querySampleResult.dataSubset.getTotalCount();

          totalRetrieved += currentRetrieved;
          totalCount += currentTotal;
          totalTypesSuccess++;
          // Only successful samples add time, so TOTAL_TIME_MS leaves out failed and skipped
          // entities.
          totalTimeNanos += querySampleResult.nanos;

          // report query results on a per-entity basis
          log(entity, totalTypes, currentRetrieved, currentTotal, QueryFailureReason.NONE);
        } catch (final Exception e) {
          LOG.error("Failed to query entity: {}", entityName, e);
          totalTypesFail++;

          // indexOfType searches the whole cause chain and matches subclasses too, so a wrapped
          // timeout is still found. Timeout is checked first, so a chain holding both kinds counts
          // as a timeout.
          if (ExceptionUtils.indexOfType(e, QueryTimeoutException.class) != -1) {
            LOG.error(String.format("Query Timeout querying entity [%s] during DataStoreEntityQuerySamplerSelfTest: %s",
                entityName, e.getMessage()));
            // The -1 counts mean no rows were fetched. The reason logged here decides whether the
            // next run queries this entity again.
            log(entity, totalTypes, -1, -1, QueryFailureReason.TIMEOUT);
            totalTimeouts++;
          } else if (ExceptionUtils.indexOfType(e, SQLSyntaxErrorException.class) != -1) {
            LOG.error(String.format("SQL Syntax Exception querying entity [%s] during DataStoreEntityQuerySamplerSelfTest: %s",
                entityName, e.getMessage()));
            log(entity, totalTypes, -1, -1, QueryFailureReason.SQL_FAILURE);
            totalSqlFailures++;
          } else {
            LOG.error(String.format("Exception querying entity [%s] during DataStoreEntityQuerySamplerSelfTest: %s",
                entityName, e.getMessage()));
            log(entity, totalTypes, -1, -1, QueryFailureReason.OTHER_FAILURE);
            totalOtherFailures++;

            // Only other failures can be new. Example: u2 had OTHER_FAILURE last run and fails
            // again, so it is not counted; u3 had no recorded failure and now fails, so it is
            // counted and named.
            if (!isInitialRun && !entityHasPreviouslyFailed) {
              totalUnexpectedNewFailures++;
              entitiesWithUnexpectedFailures.add(entityName);
            }
          }
        }
      }

      if (entitiesWithUnexpectedFailures.size() > 0) {
        LOG.error(String.format("DataStoreEntityQuerySamplerSelfTest: Unexpected new failures for entities: [%s]",
            String.join(",", entitiesWithUnexpectedFailures)));
      }
    } catch (Exception e) {
      LOG.error("Unexpected failure during DataStoreEntityQuerySamplerSelfTest", e);
      return SelfTestStatus.FAIL;
    }

    context.logDataPoint(DataPoints.TOTAL_TYPES, totalTypes);
    context.logDataPoint(DataPoints.TOTAL_TYPES_SUCCESS, totalTypesSuccess);
    context.logDataPoint(DataPoints.TOTAL_TYPES_FAIL, totalTypesFail);
    context.logDataPoint(DataPoints.TOTAL_RETRIEVED, totalRetrieved);
    context.logDataPoint(DataPoints.TOTAL_COUNT, totalCount);
    context.logDataPoint(DataPoints.TOTAL_TIMEOUTS, totalTimeouts);
    context.logDataPoint(DataPoints.TOTAL_SQL_FAILURES, totalSqlFailures);
    context.logDataPoint(DataPoints.TOTAL_OTHER_FAILURES, totalOtherFailures);
    context.logDataPoint(DataPoints.TOTAL_UNEXPECTED_NEW_FAILURES, totalUnexpectedNewFailures);
    // TimeUnit.convert truncates, so 2,999,999 ns becomes 2 ms.
    context.logDataPoint(DataPoints.TOTAL_TIME_MS, TimeUnit.MILLISECONDS.convert(totalTimeNanos, TimeUnit.NANOSECONDS));

    return SelfTestStatus.PASS;
  }

  /**
   * Maps each entity UUID to its failure reason, dropping rows whose reason is NONE. A missing or
   * unreadable file is logged as an error and gives an empty map.
   */
  private Map<String, QueryFailureReason> getPreviousFailures() {
    try (Reader reader = Files.newBufferedReader(Paths.get(QUERY_ENTITY_RESULTS_CSV_FILE));
         CSVParser csvParser = new CSVParser(reader, CSVFormat.DEFAULT.withFirstRecordAsHeader()); ) {
      List<CSVRecord> rows = csvParser.getRecords();
      Map<String, QueryFailureReason> failures = new HashMap<>();
      for (CSVRecord record : rows) {
        // A reason that is not a constant name makes valueOf throw IllegalArgumentException. This
        // catch does not handle it, so it reaches runSelfTest and the run returns FAIL.
        QueryFailureReason failureReason = QueryFailureReason.valueOf(record.get(CsvColumn.QUERY_FAILURE_REASON.ordinal()));
        if (failureReason != QueryFailureReason.NONE) {
          // A UUID found in several failure rows keeps the reason from the last of those rows.
          String entityUuid = record.get(CsvColumn.DATA_STORE_ENTITY_UUID.ordinal());
          failures.put(entityUuid, failureReason);
        }
      }
      return failures;
    } catch (IOException e) {
      LOG.error("Unable to read from csv file", e);
      return Collections.emptyMap();
    }
  }

  /**
   * True only when the file exists and has at least one row after the header. A missing,
   * unreadable or header-only file counts as an initial run.
   */
  private boolean hasPreviousResults() {
    try (Reader reader = Files.newBufferedReader(Paths.get(QUERY_ENTITY_RESULTS_CSV_FILE));
         CSVParser csvParser = new CSVParser(reader, CSVFormat.DEFAULT.withFirstRecordAsHeader())) {
      return csvParser.iterator().hasNext();
    } catch (IOException e) {
      return false;
    }
  }

  /**
   * entityId is this run's running entity count, starting at 1, not an id stored on the entity.
   */
  private static void log(DataStoreEntityQuerySampler.DataStoreEntity entity,
      long entityId,
      long retrievedRows,
      long totalRows,
      QueryFailureReason failureReason) {
    // Values follow CsvColumn order: position, UUID, data store name, entity name, rows retrieved,
    // total count, reason name.
    SELF_TEST_DETAILS_LOG.info(Arrays.<Serializable>asList(
        entityId,
        entity.entity.getUuid(),
        entity.dataStoreConfig.getName(),
        entity.entity.getName(),
        retrievedRows,
        totalRows,
        failureReason.name()));
  }

  public static class Layout extends CsvLayout {
    private static final List<String> COLUMN_NAMES = CsvColumn.getAllColumns();

    public Layout() {
      super(COLUMN_NAMES);
    }
  }
}
