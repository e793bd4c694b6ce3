/*
 * JAXB root type holding an ordered list of LabelValue rows. It is marshalled in the namespace
 * named on the class, with each row written as an unqualified row element.
 */
package com.torneno.type.system;

import com.google.common.annotations.GwtCompatible;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = LabelValueTable.LOCAL_PART)
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = LabelValueTable.LOCAL_PART)
@GwtCompatible
public class LabelValueTable {

  public static final String LOCAL_PART = "LabelValueTable";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  private List<LabelValue> rows = new ArrayList<LabelValue>();

  public LabelValueTable() {
    super();
  }

  public LabelValueTable(final List<LabelValue> rows) {
    super();
    // Keeps the given list itself, so later changes to it show here; null replaces the default
    // empty list.
    this.rows = rows;
  }

  @XmlElement(name = "row", namespace = "")
  public List<LabelValue> getRows() {
    return rows;
  }

  public void setRows(List<LabelValue> rows) {
    this.rows = rows;
  }

  @Override
  public String toString() {
    // Builds on the toString of the list and of LabelValue, giving for example
    // LabelValueTable[[{a, [1]}]].
    return "LabelValueTable[" + rows + ']';
  }

}
