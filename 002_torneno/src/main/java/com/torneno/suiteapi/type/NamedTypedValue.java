/*
 * Adds a name to a typed value and defines how the pair maps to XML. A JAXB adapter turns each
 * instance into a private carrier holding the name as an attribute and a fresh TypedValue, built
 * from instance type and value, as a nillable element, and turns it back on read. Equality and
 * hashing combine the superclass result with the name, and static helpers search arrays or list
 * names of collections.
 */
package com.torneno.suiteapi.type;

import com.torneno.core.expr.portable.PortableNamedTypedValue;
import com.torneno.type.AppianTypeLong;
import com.torneno.type.NamedType;
import com.google.common.annotations.GwtCompatible;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Enhance TypedValue class by adding support for object name.
 */
@XmlJavaTypeAdapter(NamedTypedValue.NamedTypedValueJaxbAdapter.class)
@GwtCompatible
public class NamedTypedValue extends TypedValue implements NamedType, PortableNamedTypedValue {
  static final String LOCAL_PART = "NamedTypedValue";
  static final String NAMESPACE = "http://www.appian.com/ae/types/2009";
  public static final QName QNAME = new QName(NAMESPACE,LOCAL_PART);

  private String name;

  public NamedTypedValue() {
  }

  /**
   * Leaves the name null.
   */
  public NamedTypedValue(TypedValue tv) {
    super(tv);
  }

  /**
   * Copies the typed value through the TypedValue constructor and then takes the source's name.
   */
  public NamedTypedValue(NamedTypedValue ntv) {
    this(ntv, ntv.getName());
  }

  public NamedTypedValue(TypedValue tv, String name) {
    super(tv);
    this.name = name;
  }

  public NamedTypedValue(Long instanceType) {
    super(instanceType);
  }

  public NamedTypedValue(String name, Long instanceType) {
    this(instanceType);
    this.name = name;
  }

  public NamedTypedValue(String name, Long instanceType, Object value) {
    super(instanceType, value);
    this.name = name;
  }

  @Override
  public boolean equals(Object obj) {
    // The instanceof test comes first, so null and other types return false; otherwise the
    // superclass fields and the names must both match, with two null names counted as equal.
    if (!(obj instanceof NamedTypedValue)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    NamedTypedValue rhs = (NamedTypedValue) obj;
    return new EqualsBuilder().appendSuper(super.equals(obj)).append(name, rhs.name).isEquals();
  }

  @Override
  public int hashCode() {
    // Combines the superclass hash with the name so that instances equal under equals hash alike.
    return new HashCodeBuilder().appendSuper(super.hashCode())
            .append(this.name).toHashCode();
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public void setName(String name) {
    this.name = name;
  }

  @Override
  public String toString() {
    return new ToStringBuilder(this, TO_STRING_STYLE).append("name", name)
            .appendSuper(super.toString()).toString();
  }

  public static NamedTypedValue findNtvByName(NamedTypedValue[] ntvs, String name) {
    int propertyIdx = findNtvIndexByName(ntvs, name);
    // A negative index means no match and is mapped to null.
    return propertyIdx < 0 ? null : ntvs[propertyIdx];
  }

  /**
   * Returns the first index whose name equals the argument: with names a, b, a, searching for a
   * gives 0, and a null array gives -1.
   */
  public static int findNtvIndexByName(NamedTypedValue[] ntvs, String name) {
    if (ntvs == null) {
      return -1;
    }
    for (int i = 0; i < ntvs.length; i++) {
      NamedTypedValue ntv = ntvs[i];
      if (ntv.getName().equals(name)) {
        return i;
      }
    }
    return -1;
  }

  public static List<String> getNtvNames(Collection<? extends NamedTypedValue> ntvs) {
    // Names come out in the collection's iteration order, duplicates and nulls included.
    List<String> ntvNames = new ArrayList<>();
    for (NamedTypedValue ntv : ntvs) {
      ntvNames.add(ntv.getName());
    }
    return ntvNames;
  }

  static class NamedTypedValueJaxbAdapter extends XmlAdapter<NamedTypedValue0, NamedTypedValue> {
    @Override
    public NamedTypedValue0 marshal(NamedTypedValue v) throws Exception {
      if (v == null)
        return null;
      // Only name, instance type and value go into the XML form.
      return new NamedTypedValue0(
              v.getName(),
              new TypedValue(
                      v.getInstanceType(),
                      v.getValue()
              )
      );
    }

    @Override
    public NamedTypedValue unmarshal(NamedTypedValue0 v) throws Exception {
      if (v == null)
        return null;
      // A missing value element reads back as a null value of the variant type.
      return new NamedTypedValue(
              v.name,
              v.value == null ? AppianTypeLong.VARIANT : v.value.getInstanceType(),
              v.value == null ? null : v.value.getValue()
      );
    }
  }

  /**
   * Field access with name first and value second fixes the XML layout; the type name and
   * namespace equal those in QNAME.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @Hidden
  @XmlType(
          namespace = NAMESPACE,
          name = LOCAL_PART,
          propOrder = {
                  "name",
                  "value"
          }
  )
  private static class NamedTypedValue0 {
    @XmlAttribute
    private String name;

    @XmlElement(namespace = NAMESPACE, nillable = true)
    private TypedValue value;

    // Needed for JAXB
    private NamedTypedValue0() {
    }

    private NamedTypedValue0(String name, TypedValue value) {
      this.name = name;
      this.value = value;
    }
  }

}
