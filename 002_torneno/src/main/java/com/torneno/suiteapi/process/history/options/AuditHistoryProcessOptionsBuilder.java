/*
 * Collects the settings for single-process audit history and passes itself to the
 * AuditHistoryProcessOptions constructor in build(). The context and process id are fixed at
 * construction and must not be null. Locale and timestamps are not checked until build, while
 * batch size and JSON byte size are range-checked in their setters. Setters return this, so calls
 * can be chained.
 */
package com.torneno.suiteapi.process.history.options;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;

import java.sql.Timestamp;
import java.util.Locale;

import javax.annotation.Nonnull;

@Preview
public class AuditHistoryProcessOptionsBuilder extends AuditHistoryOptionsBuilder {

    @Nonnull
    private final ServiceContext serviceContext;

    @Nonnull
    private final Long processId;

    private Locale locale;
    private Timestamp minimum;
    private Timestamp maximum;
    /**
     * Used unless the setters are called: batches of 100 entities, and a JSON limit of
     * Long.MAX_VALUE, which leaves responses effectively unbounded.
     */
    private int maximumTransientBatchSize = AuditHistoryOptions.DEFAULT_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE;
    private long maxJsonByteSize = AuditHistoryOptions.DEFAULT_SIZE_FOR_MAX_JSON_BYTE_SIZE;

    /**
     * Each null check throws NullPointerException naming the missing argument, so the options
     * class can rely on both values.
     */
    AuditHistoryProcessOptionsBuilder(ServiceContext serviceContext, Long processId) {
        if (serviceContext == null) {
            throw new NullPointerException("serviceContext");
        }
        if (processId == null) {
            throw new NullPointerException("processId");
        }
        this.serviceContext = serviceContext;
        this.processId = processId;
    }

    ServiceContext getServiceContext() {
        return serviceContext;
    }

    Long getProcessId() {
        return processId;
    }

    public AuditHistoryProcessOptionsBuilder setLocale(Locale locale) {
        this.locale = locale;
        return this;
    }

    Locale getLocale() {
        return locale;
    }

    public AuditHistoryProcessOptionsBuilder setMinimumTimestamp(Timestamp minimum) {
        this.minimum = minimum;
        return this;
    }

    Timestamp getMinimum() {
        return minimum;
    }

    public AuditHistoryProcessOptionsBuilder setMaximumTimestamp(Timestamp maximum) {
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
     * Values under 5 throw IllegalArgumentException; for example, 3 fails and 5 is kept.
     */
    public AuditHistoryProcessOptionsBuilder setMaximumTransientBatchSize(int maximumTransientBatchSize) {
        if (maximumTransientBatchSize < AuditHistoryOptions.MINIMUM_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE) {
            throw new IllegalArgumentException("maximumTransientBatchSize must be at least "
                    + AuditHistoryOptions.MINIMUM_SIZE_FOR_MAXIMUM_TRANSIENT_BATCH_SIZE);
        }
        this.maximumTransientBatchSize = maximumTransientBatchSize;
        return this;
    }

    long getMaxJsonByteSize() { return maxJsonByteSize; }

    /**
     * Floor of 256 bytes: 100 throws, and 256 or more is stored.
     */
    public AuditHistoryProcessOptionsBuilder setMaxJsonByteSize(long maxJsonByteSize) {
        if (maxJsonByteSize < AuditHistoryOptions.MINIMUM_SIZE_FOR_MAX_JSON_BYTE_SIZE) {
            throw new IllegalArgumentException("maxJsonByteSize must be at least "
                    + AuditHistoryOptions.MINIMUM_SIZE_FOR_MAX_JSON_BYTE_SIZE
                    + ", but passed " + maxJsonByteSize);
        }
        this.maxJsonByteSize = maxJsonByteSize;
        return this;
    }

    @Override
    public AuditHistoryProcessOptions build() {
        return new AuditHistoryProcessOptions(this);
    }
}
