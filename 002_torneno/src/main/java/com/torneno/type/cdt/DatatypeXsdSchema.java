/*
 * Reads and writes the designer's view of a data type schema as named properties of an underlying
 * typed value. Getters read each field, setters overwrite it, and the boolean flags are read with
 * a FALSE default. The public constructor starts from the data type looked up by QNAME. The
 * package-private one wraps an existing value, as the factory does. Equality and hashing are
 * defined over every property, so two schemas built separately compare by content.
 */
package com.torneno.type.cdt;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The XML schema of a data type as the data type designer edits it: its name, namespace and
 * description, where it came from, its elements and its JPA annotations.
 */
public class DatatypeXsdSchema extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "datatypeXsdSchema");

  /**
   * Use this to start a new schema and fill it through the setters; the type it starts from is
   * found by QNAME through the provider.
   */
  public DatatypeXsdSchema(ExtendedDataTypeProvider datatypeProvider) {
    super(datatypeProvider.getTypeByQualifiedName(QNAME), datatypeProvider);
  }

  DatatypeXsdSchema(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public Long getDatatypeId() {
    return getProperty("datatypeId");
  }

  public void setDatatypeId(Long datatypeId) {
    setProperty("datatypeId", datatypeId);
  }

  public String getName() {
    return getStringProperty("name");
  }

  public void setName(String name) {
    setProperty("name", name);
  }

  public String getNamespace() {
    return getStringProperty("namespace");
  }

  public void setNamespace(String namespace) {
    setProperty("namespace", namespace);
  }

  public String getDescription() {
    return getStringProperty("description");
  }

  public void setDescription(String description) {
    setProperty("description", description);
  }

  public boolean isHidden() {
    return getProperty("hidden", Boolean.FALSE);
  }

  public void setHidden(boolean hidden) {
    setProperty("hidden", hidden);
  }

  public boolean isAnonymous() {
    return getProperty("anonymous", Boolean.FALSE);
  }

  public void setAnonymous(boolean anonymous) {
    setProperty("anonymous", anonymous);
  }

  public List<DatatypeXsdElement> getElements() {
    return getListProperty("elements");
  }

  public void setElements(List<DatatypeXsdElement> elements) {
    setProperty("elements", elements);
  }

  public boolean isOriginTypeDesigner() {
    return getProperty("originTypeDesigner", Boolean.FALSE);
  }

  public void setOriginTypeDesigner(boolean originTypeDesigner) {
    setProperty("originTypeDesigner", originTypeDesigner);
  }

  public boolean isOriginWebServices() {
    return getProperty("originWebServices", Boolean.FALSE);
  }

  public void setOriginWebServices(boolean originWebServices) {
    setProperty("originWebServices", originWebServices);
  }

  public boolean isOriginXsdImport() {
    return getProperty("originXsdImport", Boolean.FALSE);
  }

  public void setOriginXsdImport(boolean originXsdImport) {
    setProperty("originXsdImport", originXsdImport);
  }

  /**
   * @return the JPA annotations of the type, as a dictionary of annotation names to dictionaries
   *         of their properties, or null
   */
  public TypedValue getJpaAnnotations() {
    return getTypedValueProperty("jpaAnnotations");
  }

  public void setJpaAnnotations(TypedValue jpaAnnotations) {
    // A TypedValue is wrapped in an adapter before it is stored, so the property holds an
    // IsTypedValue like the factory's inputs. Null is stored as null rather than wrapped.
    setProperty("jpaAnnotations", jpaAnnotations == null ? null : new IsTypedValueAdapter(jpaAnnotations, getDatatypeProvider()));
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }

  @Override
  public boolean equals(Object obj) {
    // instanceof admits subclasses, and a null argument falls out here as not equal.
    if (!(obj instanceof DatatypeXsdSchema)) {
      return false;
    }
    DatatypeXsdSchema other = (DatatypeXsdSchema) obj;
    // Compares all eleven properties, the same set that hashCode uses: the booleans with ==, the
    // rest through equal. A new property must be added to both methods, or equal objects could
    // hash differently.
    return equal(getDatatypeId(), other.getDatatypeId()) && equal(getName(), other.getName())
        && equal(getNamespace(), other.getNamespace()) && equal(getDescription(), other.getDescription())
        && isHidden() == other.isHidden() && isAnonymous() == other.isAnonymous() && equal(getElements(), other.getElements())
        && isOriginTypeDesigner() == other.isOriginTypeDesigner() && isOriginWebServices() == other.isOriginWebServices()
        && isOriginXsdImport() == other.isOriginXsdImport() && equal(getJpaAnnotations(), other.getJpaAnnotations());
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven values that equals reads. Setters change what the getters return, so
    // changing a schema held in a hash set or map changes its hash.
    return hash(getDatatypeId(), getName(), getNamespace(), getDescription(), isHidden(), isAnonymous(), getElements(),
        isOriginTypeDesigner(), isOriginWebServices(), isOriginXsdImport(), getJpaAnnotations());
  }
}
