/*
 * Wraps a RecordAggregation value and exposes its columns, each typed as a RecordAggregationColumn
 * with its own filters.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The columns that a record query groups by or aggregates.
 */
public class RecordAggregation extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "RecordAggregation");

  RecordAggregation(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public List<RecordAggregationColumn> getColumns() {
    return getListProperty("columns");
  }

  /**
   * Nested column and filter values are built by the shared factory, using this object's provider.
   */
  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
