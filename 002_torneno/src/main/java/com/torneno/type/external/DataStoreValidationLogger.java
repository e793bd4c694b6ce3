/*
 * Validates every published data store config through the repository and logs the items of any
 * invalid config, grouped by category. It returns one stats record per config for the metrics
 * scheduler and the self test. A failure while validating one config is caught and recorded, so
 * the loop still covers the remaining configs.
 */
package com.torneno.type.external;

import com.torneno.suiteapi.common.ValidationItem;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataStoreValidationLogger {

  /**
   * Uses a named logger category rather than this class, so validation output can be routed
   * separately.
   */
  private static final Logger LOG = LoggerFactory.getLogger("com.torneno.type.external.data_store_validation");

  /**
   * Item messages are always rendered in English, whatever the user's locale.
   */
  private static final Locale LOCALE = Locale.ENGLISH;

  private final DataStoreConfigRepository dataStoreConfigRepository;

  public DataStoreValidationLogger(DataStoreConfigRepository dataStoreConfigRepository) {
    this.dataStoreConfigRepository = Objects.requireNonNull(dataStoreConfigRepository);
  }

  public List<DataStoreValidationStats> getMetrics() {
    List<DataStoreValidationStats> stats = new ArrayList<>();
    List<PersistedDataStoreConfig> allPublished = dataStoreConfigRepository.getAllPublished();
    for (PersistedDataStoreConfig dsc : allPublished) {
      try {
        ValidationResult validationResult = dataStoreConfigRepository.validate(dsc);
        if (!validationResult.isValid()) {
          logValidationItems(dsc, "DataSourceValidationItems", validationResult.getDataSourceValidationItems());
          logValidationItems(dsc, "MappingAnnotationsValidationItems", validationResult.getMappingAnnotationsValidationItems());
          logValidationItems(dsc, "SchemaValidationItems", validationResult.getSchemaValidationItems());
        }
        stats.add(new DataStoreValidationStats(dsc.getUuid(), validationResult.getDataSourceValidationItems().size(),
            validationResult.getMappingAnnotationsValidationItems().size(), validationResult.getSchemaValidationItems().size()));
      } catch (Exception e) {
        LOG.error(dsc + ": Failed to validate", e);
        // Only the root cause's class is kept: a RuntimeException wrapping an IOException is
        // recorded as IOException. The message and stack trace go only to the error log line
        // above.
        stats.add(new DataStoreValidationStats(dsc.getUuid(), Throwables.getRootCause(e).getClass()));
      }
    }
    return stats;
  }

  private void logValidationItems(PersistedDataStoreConfig dsc, String category, List<ValidationItem> validationItems) {
    // Empty categories write nothing, not even the summary line.
    if (!validationItems.isEmpty()) {
      LOG.info("DataStore[{}]: Found {} validation items in {} categeory", dsc.getName(), validationItems.size(), category);
      for (ValidationItem validationItem : validationItems) {
        LOG.info(validationItem.getMessage(LOCALE));
      }
    }
  }
}
