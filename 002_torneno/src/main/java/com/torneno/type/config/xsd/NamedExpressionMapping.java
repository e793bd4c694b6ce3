/*
 * A JAXB-bound mapping from a name to an expression with optional label-value bindings. Equality,
 * hashing and ordering use only the name. Both public constructors set the name to ListView, the
 * sole enum constant. So a set of these, such as the TreeSet in Metadata, holds at most one
 * mapping, and adding a second leaves the first in place.
 */
package com.torneno.type.config.xsd;

import com.torneno.type.system.LabelValue;

import java.util.Arrays;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = NamedExpressionMapping.LOCAL_PART)
@XmlType(namespace = "http://www.appian.com/ae/types/2009", propOrder = {
  "name", "expression", "bindings"
})
@XmlAccessorType(XmlAccessType.FIELD)
class NamedExpressionMapping implements Comparable<NamedExpressionMapping> {
  public static final String LOCAL_PART = "NamedExpressionMapping";
  public enum Name {
    ListView
  }

  /**
   * Field name: <code>NamedExpressionMapping</code>
   * Namespace: <code>http://www.appian.com/ae/types/2009</code>
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  // required = true marks name and expression as mandatory elements in the generated schema.
  @XmlElement(required = true)
  private Name name;

  @XmlElement(required = true)
  private String expression;

  // Null when the mapping is built with the one-argument constructor.
  private LabelValue[] bindings;

  // Fields are filled by field access during unmarshalling.
  @SuppressWarnings("unused")
  private NamedExpressionMapping() {
    // Default constructor required for JAXB instantiation
  }

  public NamedExpressionMapping(String expression) {
   this(expression, null);
 }

  public NamedExpressionMapping(String expression, LabelValue[] bindings) {
    this.name = NamedExpressionMapping.Name.ListView;
    this.expression = expression;
    this.bindings = bindings;
  }

  public Name getName() {
    return name;
  }

  public String getExpression() {
    return expression;
  }

  public LabelValue[] getBindings() {
    return bindings;
  }

  /*
  * Equality is based on the name only, consistent with compareTo().
  */
  @Override
  public int hashCode() {
    // name is dereferenced here, in equals and in compareTo, so a mapping with a null name throws
    // NullPointerException.
    return this.name.hashCode();
  }

  @Override
  public boolean equals(final Object obj) {
    if (!(obj instanceof NamedExpressionMapping)) {
      return false;
    }

    final NamedExpressionMapping other = (NamedExpressionMapping) obj;
    return this.name.equals(other.name);
  }

  @Override
  public String toString() {
    return NamedExpressionMapping.class.getSimpleName() + "[" +
        "name=" + name +
        ", expression=" + expression +
        ", bindings=" + Arrays.toString(bindings) +
        "]";
  }

  @Override
  public int compareTo(NamedExpressionMapping o) {
    // Enum comparison follows declaration order.
    return this.name.compareTo(o.name);
  }
}
