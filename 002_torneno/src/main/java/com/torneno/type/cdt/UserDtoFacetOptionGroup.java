/*
 * Typed-value wrapper for one facet group, exposing its settings, its option labels, values and
 * data counts as separate lists, and its nested options. Each getter reads one named property from
 * the wrapped value. The boolean and count getters pass a default. Nested values are built through
 * the shared model factory with this wrapper's data type provider.
 */
package com.torneno.type.cdt;

import com.torneno.type.ExtendedDataTypeProvider;
import com.torneno.type.IsTypedValue;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * A facet of a user's query as the interface gives it: its options with their labels, values, data
 * counts and filters, the applied options and the date range data of a date facet.
 */
public class UserDtoFacetOptionGroup extends AbstractCdt {
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", "UserDtoFacetOptionGroup");

  UserDtoFacetOptionGroup(IsTypedValue value, ExtendedDataTypeProvider datatypeProvider) {
    super(value, datatypeProvider);
  }

  public Long getId() {
    return getProperty("id");
  }

  public String getName() {
    return getStringProperty("name");
  }

  public boolean isVisible() {
    // FALSE is passed as the default here so a primitive boolean can be returned; the other
    // boolean getters below follow the same pattern.
    return getProperty("visible", Boolean.FALSE);
  }

  public String getDefaultOption() {
    return getStringProperty("defaultOption");
  }

  public int getNumOmittedOptions() {
    // The stored count is a Long narrowed with intValue(), so only counts within int range come
    // back unchanged; the same holds for the data count below.
    return getProperty("numOmittedOptions", 0L).intValue();
  }

  public int getOmittedOptionsDataCount() {
    return getProperty("omittedOptionsDataCount", 0L).intValue();
  }

  public boolean isIsExclusiveOptions() {
    return getProperty("isExclusiveOptions", Boolean.FALSE);
  }

  public boolean isAllowMultipleSelections() {
    return getProperty("allowMultipleSelections", Boolean.FALSE);
  }

  public String getFacetType() {
    return getStringProperty("facetType");
  }

  public Object getFacetData() {
    // The result has no fixed type here, so callers must cast it to whatever the facet type calls
    // for.
    return getProperty("facetData");
  }

  public String getSourceRef() {
    return getStringProperty("sourceRef");
  }

  public List<String> getFacetOptionLabels() {
    return getListProperty("facetOptionLabels");
  }

  public List<String> getFacetOptionValues() {
    return getListProperty("facetOptionValues");
  }

  public List<Long> getFacetOptionDataCounts() {
    return getListProperty("facetOptionDataCounts");
  }

  public List<String> getAppliedFacetIds() {
    return getListProperty("appliedFacetIds");
  }

  public List<UserDtoFacetOption> getOptions() {
    return getListProperty("options");
  }

  @Override
  public <T> T create(IsTypedValue isTypedValue) {
    return CdtModelFactory.create(isTypedValue, getDatatypeProvider());
  }
}
