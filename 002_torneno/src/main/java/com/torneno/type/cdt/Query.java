package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * A query of a data store entity as a value of the Query data type: a selection or an
 * aggregation, a logical expression, a filter or a search, and the paging info.
 */
public class Query extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "Query");

  Query(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public Object getSelectionOrAggregation() {
    // The selection wins when both are set; the aggregation is read only when the selection is
    // null.
    return getProperty("selection") != null ? getProperty("selection") : getProperty("aggregation");
  }

  public Object getLogicalExpressionOrFilterOrSearch() {
    // Gives the first non-null of logical expression, filter and search, in that order; the others
    // are ignored.
    return firstNonNull(getProperty("logicalExpression"), getProperty("filter"), getProperty("search"));
  }

  public PagingInfo getPagingInfo() {
    return getProperty("pagingInfo");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }

  private static Object firstNonNull(Object... values) {
    for (Object value : values) {
      if (value != null) {
        return value;
      }
    }
    // Null when every value is null or none is given.
    return null;
  }
}
