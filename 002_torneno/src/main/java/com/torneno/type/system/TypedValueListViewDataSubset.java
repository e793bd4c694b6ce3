/*
 * Maps the TypedValue form of a list view data subset to and from XML through JAXB, writing paging
 * position, sort, total count, item data, identifiers and errors in a fixed element order. Only
 * the identifiers list is stored in this class; every other property goes to the superclass
 * constructors.
 */
package com.torneno.type.system;

import com.torneno.exceptions.AppianError;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.paging.PagingInfo;
import com.torneno.suiteapi.common.paging.SortInfo;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * @see ListViewDataSubset
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "listViewDataSubset")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "ListViewDataSubset", propOrder = { "startIndex", "batchSize", "sort", "totalCount", "data",
    "identifiers", "errors" })
@Hidden
@Preview
@GwtCompatible
public class TypedValueListViewDataSubset extends ListViewDataSubset<TypedValue> {

  /**
   * This can only be initialized via setIdentifiers()
   */
  private List<TypedValue> identifiers;

  // Start index 0, batch size 0, no sort, total count 0, and immutable empty data, identifier and
  // error lists.
  public static final TypedValueListViewDataSubset EMPTY = new TypedValueListViewDataSubset(new PagingInfo(0, 0, Collections.<SortInfo> emptyList()), 0,
      Collections.<ListViewItem> emptyList(), Collections.<TypedValue> emptyList(), Collections.<AppianError> emptyList());

  /**
   * Required by JAXB.  Do not use internally.
   */
  @SuppressWarnings("unused")
  private TypedValueListViewDataSubset() {
    super(0, 0, null, 0, null, null, null);
  }

  public TypedValueListViewDataSubset(PagingInfo pagingInfo, int totalCount, List<ListViewItem> data, List<TypedValue> identifiers, List<AppianError> errors) {
    super(pagingInfo, totalCount, data, identifiers, errors);
  }

  // Same as the PagingInfo constructor, but start index, batch size and sort are given separately.
  public TypedValueListViewDataSubset(int startIndex, int batchSize, List<SortInfo> sort, int totalCount, List<ListViewItem> data, List<TypedValue> identifiers,
      List<AppianError> errors) {
    super(startIndex, batchSize, sort, totalCount, data, identifiers, errors);
  }

  // The empty namespace writes identifiers as unqualified elements, overriding the package default
  // of qualified names; nillable makes nil values appear as xsi:nil elements instead of being left
  // out.
  @Override
  @XmlElement(nillable = true, namespace = "")
  public List<TypedValue> getIdentifiers() {
    return identifiers;
  }

  @Override
  protected void setIdentifiers(List<TypedValue> identifiers) {
    // Stored as given, null included, with no copy.
    this.identifiers = identifiers;
  }

}
