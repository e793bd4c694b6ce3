/*
 * Holds the settings for reading the audit history of one process, copied from
 * AuditHistoryProcessOptionsBuilder when build() runs. The constructor takes the context, id,
 * batch limit and JSON limit as the builder already validated them, resolves the locale, and
 * rejects a minimum timestamp later than the maximum.
 */
package com.torneno.suiteapi.process.history.options;

import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;

import java.sql.Timestamp;
import java.util.Locale;

import javax.annotation.Nonnull;

@Preview
public class AuditHistoryProcessOptions extends AuditHistoryOptions {

    @Nonnull
    private final ServiceContext serviceContext;

    @Nonnull
    private final Long processId;

    private final Locale locale;
    private final Timestamp minimum;
    private final Timestamp maximum;
    private final int maximumTransientBatchSize;
    private final long maxJsonByteSize;

    AuditHistoryProcessOptions(AuditHistoryProcessOptionsBuilder builder) {
        this.serviceContext = builder.getServiceContext();
        this.processId = builder.getProcessId();
        this.maximumTransientBatchSize = builder.getMaximumTransientBatchSize();

        // Falls back to the service context's locale when none was set, then stores whatever
        // getBestLocale returns for it.
        Locale determineLocale = builder.getLocale();
        if (determineLocale == null) {
            determineLocale = serviceContext.getLocale();
        }
        this.locale = EvaluationEnvironment.getLocalization().getBestLocale(determineLocale);
        this.minimum = builder.getMinimum();
        this.maximum = builder.getMaximum();

        // Either bound may be null to leave that side open. Their order is checked only when both
        // are set, and equal values are allowed.
        if (minimum != null && maximum != null && minimum.after(maximum)) {
            throw new IllegalArgumentException("Cannot set mininmum timestamp after maximum timestamp");
        }
        this.maxJsonByteSize = builder.getMaxJsonByteSize();
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
    }

    public Long getProcessId() {
        return processId;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public Timestamp getMinimum() {
        return minimum;
    }

    @Override
    public Timestamp getMaximum() {
        return maximum;
    }

    @Override
    public int getMaximumTransientBatchSize() {
        return maximumTransientBatchSize;
    }

    @Override
    public long getMaxJsonByteSize() {
        return maxJsonByteSize;
    }
}
