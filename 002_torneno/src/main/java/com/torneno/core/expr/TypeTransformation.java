package com.torneno.core.expr;

/**
 * How the type references of an expression are rewritten when it moves between its stored form
 * (types named by id) and its retrieved form (types named by namespace and name).
 */
public enum TypeTransformation {
  /** Type ids become namespace-qualified names of the current version of each type. */
  TYPE_ID_TO_TYPE_NAMESPACE_CURRENT,
  /** As above, for rules, when the latest-version mode is on. */
  TYPE_ID_TO_TYPE_NAMESPACE_CURRENT_IF_LATEST_VERSION_MODE_ON_FOR_RULES,
  /** Namespace-qualified names become type ids. */
  TYPE_NAMESPACE_TO_TYPE_ID,
  /** As above; a name whose types are all deactivated becomes the id of the latest of them. */
  TYPE_NAMESPACE_TO_TYPE_ID_FALLING_BACK_TO_LATEST_DEACTIVATED_VERSION
}
