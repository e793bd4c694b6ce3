package com.torneno.ix.refs;

/**
 * The binders that resolve references which a plain foreign key can't describe, named by
 * {@link ForeignKeyCustomBinder}.
 */
public enum CustomBinderType {
  /**
   * The default of ForeignKeyCustomBinder.value: no binder type, as when a binder class is named
   * instead.
   */
  NONE,
  ACTIVITY_CLASS_PARAMETER,
  ASSIGNEE,
  CONNECTED_SYSTEM_DATA_SOURCE,
  DATA_STORE_ENTITY_REF,
  DRILL_PATH,
  FORM_ELEMENT,
  FREEFORM_RULE,
  GROUP_ATTRIBUTE,
  GROUP_MEMBERSHIP_EXPRESSION,
  LOCAL_OBJECT,
  REPORT_COLUMN,
  ROLE,
  ROLE_MAP,
  RULES_CONSTANT,
  TYPE_REF,
  TYPE_VALUE
}
