/*
 * Validator for query-entity queries that passes its context and properties to
 * TypedValueQueryValidator with the boolean flag fixed to true.
 */
package com.torneno.common.query;

import com.torneno.core.expr.portable.ReadOnlyPropertyDescriptor;
import com.torneno.services.ServiceContext;
import com.google.common.collect.ImmutableList;

public class QueryEntityQueryValidator extends TypedValueQueryValidator {
  public QueryEntityQueryValidator(ServiceContext sc, ImmutableList<ReadOnlyPropertyDescriptor> properties) {
    super(sc, properties, true);
  }
}
