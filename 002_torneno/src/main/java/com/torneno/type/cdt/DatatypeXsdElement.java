package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import javax.xml.namespace.QName;

/**
 * An element of the XML schema of a data type, as the data type designer edits it: the field's
 * position and type, the attributes of its xsd:element, and its JPA annotations.
 */
public class DatatypeXsdElement extends AbstractCdt {
  /**
   * The local part starts lowercase; it must match the data type's name exactly for the factory
   * lookup.
   */
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "datatypeXsdElement");

  public DatatypeXsdElement(ExtendedDataTypeProvider datatypeProvider) {
    // Builds a new element from the provider's data type for QNAME rather than from an existing
    // value; the setters then fill it in.
    super(datatypeProvider.getTypeByQualifiedName(QNAME), datatypeProvider);
  }

  DatatypeXsdElement(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public Long getIndex() {
    return getProperty("index");
  }

  public void setIndex(Long index) {
    setProperty("index", index);
  }

  public Long getAppianTypeId() {
    return getProperty("appianTypeId");
  }

  public void setAppianTypeId(Long appianTypeId) {
    setProperty("appianTypeId", appianTypeId);
  }

  /**
   * @return the attributes of the xsd:element, as a dictionary
   */
  public TypedValue getXmlAttributes() {
    return getTypedValueProperty("xmlAttributes");
  }

  public void setXmlAttributes(TypedValue xmlAttributes) {
    // The TypedValue is wrapped so its data type is resolved through this CDT's provider; null
    // stores null.
    setProperty("xmlAttributes", xmlAttributes == null ? null : new IsTypedValueAdapter(xmlAttributes, getDatatypeProvider()));
  }

  /**
   * @return the JPA annotations of the field, as a dictionary of annotation names to dictionaries
   *         of their properties
   */
  public TypedValue getJpaAnnotations() {
    return getTypedValueProperty("jpaAnnotations");
  }

  public void setJpaAnnotations(TypedValue jpaAnnotations) {
    // Wrapped the same way as the XML attributes; null stores null.
    setProperty("jpaAnnotations", jpaAnnotations == null ? null : new IsTypedValueAdapter(jpaAnnotations, getDatatypeProvider()));
  }

  /**
   * @return whether the field is inherited from the base type
   */
  public boolean isInherited() {
    // An element with no inherited field reads as not inherited.
    return getProperty("inherited", Boolean.FALSE);
  }

  public void setInherited(boolean inherited) {
    setProperty("inherited", inherited);
  }

  public String getTagName() {
    return getStringProperty("tagName");
  }

  public void setTagName(String tagName) {
    setProperty("tagName", tagName);
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }

  @Override
  public boolean equals(Object obj) {
    // Any DatatypeXsdElement may be compared; two elements over different values are equal when
    // all six properties match.
    if (!(obj instanceof DatatypeXsdElement)) {
      return false;
    }
    DatatypeXsdElement other = (DatatypeXsdElement) obj;
    return equal(getIndex(), other.getIndex()) && equal(getAppianTypeId(), other.getAppianTypeId())
        && equal(getXmlAttributes(), other.getXmlAttributes()) && equal(getJpaAnnotations(), other.getJpaAnnotations())
        && isInherited() == other.isInherited() && equal(getTagName(), other.getTagName());
  }

  @Override
  public int hashCode() {
    // Hashes exactly the properties that equals compares, so equal elements hash alike; a property
    // added to one must be added to the other.
    return hash(getIndex(), getAppianTypeId(), getXmlAttributes(), getJpaAnnotations(), isInherited(), getTagName());
  }
}
