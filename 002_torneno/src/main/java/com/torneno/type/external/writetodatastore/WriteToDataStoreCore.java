/*
 * Writes one value to the data store that belongs to the latest published version of an entity.
 * Each execute call builds an executor that runs three steps in a fixed order: it loads the
 * entity, its datatype and its data store config into fields, takes the first dynamic input and
 * casts it to the entity type or its list type, then merges that value through a DataStore, which
 * is always closed afterwards. Later steps read the fields set by the first step, so the order
 * cannot change. Every failure becomes a SmartServiceException with localized message keys; lock
 * and connection failures are thrown as retryable, and a lock failure also counts a deadlock
 * metric.
 */
package com.torneno.type.external.writetodatastore;

import com.torneno.common.monitoring.ProductMetricsAggregatedDataCollector;
import com.torneno.rdbms.common.DataSourceConnectionException;
import com.torneno.rdbms.common.LockException;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.content.ContentService;
import com.torneno.suiteapi.personalization.GroupService;
import com.torneno.suiteapi.process.exceptions.RetryableSmartServiceException;
import com.torneno.suiteapi.process.exceptions.SmartServiceException;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypeService;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.external.DataStore;
import com.torneno.type.external.DataStoreFactory;
import com.torneno.type.external.config.DataStoreConfigRepository;
import com.torneno.type.external.config.PersistedDataStoreConfig;
import com.torneno.type.external.config.PersistedEntity;
import com.torneno.util.BundleUtils;
import com.google.common.annotations.VisibleForTesting;

import java.util.List;

import org.apache.log4j.Logger;

public class WriteToDataStoreCore {
  private static final Logger LOG = Logger.getLogger(WriteToDataStoreCore.class);

  /**
   * Metric key counted once for each LockException during a write.
   */
  protected static final String PRODUCT_METRIC_DEADLOCK = "smartService.writeToDataStoreEntity.deadlockCount";

  private final DataStoreConfigRepository dataStoreConfigRepository;
  private final DataStoreFactory dataStoreFactory;
  /**
   * Derived from the runtime class, so a subclass resolves its own bundle.
   */
  private String resourceBundleName;

  public WriteToDataStoreCore(DataStoreConfigRepository dataStoreConfigRepository, DataStoreFactory dataStoreFactory) {
    this.dataStoreConfigRepository = dataStoreConfigRepository;
    this.dataStoreFactory = dataStoreFactory;
    this.resourceBundleName = BundleUtils.getBundleName(getClass());
  }

  public TypedValue execute(TypeService typeService, ContentService contentService, GroupService groupService, String entityId, List<? extends TypedValue> dynamicInputs)
      throws SmartServiceException {
    // A new executor per call keeps the per-write state out of this shared object.
    final WriteToDataStoreCoreExecutor executor = new WriteToDataStoreCoreExecutor(typeService, contentService, groupService, entityId, dynamicInputs);
    return executor.execute();
  }

  private final class WriteToDataStoreCoreExecutor {
    private final TypeService typeService;
    private final ContentService contentService;
    private final GroupService groupService;

    private final String entityId;
    private final List<? extends TypedValue> dynamicInputs;

    /**
     * Null until setDataStoreFields runs; the error handlers in later steps dereference them.
     */
    private PersistedEntity entity;
    private Long entityDtId;
    private Datatype entityDt;
    private PersistedDataStoreConfig dsc;

    private WriteToDataStoreCoreExecutor(TypeService typeService, ContentService contentService, GroupService groupService,
                                         String entityId, List<? extends TypedValue> dynamicInputs) {
      this.typeService = typeService;
      this.contentService = contentService;
      this.groupService = groupService;

      this.entityId = entityId;
      this.dynamicInputs = dynamicInputs;
    }

    public TypedValue execute() throws SmartServiceException {
      setDataStoreFields();
      final TypedValue inputToWrite = getInputToWrite();
      return writeDataToDataStore(inputToWrite);
    }

    private void setDataStoreFields() throws SmartServiceException {
      // Any failure here, such as a missing entity, a null type reference or the explicit null
      // check below, is reported as cannotRetrieveEntity.
      try {
        this.entity = dataStoreConfigRepository.getLatestPublishedVersionEntity(entityId);
        this.entityDtId = entity.getTypeRef().getId();
        this.entityDt = typeService.getType(entityDtId);
        this.dsc = entity.getDataStoreConfig();

        if (LOG.isDebugEnabled()) {
          LOG.debug("Retrieved entity: " + entity);
          LOG.debug("Entity's datatype: " + entityDt);
          LOG.debug("Entity's data store: " + dsc);
        }

        // Raised inside the try so a missing config is reported like any other retrieval failure
        // instead of failing later in getDataStore.
        if (dsc == null) {
          throw new NullPointerException("entity.getDataStoreConfig() returned null");
        }
      } catch (Exception e) {
        throw new SmartServiceException.Builder(getClass(), resourceBundleName, e)
            .userMessage("error.cannotRetrieveEntity.userMsg", entityId)
            .alertMessage("error.cannotRetrieveEntity.alertMsg", entityId).addCauseToAlertMessageArgs().build();
      }
    }

    private TypedValue getInputToWrite() throws SmartServiceException {
      // A null or empty input list is rejected with the entity and data store names, and there is
      // no cause exception.
      if (dynamicInputs == null || dynamicInputs.isEmpty()) {
        Object[] args = new Object[] {entityId, entity.getName(), dsc.getName()};
        throw new SmartServiceException.Builder(getClass(), resourceBundleName, null).userMessage("error.noDataToWrite.userMsg", args)
            .alertMessage("error.noDataToWrite.alertMsg", args).build();
      } else {
        // Only the first dynamic input is written; any further inputs are ignored.
        TypedValue uncastedInputToWrite = dynamicInputs.get(0);
        if (LOG.isDebugEnabled()) {
          LOG.debug("Got value to be saved to the data store: " + uncastedInputToWrite);
        }
        return castInputToWrite(uncastedInputToWrite);
      }
    }

    private TypedValue castInputToWrite(TypedValue uncastedInput) throws SmartServiceException {
      try {
        TypedValue castedInput;
        Long dtIdOfDataToWrite = uncastedInput.getInstanceType();
        Datatype dtOfDataToWrite = typeService.getType(dtIdOfDataToWrite);
        // The list-ness of the incoming value selects the target: a list input must match the
        // entity's list type id, a single value the entity type id.
        Long expectedDtId = !dtOfDataToWrite.isListType() ? entityDtId : entityDt.getList();
        // Matching ids are copied without a cast; for example, input type 42 against entity type
        // 42.
        if (dtIdOfDataToWrite.equals(expectedDtId)) {
          castedInput = new TypedValue(uncastedInput);
        } else {
          if (LOG.isDebugEnabled()) {
            Datatype expectedDt = typeService.getType(expectedDtId);
            LOG.debug("Casting " + uncastedInput + " of type " + dtOfDataToWrite + " to the type: " + expectedDt);
          }
          // Otherwise the type service converts the value; a failed conversion lands in the catch
          // below.
          castedInput = typeService.cast(expectedDtId, uncastedInput);
        }
        return castedInput;
      } catch (Exception e) {
        // Also covers a failure of the getType lookup itself; the uncast input is included for
        // diagnosis.
        Object[] args = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName(), uncastedInput};
        throw new SmartServiceException.Builder(getClass(), resourceBundleName, e)
            .userMessage("error.duringCast.userMsg", args).addCauseToUserMessageArgs()
            .alertMessage("error.duringCast.alertMsg", args).addCauseToAlertMessageArgs().build();
      }
    }

    private TypedValue writeDataToDataStore(TypedValue inputToWrite) throws SmartServiceException {
      try {
        DataStore ds = dataStoreFactory.getDataStore(dsc);
        // The inner try makes sure the store is closed after a successful merge and after a failed
        // one; exceptions from close reach the outer handlers.
        try {
          if (LOG.isDebugEnabled()) {
            LOG.debug("Saving value: " + inputToWrite);
          }
          // Writes under the cached credentials of the group service.
          TypedValue result = ds.merge(entity, inputToWrite, groupService.getCachedCredentials());
          if (LOG.isDebugEnabled()) {
            LOG.debug("Saved value: " + result);
          }
          return result;
        } finally {
          ds.close();
        }
      } catch (LockException e) {
        // The metric is recorded before the retryable exception is built.
        recordProductMetric(PRODUCT_METRIC_DEADLOCK);

        Object[] args = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName()};
        throw new RetryableSmartServiceException.Builder(getClass(), resourceBundleName, e)
            .userMessage("error.lockException.userMsg", args).alertMessage("error.lockException.alertMsg", args).build();
      } catch (DataSourceConnectionException e) {
        Object[] userArgs = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName(), inputToWrite};
        // Only the alert message gets the data source key; the user message leaves it out.
        Object[] alertArgs = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName(), inputToWrite, e.getDataSourceKey()};
        throw new RetryableSmartServiceException.Builder(getClass(), resourceBundleName, e).userMessage("error.dataSourceConnection.userMsg", userArgs)
            .alertMessage("error.dataSourceConnection.alertMsg", alertArgs).build();
      } catch (Exception e) {
        Object[] args;
        // Product exceptions are added as the cause only; other exceptions also get their whole
        // cause chain as an extra argument.
        if (e instanceof AppianException || e instanceof AppianRuntimeException) {
          args = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName(), inputToWrite};
        } else {
          args = new Object[]{entityId, entity.getName(), entityDt.toString(), dsc.getName(), inputToWrite, getExceptionTrail(e)};
        }
        SmartServiceException sse = new SmartServiceException.Builder(getClass(), resourceBundleName, e)
            .userMessage("error.duringWrite.userMsg", args).addCauseToUserMessageArgs().alertMessage("error.duringWrite.alertMsg", args)
            .addCauseToAlertMessageArgs().build();
        // Logged here because, unlike the retryable cases, this path reports an unexpected write
        // failure.
        LOG.error("Error when trying to write to the data store.", sse);
        throw sse;
      }
    }

    private String getExceptionTrail(Throwable e) {
      // Example trail: "java.lang.RuntimeException: a: java.sql.SQLException: b" for a runtime
      // exception caused by an SQL exception.
      StringBuilder sb = new StringBuilder(e.getClass().getName() + ": " + e.getMessage());
      while(e.getCause() != null) {
        e = e.getCause();
        sb.append(": ").append(e.getClass().getName()).append(": ").append(e.getMessage());
      }
      return sb.toString();
    }
  }

  @VisibleForTesting
  protected void recordProductMetric(String key) {
    ProductMetricsAggregatedDataCollector.recordData(key);
  }

}
