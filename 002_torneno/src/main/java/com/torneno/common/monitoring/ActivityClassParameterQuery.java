/*
 * Mutable holder that pairs a process model's name and uuid with its activity class parameter
 * schemas, filled through setters after the no-arg constructor.
 */
package com.torneno.common.monitoring;

import com.torneno.suiteapi.process.ActivityClassParameterSchema;

public class ActivityClassParameterQuery {

    /**
     * The getter and setter pass this array by reference, so changes either side makes to its
     * elements are seen by the other; it is null until set.
     */
    private ActivityClassParameterSchema[] activityClassParameterSchema;
    private String processModelName;
    private String processModelUuid;

    public ActivityClassParameterQuery(){}

    public ActivityClassParameterSchema[] getActivityClassParameterSchema() {
        return activityClassParameterSchema;
    }

    public String getProcessModelName() {
        return processModelName;
    }

    public String getProcessModelUuid() {
        return processModelUuid;
    }

    public void setActivityClassParameterSchema(ActivityClassParameterSchema[] activityClassParameterSchema) {
        this.activityClassParameterSchema = activityClassParameterSchema;
    }

    public void setProcessModelName(String processModelName) {
        this.processModelName = processModelName;
    }

    public void setProcessModelUuid(String processModelUuid) {
        this.processModelUuid = processModelUuid;
    }

}
