package com.torneno.dataexport;

import com.torneno.suiteapi.common.paging.DataSubset;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.function.Function;

/**
 * A page of query results whose rows, and their identifiers, are turned into typed values only when
 * they are read, from the raw rows of the query.
 */
public class LazyTransformTvDataSubset extends DataSubset<TypedValue, TypedValue> {
  private static final long serialVersionUID = 1L;

  private List<TypedValue> data;
  private List<TypedValue> identifiers;

  /**
   * @param toTypedValue turns a raw row into its typed value
   * @param toIdentifier turns a raw row (when the identifiers are visible columns of the rows) or a
   *        raw identifier into the identifier's typed value; null when the rows have no identifiers
   * @param identifiersInRows whether the identifiers are read from the rows rather than from the
   *        raw identifiers
   */
  @SuppressWarnings({"rawtypes", "unchecked"})
  public LazyTransformTvDataSubset(DataSubset<Object, Object> raw, Function<Object, TypedValue> toTypedValue,
      Function<Object, TypedValue> toIdentifier, boolean identifiersInRows) {
    // The paging fields are copied as they are from the raw page.
    setStartIndex(raw.getStartIndex());
    setBatchSize(raw.getBatchSize());
    setSort(raw.getSort());
    setTotalCount(raw.getTotalCount());
    // Lists.transform gives a view: each row is converted again on every read, and changes to the
    // raw list show through.
    this.data = Lists.transform(raw.getData(), toTypedValue::apply);
    if (toIdentifier == null) {
      // With no identifier function the identifiers are an empty list, not null.
      this.identifiers = ImmutableList.of();
    } else {
      // When the identifiers sit in the rows, the identifier function sees each raw row.
      List source = identifiersInRows ? raw.getData() : raw.getIdentifiers();
      this.identifiers = Lists.transform((List<Object>) source, toIdentifier::apply);
    }
  }

  @Override
  public List<TypedValue> getData() {
    return data;
  }

  @Override
  public List<TypedValue> getIdentifiers() {
    return identifiers;
  }

  @Override
  protected void setData(List<TypedValue> data) {
    // This replaces the lazy view with the list it is given.
    this.data = data;
  }

  @Override
  protected void setIdentifiers(List<TypedValue> identifiers) {
    // This replaces the lazy view with the list it is given.
    this.identifiers = identifiers;
  }
}
