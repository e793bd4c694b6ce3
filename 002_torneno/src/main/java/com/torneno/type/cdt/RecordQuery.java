package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A query of a record type as a value of the RecordQuery data type: a selection or an
 * aggregation, a logical expression or a filter, and the paging info.
 */
public class RecordQuery extends AbstractCdt {
  /**
   * The name CdtModelFactory maps to this class.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "RecordQuery");

  RecordQuery(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  /**
   * Each part has its own accessor, with no precedence between selection and aggregation as Query
   * has; there is no search.
   */
  public Object getSelection() {
    return getProperty("selection");
  }

  public Object getAggregation() {
    return getProperty("aggregation");
  }

  public Object getLogicalExpression() {
    return getProperty("logicalExpression");
  }

  public Object getFilter() {
    return getProperty("filter");
  }

  public PagingInfo getPagingInfo() {
    return getProperty("pagingInfo");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
