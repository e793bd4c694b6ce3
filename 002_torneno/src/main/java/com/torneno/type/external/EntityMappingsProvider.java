/*
 * Supplies entity type mappings keyed by string, each parameterized by T.
 */
package com.torneno.type.external;

import java.util.Map;

public interface EntityMappingsProvider<T>
{
  Map<String,EntityTypeMapping<T>> get();
}
