/*
 * JAXB-bound page of TypedValue results: the DataSubset constructor receives paging fields, total
 * count, rows and identifiers, while this class keeps rows and identifiers in its own fields
 * behind annotated getters. Root and type live in the 2009 namespace, children follow propOrder,
 * and XmlSeeAlso registers TypedValue with the binding context.
 */
package com.torneno.suiteapi.common.paging;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.TypedValue;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(
    namespace = "http://www.appian.com/ae/types/2009", name = "DataSubset"
)
@XmlType(
    name = "DataSubset", namespace = "http://www.appian.com/ae/types/2009", propOrder =
    {"startIndex",
     "batchSize",
     "sort",
     "totalCount",
     "data",
     "identifiers"}
)
@XmlSeeAlso(TypedValue.class)
@Preview
public class TypedValueDataSubset extends DataSubset<TypedValue, TypedValue> {
  private List<TypedValue> data;
  private List<TypedValue> identifiers;

  public TypedValueDataSubset() {
    super();
  }

  // Copies startIndex, batchSize and sort out of pagingInfo, so a null pagingInfo throws
  // NullPointerException before the superclass sees anything.
  public TypedValueDataSubset(final PagingInfo pagingInfo, final int totalCount, final List<TypedValue> data,
                              final List<TypedValue> identifiers) {
    this(pagingInfo.getStartIndex(), pagingInfo.getBatchSize(), pagingInfo.getSort(),
        totalCount, data, identifiers);
  }

  public TypedValueDataSubset(final int startIndex, final int batchSize, final List<SortInfo> sort, final int totalCount,
                              final List<TypedValue> data, final List<TypedValue> identifiers) {
    super(startIndex, batchSize, sort, totalCount, data, identifiers);
  }

  // namespace = "" writes data unqualified although the root element is namespaced; nillable =
  // true marks the element nillable.
  @Override
  @XmlElement(
      nillable = true, namespace = ""
  )
  public List<TypedValue> getData() {
    return data;
  }

  @Override
  @XmlElement(
      nillable = true, namespace = ""
  )
  public List<TypedValue> getIdentifiers() {
    return identifiers;
  }

  // Overrides the superclass hook so the list lands in this class's field, which is what getData
  // returns.
  @Override
  protected void setData(final List<TypedValue> data) {
    this.data = data;
  }

  @Override
  protected void setIdentifiers(final List<TypedValue> identifiers) {
    this.identifiers = identifiers;
  }
}
