/*
 * Holds the settings for reading audit history across a process model, copied from
 * AuditHistoryProcessModelOptionsBuilder when build() runs. The constructor resolves the locale,
 * checks the timestamp range and takes the batch and JSON limits as the builder already validated
 * them. The two id lookups call back into the builder's static helpers with the stored context and
 * model id.
 */
package com.torneno.suiteapi.process.history.options;

import com.torneno.core.expr.portable.environment.EvaluationEnvironment;
import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;

import java.sql.Timestamp;
import java.util.Locale;
import java.util.Set;

import javax.annotation.Nonnull;

@Preview
public class AuditHistoryProcessModelOptions extends AuditHistoryOptions {

    @Nonnull
    private final ServiceContext serviceContext;

    @Nonnull
    private final Long processModelId;

    private final Set<Long> processIds;

    private final Locale locale;
    private final Timestamp minimum;
    private final Timestamp maximum;
    private final int maximumTransientBatchSize;
    private final long maxJsonByteSize;

    AuditHistoryProcessModelOptions(AuditHistoryProcessModelOptionsBuilder builder) {
        this.serviceContext = builder.getServiceContext();
        this.processModelId = builder.getProcessModelId();
        this.maximumTransientBatchSize = builder.getMaximumTransientBatchSize();

        // A locale set on the builder wins; otherwise the service context's locale is used. Either
        // one is then passed through getBestLocale, so getLocale may return a different locale
        // than the one requested.
        Locale determineLocale = builder.getLocale();
        if (determineLocale == null) {
            determineLocale = serviceContext.getLocale();
        }
        this.locale = EvaluationEnvironment.getLocalization().getBestLocale(determineLocale);
        this.minimum = builder.getMinimum();
        this.maximum = builder.getMaximum();

        // The range is checked here rather than in the setters, so a reversed range fails only at
        // build(). Because after is strict, equal timestamps pass: 09:00 to 09:00 is accepted,
        // while 10:00 to 09:00 throws.
        if (minimum != null && maximum != null && minimum.after(maximum)) {
            throw new IllegalArgumentException("Cannot set mininmum timestamp after maximum timestamp");
        }

        // This is the builder's own set instance, so ids added through the builder after build()
        // are also seen here.
        this.processIds = builder.getProcessIds();
        this.maxJsonByteSize = builder.getMaxJsonByteSize();
    }

    public Long getProcessModelId() {
        return processModelId;
    }

    public Set<Long> getProcessIds() {
        return processIds;
    }

    public ServiceContext getServiceContext() {
        return serviceContext;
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

    /**
     * Each call queries the execution service again and nothing is cached; an empty array comes
     * back when the service returns null.
     */
    public Long[] getProcessIdsInKafkaHistory() {
        return AuditHistoryProcessModelOptionsBuilder.getProcessIdsInKafkaHistory(serviceContext, processModelId);
    }

    public Long[] getProcessIdsInKEngineHistory() {
        return AuditHistoryProcessModelOptionsBuilder.getProcessIdsInKEngineHistory(serviceContext, processModelId);
    }

    @Override
    public long getMaxJsonByteSize() {
        return maxJsonByteSize;
    }
}
