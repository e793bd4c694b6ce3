package com.torneno.core.evaluationstatus;

/**
 * Identifies the endpoint that an interface was evaluated for.
 */
public interface SailEndpointData {

  /**
   * The kinds of endpoints that an interface is evaluated for.
   */
  enum EndpointType {
    UNSET,
    RECORD_DASHBOARD,
    RECORD_LIST,
    REPORT_DASHBOARD,
    START_FORM,
    TASK_FORM,
    RELATED_ACTION_START_FORM,
    RELATED_ACTION_TASK_FORM,
    INTERFACE_DESIGNER,
    EXPRESSION_RULE_DESIGNER,
    DESIGNER
  }

  EndpointType getEndpointType();

  /**
   * The UUID of the record type of the endpoint; null when the endpoint has none.
   */
  default String getRecordTypeUuid() {
    // Endpoints without a record type keep this default and need not override it.
    return null;
  }
}
