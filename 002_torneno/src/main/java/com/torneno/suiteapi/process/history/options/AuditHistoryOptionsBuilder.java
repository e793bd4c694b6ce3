/*
 * Static entry points that create the two concrete option builders: one scoped to a process model,
 * optionally limited to a set of process ids, and one scoped to a single process. Each builder's
 * build returns its matching options class.
 */
package com.torneno.suiteapi.process.history.options;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.Preview;

import java.util.Set;

@Preview
public abstract class AuditHistoryOptionsBuilder {

    public abstract AuditHistoryOptions build();

    public static AuditHistoryProcessModelOptionsBuilder processModel(ServiceContext serviceContext, Long processModelId, Set<Long> processIds) {
        return new AuditHistoryProcessModelOptionsBuilder(serviceContext, processModelId, processIds);
    }

    /**
     * Starts with an empty id set, to be filled later through allowProcessId or setProcessIds.
     */
    public static AuditHistoryProcessModelOptionsBuilder processModel(ServiceContext serviceContext, Long processModelId) {
        return new AuditHistoryProcessModelOptionsBuilder(serviceContext, processModelId);
    }

    public static AuditHistoryProcessOptionsBuilder process(ServiceContext serviceContext, Long processId) {
        return new AuditHistoryProcessOptionsBuilder(serviceContext, processId);
    }

}
