/*
 * Collects the settings of one XSD element through chained setters, each returning the builder,
 * and turns them into a DatatypeXsdElement bound to the injected type service when build is
 * called. Type id, index, inheritance, tag name and JPA annotations go straight onto the element,
 * while name, multiplicity, reference and form are packed into one XML attributes dictionary.
 */
package com.torneno.type.config.xsd;

import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.ExtendedTypeService;
import com.torneno.type.cdt.DatatypeXsdElement;
import com.torneno.type.config.xsd.facade.XSDParticleFacade;
import com.torneno.type.util.TypedValues;
import com.google.common.collect.Maps;

import java.util.Map;

import com.torneno.type.external.teneoimpl.JpaAnnotationsMapBuilder;

public class DatatypeXsdElementBeanBuilder {
  private final ExtendedTypeService ets;

  private Long index = null;
  private Long appianTypeId = null;
  private String name = null;
  private boolean isMultiple = false;
  private boolean inherited = false;
  /**
   * Starts as an empty insertion-ordered map, so build can convert annotations even when
   * setJpaAnnotations is never called.
   */
  private Map<String, Map<String, String>> jpaAnnotations = Maps.newLinkedHashMap();
  private String form;
  private boolean isRef = false;
  private String tagName = null;

  public DatatypeXsdElementBeanBuilder(ExtendedTypeService ets) {
    this.ets = ets;
  }

  public DatatypeXsdElementBeanBuilder setAppianTypeId(Long appianTypeId) {
    this.appianTypeId = appianTypeId;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setIndex(Long index) {
    this.index = index;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setName(String name) {
    this.name = name;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setMultiple(boolean isMultiple) {
    this.isMultiple = isMultiple;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setInherited(boolean inherited) {
    this.inherited = inherited;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setJpaAnnotations(Map<String, Map<String, String>> jpaAnnotations) {
    this.jpaAnnotations = jpaAnnotations;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setForm(String form) {
    this.form = form;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setTagName(String tagName) {
    this.tagName = tagName;
    return this;
  }

  public DatatypeXsdElementBeanBuilder setRef(boolean isRef) {
    this.isRef = isRef;
    return this;
  }

  /**
   * Each call makes a new element from the current field values, so one builder can produce
   * several elements with setters changed in between.
   */
  public DatatypeXsdElement build() {
    DatatypeXsdElement element = new DatatypeXsdElement(ets);

    element.setAppianTypeId(appianTypeId);
    element.setIndex(index);
    element.setXmlAttributes(getXmlAttributes());
    element.setJpaAnnotations(JpaAnnotationsMapBuilder.convertMaptoDictionary(jpaAnnotations));
    element.setInherited(inherited);
    element.setTagName(tagName);
    return element;
  }

  /**
   * The name entry is always written, even when name is null; maxOccurs unbounded is added only
   * for multi-valued fields, isRef only when true, and form only when non-empty. For a
   * single-valued, non-reference element with no form, the dictionary holds just the name.
   */
  private TypedValue getXmlAttributes() {
    Map<TypedValue, TypedValue> tvMap = Maps.newLinkedHashMap();
    tvMap.put(XSDParticleFacade.PROP_NAME_TV, TypedValues.tvString(name));

    // Only output the maxOccurs for a multi-valued field.
    if (isMultiple) {
      tvMap.put(XSDParticleFacade.PROP_MAX_OCCURS_TV, XSDParticleFacade.PROP_UNBOUNDED_TV);
    }

    if (isRef) {
      tvMap.put(XSDParticleFacade.PROP_IS_REF_TV, TypedValues.tvBoolean(isRef));
    }

    if (form != null && form.length() > 0) {
      tvMap.put(XSDParticleFacade.PROP_FORM_TV, TypedValues.tvString(form));
    }

    return TypedValues.tvDictionary(tvMap);
  }
}
