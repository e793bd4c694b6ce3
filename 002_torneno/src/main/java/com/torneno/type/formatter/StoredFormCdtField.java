/*
 * Pairs three CDT qualified names (sort info, query filter and grid field column) with a field
 * name, which is "field" for each. A lookup by QName finds the matching constant.
 */
package com.torneno.type.formatter;

import com.torneno.core.expr.portable.cdt.GridFieldColumnConstants;
import com.torneno.core.expr.portable.cdt.QueryFilterConstants;
import com.torneno.core.expr.portable.cdt.SortInfoConstants;

import java.util.Arrays;

import javax.xml.namespace.QName;

public enum StoredFormCdtField {

  SORT_INFO(SortInfoConstants.QNAME, "field"),
  QUERY_FILTER(QueryFilterConstants.QNAME, "field"),
  GRID_FIELD_COLUMN(GridFieldColumnConstants.QNAME, "field");

  private QName cdt;
  private String storedFormField;

  private StoredFormCdtField(QName cdt, String storedFormField) {
    this.cdt = cdt;
    this.storedFormField = storedFormField;
  }

  public QName getCdt() {
    return cdt;
  }

  public String getStoredFormField() {
    return storedFormField;
  }

  /**
   * This is a linear scan comparing each constant's QName with equals. It returns null rather than
   * throwing when nothing matches, which includes a null argument.
   */
  public static StoredFormCdtField fromQname(QName qName) {
    return Arrays.stream(values())
      .filter(valueType -> valueType.cdt.equals(qName))
      .findFirst()
      .orElse(null);
  }
}
