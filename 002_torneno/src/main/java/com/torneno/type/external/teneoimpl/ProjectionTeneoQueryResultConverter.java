/*
 * Converts each projected row map into a dictionary typed value, using the projection fields built
 * from the query to choose each visible column's EMF raw type, multiplicity and Appian result
 * type. The identifier comes from the converted dictionary by its result key when the identity
 * column is visible, and otherwise is converted from the raw identifiers of the data subset.
 * Eviction does nothing, since the rows here are maps rather than entities.
 */
package com.torneno.type.external.teneoimpl;

import com.appian.core.collections.Iterables2;
import com.torneno.common.emf.EmfTypedValue;
import com.torneno.common.query.Query;
import com.torneno.record.data.bridge.DataSubsetDataBuilder;
import com.torneno.record.data.bridge.DictionaryDataSubsetDataBuilder;
import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.Datatype;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.external.QueryOptions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import org.hibernate.Session;

class ProjectionTeneoQueryResultConverter extends TeneoQueryResultConverter<Map<String, Object>> {
  /**
   * In projection order, with an appended identity field last when the query did not select it.
   */
  protected final List<ProjectionField> projections;
  /**
   * First field flagged as identifier, or null when there is none, as in grouping queries.
   */
  protected final ProjectionField identifierField;
  protected final boolean isIdentifierFieldVisible;

  protected DataSubsetDataBuilder dataSubsetDataBuilder;

  public ProjectionTeneoQueryResultConverter(TeneoQueryContext context, String idPropertyAppianName, QueryOptions options, Query<TypedValue> query) throws AppianException {
    super(context, idPropertyAppianName, options);
    this.projections = ProjectionField.fromTypedValueQuery(query, context.entityAppianType, context.entityEmfType, idPropertyAppianName, typeService);
    this.identifierField = Iterables2.firstOrNull(Iterables.filter(this.projections, ProjectionField.isIdentifierPredicate));

    this.isIdentifierFieldVisible = identifierField != null && identifierField.getColumn().isVisible();

    dataSubsetDataBuilder = new DictionaryDataSubsetDataBuilder();
  }

  @Override
  public TypedValue toTypedValue(Map<String, Object> map) {
    // Each call starts a fresh dictionary row.
    DataSubsetDataBuilder.RowBuilder rowBuilder = dataSubsetDataBuilder.rowBuilder();

    for (ProjectionField field : this.projections) {
      // Hidden columns, including an appended identity column, are left out of the row.
      if (!field.getColumn().isVisible()) {
        continue;
      }

      String key = field.getResultKey();
      Object o = map.get(key);
      TypedValue tv = toTypedValue(field, o);
      // put returns false for a key already present, so two columns resolving to the same alias or
      // path throw IllegalStateException.
      boolean isDuplicateKey = !rowBuilder.put(key, tv);
      if (isDuplicateKey) {
        throw new IllegalStateException("Duplicate column name or alias: " + key);
      }
    }

    return rowBuilder.build();
  }

  @Override
  protected TypedValue getEntityIdentifier(final Object rawId, final TypedValue convertedDataRow) {
    // A visible identity column was already converted into the row, so it is read back instead of
    // converting again.
    if (isIdentifierFieldVisible) {
      // use the identifier from the converted row by its key
      TypedValue identifierKey = new TypedValue(AppianTypeLong.STRING, identifierField.getResultKey());
      // The dictionary's keys are STRING typed values, so the lookup key is built the same way
      // from the result key.
      Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) convertedDataRow.getValue();
      return map.get(identifierKey);
    } else {
      // A hidden identity column is not in the row, so the raw id is converted with the identifier
      // field's types.
      return toTypedValue(identifierField, rawId);
    }
  }

  @Override
  public List<TypedValue> getEntityIdentifiers(DataSubset<Map<String, Object>, Object> rawResults,
                                               List<TypedValue> convertedData) {
    // No identifier field, so no identifiers are returned.
    if (identifierField == null) {
      return ImmutableList.<TypedValue>of();
    }

    // for projections, identifiers may be in a visible column OR in a rawId
    List<TypedValue> identifiers = Lists.newArrayListWithCapacity(convertedData.size());
    // Yields one identifier per converted row, read by the same string key lookup as for a single
    // row.
    if (isIdentifierFieldVisible) {
      // use the identifier from each converted row by its key
      TypedValue identifierKey = new TypedValue(AppianTypeLong.STRING, identifierField.getResultKey());
      for (TypedValue dictionary : convertedData) {
        Map<TypedValue, TypedValue> map = (Map<TypedValue, TypedValue>) dictionary.getValue();
        identifiers.add(map.get(identifierKey));
      }
    } else {
      // collect from rawId
      for (Object id : rawResults.getIdentifiers()) {
        // The raw identifiers come one per row from the data subset, in row order.
        TypedValue idTv = toTypedValue(identifierField, id);
        identifiers.add(idTv);
      }
    }

    return identifiers;
  }

  @Override
  protected boolean hasIdentifiers() {
    // Gives the same answer as testing identifierField for null, recomputed by filtering the
    // projections.
    return Iterables2.firstOrNull(Iterables.filter(this.projections, ProjectionField.isIdentifierPredicate)) != null;
  }

  @Override
  protected boolean hasVisibleIdentifiers() {
    return isIdentifierFieldVisible;
  }

  @Override
  protected void evictResults(Session session, List<Map<String, Object>> rawResults) {
    // no-op
  }

  protected TypedValue toTypedValue(ProjectionField field, Object o) {
    // Wraps the raw value with the field's EMF type and list flag, then converts it to the field's
    // Appian result type through the shared converter and tracker.
    EmfTypedValue emfTv = new EmfTypedValue(field.getRawType(), field.isList(), o);
    Datatype dt = field.getResultType();
    return tvEmfConverter.fromEmf(emfTv, tracker, dt);
  }
}
