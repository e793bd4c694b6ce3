/*
 * Turns a typed value into the CDT class registered for the qualified name of its data type. A
 * TypedValue is first wrapped in an IsTypedValueAdapter. The name is then looked up in a fixed map
 * of builders, and the matching constructor is called with the value and the provider. The create
 * methods of the CDT classes call back here for their nested values.
 */
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;
import com.google.common.collect.ImmutableMap;

import java.util.Map;

import javax.xml.namespace.QName;

/**
 * Makes the CDT object of a record value by the qualified name of its data type.
 */
public final class CdtModelFactory {

  /**
   * Keys compare as QName does, by namespace URI and local part only. The immutable builder throws
   * on a repeated key when the class initialises, so each data type has one builder.
   */
  private static final Map<QName, CdtBuilder> CDTS_BY_QNAME = ImmutableMap.<QName, CdtBuilder>builder()
      .put(DatatypeXsdSchema.QNAME, (v, dtp) -> new DatatypeXsdSchema(v, dtp))
      .put(DatatypeXsdElement.QNAME, (v, dtp) -> new DatatypeXsdElement(v, dtp))
      .put(Query.QNAME, (v, dtp) -> new Query(v, dtp))
      .put(RecordQuery.QNAME, (v, dtp) -> new RecordQuery(v, dtp))
      .put(Selection.QNAME, (v, dtp) -> new Selection(v, dtp))
      .put(Column.QNAME, (v, dtp) -> new Column(v, dtp))
      .put(Aggregation.QNAME, (v, dtp) -> new Aggregation(v, dtp))
      .put(AggregationColumn.QNAME, (v, dtp) -> new AggregationColumn(v, dtp))
      .put(RecordAggregation.QNAME, (v, dtp) -> new RecordAggregation(v, dtp))
      .put(RecordAggregationColumn.QNAME, (v, dtp) -> new RecordAggregationColumn(v, dtp))
      .put(AggregationFilter.QNAME, (v, dtp) -> new AggregationFilter(v, dtp))
      .put(LogicalExpression.QNAME, (v, dtp) -> new LogicalExpression(v, dtp))
      .put(QueryFilter.QNAME, (v, dtp) -> new QueryFilter(v, dtp))
      .put(Search.QNAME, (v, dtp) -> new Search(v, dtp))
      .put(PagingInfo.QNAME, (v, dtp) -> new PagingInfo(v, dtp))
      .put(SortInfo.QNAME, (v, dtp) -> new SortInfo(v, dtp))
      .build();

  private CdtModelFactory() {
  }

  public static <T> T create(TypedValue tv, ExtendedDataTypeProvider datatypeProvider) {
    // The adapter resolves the data type through the provider, from the value's instance type.
    return create(new IsTypedValueAdapter(tv, datatypeProvider), datatypeProvider);
  }

  /**
   * @throws IllegalArgumentException if no CDT class is known for the value's data type
   */
  @SuppressWarnings("unchecked")
  public static <T> T create(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    QName qName = value.datatype().getQualifiedName();
    CdtBuilder builder = CDTS_BY_QNAME.get(qName);
    if (builder == null) {
      throw new IllegalArgumentException("No CDT class is known for the data type " + qName);
    }
    // The cast to T is unchecked, so a caller expecting the wrong class gets a ClassCastException
    // where it uses the result, not here.
    return (T) builder.buildCdt(value, datatypeProvider);
  }
}
