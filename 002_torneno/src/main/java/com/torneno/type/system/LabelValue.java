/*
 * JAXB-bound row that pairs a text label with a list of values, so one row can hold several
 * values. Both are written in label, value order as elements in no namespace.
 */
package com.torneno.type.system;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(name = "LabelValue")
@XmlType(name = "LabelValue", propOrder = { "label", "value" })
public class LabelValue {

  public static final String LOCAL_PART = "LabelValue";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  private String label;

  // A list, for cases where we have multi-valued rows
  private List<Object> value = new ArrayList<Object>();


  public LabelValue() {
    super();
  }

  public LabelValue(final String label, final List<Object> value) {
    super();
    this.label = label;
    // Stores the caller's list as given, replacing the default empty list; a null argument leaves
    // value null.
    this.value = value;
  }

  @XmlElement(required = true, namespace = "")
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  // Each entry of the list is written as its own value element in no namespace.
  @XmlElement(name = "value", required = false, nillable = true, namespace = "")
  public List<Object> getValue() {
    return value;
  }

  public void setValue(List<Object> value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return "{" + label + ", " + value + '}';
  }

}
