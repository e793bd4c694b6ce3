package com.torneno.core.design;

/**
 * How the type references of a designer's expression are rewritten when it is stored or read back
 * (see {@link com.torneno.core.Expression}).
 */
public enum TypeTransformer {
  /** Type ids become the namespace-qualified names of exactly the type versions they name. */
  TYPE_ID_TO_TYPE_NAMESPACE_EXACT,
  /** Namespace-qualified type names become type ids. */
  TYPE_NAMESPACE_TO_TYPE_ID
}
