/*
 * Gathers a datatype's schema properties through chained setters, each storing one value and
 * returning this builder, then build() copies them onto a new DatatypeXsdSchema created with the
 * stored type service. Setters may be called in any order or repeatedly, with the last value
 * winning; a field never set reaches the schema as null or false. build() also derives the
 * XSD-import origin and converts the JPA annotations.
 */
package com.torneno.type.config.xsd;

import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.cdt.DatatypeXsdSchema;

import java.util.List;
import java.util.Map;

import com.torneno.type.external.teneoimpl.JpaAnnotationsMapBuilder;

public class DatatypeXsdSchemaBeanBuilder {

  private final ExtendedTypeService ets;

  private Long datatypeId;
  private String name;
  private String namespace;
  private String description;
  private boolean isHidden;
  private boolean isAnonymous;
  /**
   * Both origin flags start false, so a builder that sets neither marks the schema as originating
   * from an XSD import.
   */
  private boolean flagTypeDesigner = false;
  private boolean flagWebServices = false;
  private List<DatatypeXsdElement> elements;
  private Map<String, Map<String, String>> jpaAnnotations;

  public DatatypeXsdSchemaBeanBuilder(ExtendedTypeService ets) {
    this.ets = ets;
  }

  public DatatypeXsdSchemaBeanBuilder setDatatypeId(Long datatypeId) {
    this.datatypeId = datatypeId;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setNamespace(String namespace) {
    this.namespace = namespace;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setDescription(String description) {
    this.description = description;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setHidden(boolean isHidden) {
    this.isHidden = isHidden;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setAnonymous(boolean isAnonymous) {
    this.isAnonymous = isAnonymous;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setFlagTypeDesigner(boolean flagTypeDesigner) {
    this.flagTypeDesigner = flagTypeDesigner;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setFlagWebServices(boolean flagWebServices) {
    this.flagWebServices = flagWebServices;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setElements(List<DatatypeXsdElement> elements) {
    this.elements = elements;
    return this;
  }

  public DatatypeXsdSchemaBeanBuilder setJpaAnnotations(Map<String, Map<String, String>> jpaAnnotations) {
    this.jpaAnnotations = jpaAnnotations;
    return this;
  }

  /**
   * Each call makes a fresh schema from the current field values, so the builder can be reused
   * after further setter calls.
   */
  public DatatypeXsdSchema build() {

    DatatypeXsdSchema datatypeXsdSchema = new DatatypeXsdSchema(ets);
    datatypeXsdSchema.setDatatypeId(datatypeId);
    datatypeXsdSchema.setName(name);
    datatypeXsdSchema.setNamespace(namespace);
    datatypeXsdSchema.setDescription(description);
    datatypeXsdSchema.setHidden(isHidden);
    datatypeXsdSchema.setAnonymous(isAnonymous);
    datatypeXsdSchema.setElements(elements);

    datatypeXsdSchema.setOriginTypeDesigner(flagTypeDesigner);
    datatypeXsdSchema.setOriginWebServices(flagWebServices);
    // This origin is derived, not settable: it is true only when both flags are false; for
    // example, typeDesigner=true and webServices=false gives false.
    datatypeXsdSchema.setOriginXsdImport(!flagTypeDesigner && !flagWebServices);

    // A null map is passed on as null instead of being converted, so an unset annotation map gives
    // the schema null annotations.
    datatypeXsdSchema.setJpaAnnotations(null == jpaAnnotations ? null
        : JpaAnnotationsMapBuilder.convertMaptoDictionary(jpaAnnotations));

    return datatypeXsdSchema;
  }

}
