/*
 * Turns a query filter on a dot-notation field into a Hibernate restriction on the aliased
 * property path, then records the filter against the field's parent path in the shared helper. Any
 * failure along the way is rethrown as a query filter error that names the target entity and the
 * filter.
 */
package com.torneno.type.external.teneoimpl;

import com.torneno.common.query.Filter;
import com.torneno.common.query.GenericFilter;
import com.torneno.rdbms.hb.query.CriterionBuilder;
import com.torneno.rdbms.hb.query.CriterionFactory;
import com.torneno.suiteapi.common.exceptions.AppianRuntimeException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.google.common.collect.ImmutableList;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;

public class FilterToCriterionConverterTeneoImpl implements CriterionFactory.FilterToCriterionConverter<Object> {
  private final QueryContext context;
  private final CriterionBuilderTeneoHelper helper;

  public FilterToCriterionConverterTeneoImpl(QueryContext context, CriterionBuilderTeneoHelper helper) {
    this.context = context;
    this.helper = helper;
  }

  @Override
  public Criterion fromFilter(Criteria criteria, Filter<Object> filter) {
    try {
      // The field must have an entry in the context metadata; a missing entry fails on the next
      // line and is reported through the catch below.
      FieldMetadata fieldMetadata = context.dotNotationToFieldMetadata.get(filter.getField());
      List<String> path = fieldMetadata.getFieldPathAsList();
      String aliasedPath = helper.getAliasedPath(path, criteria);
      boolean isList = fieldMetadata.isList();
      Criterion restriction = CriterionBuilder.createRestriction(aliasedPath, (GenericFilter) filter, isList);
      // When no restriction is built, nothing is recorded in the association metadata.
      if (restriction == null) {
        return null;
      }
      CriteriaBuilder.AssociationMetadata md = new CriteriaBuilder.AssociationMetadata(ImmutableList.<Filter> of(filter), ImmutableList.<String> of());
      // Drops the last segment, e.g. path [a, b, c] gives [a, b], so the filter is recorded
      // against the association that owns the filtered field.
      List<String> basePath = path.subList(0, path.size() - 1);
      helper.addAssociationMetadata(basePath, md);
      return restriction;
    } catch (Exception e) {
      throw new AppianRuntimeException(e, ErrorCode.QUERY_RULE_FILTER_ERROR, context.targetEntityName, filter.toString());
    }
  }
}
