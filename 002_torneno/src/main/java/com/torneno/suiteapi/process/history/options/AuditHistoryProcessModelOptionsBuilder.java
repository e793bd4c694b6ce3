/*
 * Collects and validates the settings for process-model audit history, then build() passes itself
 * to the AuditHistoryProcessModelOptions constructor, which reads the package-private getters.
 * Batch size and JSON size are range-checked in their setters, while the timestamp order is
 * checked only at build time. The set of allowed process ids is held by reference and grows
 * through allowProcessId or setProcessIds. Static helpers look up the extended process execution
 * service and fetch the process ids recorded for the model in either history source, and the
 * options class reuses them.
 */
package com.torneno.suiteapi.process.history.options;

import com.torneno.process.execution.service.ExtendedProcessExecutionService;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ServiceLocator;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;

@Preview
public class AuditHistoryProcessModelOptionsBuilder extends AuditHistoryOptionsBuilder {

    @Nonnull
    private final ServiceContext serviceContext;

    @Nonnull
    private final Long processModelId;

    private final Set<Long> processIds;

    private Locale locale;
    private Timestamp minimum;
    private Timestamp maximum;
    /**
     * These defaults apply when the setters are never called: batches of 100, and no effective
     * JSON limit because the byte size starts at Long.MAX_VALUE.
     */
    private int maximumTransientBatchSize = AuditHistoryOptions.DEFAULT_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE;
    private long maxJsonByteSize = AuditHistoryOptions.DEFAULT_SIZE_FOR_MAX_JSON_BYTE_SIZE;

    /**
     * The passed set is kept, not copied, so allowProcessId and setProcessIds also change the
     * caller's set, and that set must support add.
     */
    AuditHistoryProcessModelOptionsBuilder(ServiceContext serviceContext, Long processModelId, Set<Long> processIds) {
        if (serviceContext == null) {
            throw new NullPointerException("serviceContext");
        }
        if (processModelId == null) {
            throw new NullPointerException("processModelId");
        }
        if (processIds == null) {
            throw new NullPointerException("processIds");
        }
        this.serviceContext = serviceContext;
        this.processModelId = processModelId;
        this.processIds = processIds;
    }

    /**
     * Supplies a new empty HashSet, so later additions affect only this builder.
     */
    AuditHistoryProcessModelOptionsBuilder(ServiceContext serviceContext, Long processModelId) {
        this(serviceContext, processModelId, new HashSet<>());
    }

    ServiceContext getServiceContext() {
        return serviceContext;
    }

    Long getProcessModelId() {
        return processModelId;
    }

    public AuditHistoryProcessModelOptionsBuilder setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    Locale getLocale() {
        return locale;
    }

    public AuditHistoryProcessModelOptionsBuilder setMinimumTimestamp(Timestamp minimum) {
        this.minimum = minimum;
        return this;
    }

    Timestamp getMinimum() {
        return minimum;
    }

    public AuditHistoryProcessModelOptionsBuilder setMaximumTimestamp(Timestamp maximum) {
        this.maximum = maximum;
        return this;
    }

    Timestamp getMaximum() {
        return maximum;
    }

    int getMaximumTransientBatchSize() {
        return maximumTransientBatchSize;
    }

    /**
     * Rejects values below 5: passing 4 throws with the value in the message, and 5 or more is
     * stored.
     */
    public AuditHistoryProcessModelOptionsBuilder setMaximumTransientBatchSize(int maximumTransientBatchSize) {
        if (maximumTransientBatchSize < AuditHistoryOptions.MINIMUM_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE) {
            throw new IllegalArgumentException("maximumTransientBatchSize must be at least "
                    + AuditHistoryOptions.MINIMUM_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE
                    + ", but passed " + maximumTransientBatchSize);
        }
        this.maximumTransientBatchSize = maximumTransientBatchSize;
        return this;
    }

    long getMaxJsonByteSize() { return maxJsonByteSize; }

    /**
     * The same guard with a floor of 256 bytes, so 255 throws while 256 is accepted.
     */
    public AuditHistoryProcessModelOptionsBuilder setMaxJsonByteSize(long maxJsonByteSize) {
        if (maxJsonByteSize < AuditHistoryOptions.MINIMUM_SIZE_FOR_MAX_JSON_BYTE_SIZE) {
            throw new IllegalArgumentException("maxJsonByteSize must be at least "
                    + AuditHistoryOptions.MINIMUM_SIZE_FOR_MAX_JSON_BYTE_SIZE
                    + ", but passed " + maxJsonByteSize);
        }
        this.maxJsonByteSize = maxJsonByteSize;
        return this;
    }

    /**
     * Adds to the shared set; an id that is already present leaves the set unchanged.
     */
    public AuditHistoryProcessModelOptionsBuilder allowProcessId(Long processId) {
        processIds.add(processId);
        return this;
    }

    /**
     * Merges into the existing ids instead of replacing them, so calling it with {1, 2} after
     * allowProcessId(3) leaves {1, 2, 3}. A null argument throws NullPointerException from addAll.
     */
    public AuditHistoryProcessModelOptionsBuilder setProcessIds(Set<Long> processIds) {
        this.processIds.addAll(processIds);
        return this;
    }

    Set<Long> getProcessIds() { return processIds; }

    @Override
    public AuditHistoryProcessModelOptions build() {
        return new AuditHistoryProcessModelOptions(this);
    }

    /**
     * Fetches the service by name on each call and casts it; a service of another type fails with
     * ClassCastException.
     */
    private static ExtendedProcessExecutionService getExtendedProcessExecutionService(ServiceContext serviceContext) {
        return  (ExtendedProcessExecutionService) ServiceLocator.getService(serviceContext,"extended-process-execution-service");
    }

    public Long[] getProcessIdsInKafkaHistory() {
        return getProcessIdsInKafkaHistory(serviceContext, processModelId);
    }

    static Long[] getProcessIdsInKafkaHistory(ServiceContext serviceContext, Long processModelId) {
        // history source 0: Kafka
        final Long[] processIds =
                getExtendedProcessExecutionService(serviceContext).processIdsByProcessModel(processModelId, 0);
        // A null result from the service becomes an empty array, so callers can iterate without a
        // null check.
        return processIds != null ? processIds : new Long[0];
    }

    public Long[] getProcessIdsInKEngineHistory() {
        return getProcessIdsInKEngineHistory(serviceContext, processModelId);
    }

    static Long[] getProcessIdsInKEngineHistory(ServiceContext serviceContext, Long processModelId) {
        // history source 1: KEngine
        final Long[] processIds =
                getExtendedProcessExecutionService(serviceContext).processIdsByProcessModel(processModelId, 1);
        return processIds != null ? processIds : new Long[0];
    }

}
