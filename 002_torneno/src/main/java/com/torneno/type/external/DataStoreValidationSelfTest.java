/*
 * Self test that validates all published data stores as admin, then logs six data points: total,
 * failed, failed by exception, and the summed validation, mapping annotation and schema error
 * counts. It passes only when no data store is invalid.
 */
package com.torneno.type.external;

import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.selftest.api.SelfTest;
import com.torneno.selftest.api.SelfTestRunContext;
import com.torneno.selftest.api.SelfTestStatus;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataStoreValidationSelfTest extends SelfTest {

  private static final String TEST_NAME = "Data Store Validation";

  private static final Logger LOG = LoggerFactory.getLogger(DataStoreValidationSelfTest.class);

  private static final Locale LOCALE = Locale.ENGLISH;

  private final DataStoreValidationLogger dataStoreValidationLogger;

  public DataStoreValidationSelfTest(DataStoreValidationLogger dataStoreValidationLogger) {
    super(TEST_NAME, "AN-194265");
    this.dataStoreValidationLogger = Objects.requireNonNull(dataStoreValidationLogger);
  }

  /**
   * Keys for the counts passed to the run context's logDataPoint.
   */
  enum DataStoreValidationDataPoint {
    DATA_STORES_TOTAL,
    DATA_STORES_FAILED,
    DATA_STORES_EXCEPTION,
    DATA_STORES_VALIDATION_ERRORS,
    DATA_STORES_MAPPING_ERRORS,
    DATA_STORES_SCHEMA_ERRORS;
  }

  public SelfTestStatus runSelfTest(SelfTestRunContext context) {
    List<DataStoreValidationStats> metrics = SpringSecurityContextHelper.runAsAdmin(() -> dataStoreValidationLogger.getMetrics());

    // Counts every config, including ones whose validation threw.
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_TOTAL, metrics.size());

    int nDataStoresFailed = 0;
    int nDataStoresException = 0;
    int nDataStoresValidationErrors = 0;
    int nDataStoresMappingErrors = 0;
    int nDataStoresSchemaErrors = 0;
    for (DataStoreValidationStats metric : metrics) {
      // Valid stats add nothing. An invalid one counts as failed and then adds to either the
      // exception count or the error sums, never both.
      if (!metric.isValid()) {
        nDataStoresFailed++;
        // If causedException, then it only has a reference to the exception class
        if (metric.causedException()) {
          nDataStoresException++;
        }
        else {
          // For example, stats with counts 1, 2 and 0 add 1, 2 and 0 to the three sums. An
          // exception stats adds 1 to the exception count only, since its counts are zero.
          nDataStoresValidationErrors += metric.getValidationErrorCount();
          nDataStoresMappingErrors += metric.getMappingAnnotationsErrorCount();
          nDataStoresSchemaErrors += metric.getSchemaErrorCount();
        }
      }
    }
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_FAILED, nDataStoresFailed);
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_EXCEPTION, nDataStoresException);
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_VALIDATION_ERRORS, nDataStoresValidationErrors);
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_MAPPING_ERRORS, nDataStoresMappingErrors);
    context.logDataPoint(DataStoreValidationDataPoint.DATA_STORES_SCHEMA_ERRORS, nDataStoresSchemaErrors);

    // Any failed store, whether by exception or by errors, fails the whole test.
    return nDataStoresFailed > 0 ? SelfTestStatus.FAIL : SelfTestStatus.PASS;
  }
}
