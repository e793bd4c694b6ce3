/*
 * Immutable record of one data store's validation. It holds either three error counts, from which
 * validity is derived, or the canonical class name of the exception that stopped validation.
 * getAsList flattens it in the column order of the CSV layout defined here, whose header comes
 * from the column enum.
 */
package com.torneno.type.external;

import com.torneno.common.logging.CsvHeaderLayout;
import com.torneno.common.logging.CsvLayout;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class DataStoreValidationStats {

  private final String uuid;
  private final boolean isValid;
  // If the validation operation succeeded, this contains the counts of errors for specific categories.
  private final int validationErrorCount;
  private final long mappingAnnotationsErrorCount;
  private final long schemaErrorCount;
  // If the validation operation failed, this will be true and this contains the class of the exception.
  private final boolean causedException;
  private final String exceptionClass;

  public DataStoreValidationStats(String uuid, int validationErrorCount, int mappingAnnotationsErrorCount, int schemaErrorCount) {
    this.uuid = uuid;
    this.validationErrorCount = validationErrorCount;
    this.mappingAnnotationsErrorCount = mappingAnnotationsErrorCount;
    this.schemaErrorCount = schemaErrorCount;
    // Valid only when the three counts sum to zero; counts of 0, 2 and 1 give 3, so the store is
    // invalid.
    this.isValid = (validationErrorCount + mappingAnnotationsErrorCount + schemaErrorCount) == 0;
    this.causedException = false;
    this.exceptionClass = null;
  }

  /**
   * Exception form: all counts are zero and validity is false. A null class throws
   * NullPointerException. getCanonicalName returns null for anonymous or local classes, which
   * leaves exceptionClass null.
   */
  public DataStoreValidationStats(String uuid, Class exceptionClass) {
    this.uuid = uuid;
    this.validationErrorCount = 0;
    this.mappingAnnotationsErrorCount = 0;
    this.schemaErrorCount = 0;
    this.isValid = false;
    this.causedException = true;
    this.exceptionClass = exceptionClass.getCanonicalName();
  }

  public String getUuid() {
    return uuid;
  }

  public boolean isValid() {
    return isValid;
  }

  public int getValidationErrorCount() {
    return validationErrorCount;
  }

  public long getMappingAnnotationsErrorCount() {
    return mappingAnnotationsErrorCount;
  }

  public long getSchemaErrorCount() {
    return schemaErrorCount;
  }

  public boolean causedException() {
    return causedException;
  }

  public String getExceptionClass() {
    return exceptionClass;
  }

  /**
   * Returns seven values whose order must match the column enum after TIMESTAMP: uuid, validity,
   * the three counts, the exception flag and the class name. The class name is null for the counts
   * form.
   */
  public List<Object> getAsList() {
    return Arrays.asList(uuid,
        isValid, validationErrorCount,
        mappingAnnotationsErrorCount, schemaErrorCount,
        causedException, exceptionClass);
  }

  /**
   * Declaration order sets the CSV column order, so reordering or adding a constant must be
   * mirrored in getAsList.
   */
  private enum DataStoreValidationMetricsColumn {
    TIMESTAMP("Timestamp"),
    DATASTORE_UUID("Data Store UUID"),
    IS_VALID("Is Valid"),
    VALIDATION_ERRORS("Validation Error Count"),
    MAPPING_ANNOTATIONS_ERRORS("Mapping Annotations Error Count"),
    SCHEMA_ERRORS("Schema Error Count"),
    CAUSED_EXCEPTION("Caused Exception"),
    EXCEPTION_CLASS("Exception Class");

    private String label;
    private DataStoreValidationMetricsColumn(String label) {
      this.label = label;
    }

    public String getColumnName() {
      return this.label;
    }
  }

  /**
   * CSV layout whose header uses the enum labels in declaration order, with a numeric timestamp
   * format.
   */
  public static class Layout extends CsvLayout {
    public Layout() {
      super(generateColumnNames(), CsvHeaderLayout.TimestampFormat.NUMERIC_TIMESTAMP);
    }

    private static List<String> generateColumnNames() {
      return Arrays.stream(DataStoreValidationMetricsColumn.values())
          .map(DataStoreValidationMetricsColumn::getColumnName)
          .collect(Collectors.toList());
    }
  }
}
