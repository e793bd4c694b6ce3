/*
 * Models one facet option over typed values. It has an id, name, applied flag and data count
 * passed to the FacetOption superclass, plus the list of filters that selecting the option
 * applies. The constructors pass everything to the superclass, and the only assignment to the
 * filter list in this class is in setFilters. getFiltersAsCriteria turns that list into a single
 * criteria for querying.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents an option contained within a facet: a named sub-category of a particular {@link Facet}.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "facetOption")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "FacetOption", propOrder = { "id", "name", "filters", "isApplied", "dataCount" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(TypedValueFilter.class)
@Preview
@GwtCompatible
public final class TypedValueFacetOption extends FacetOption<TypedValue> {

  private List<Filter<TypedValue>> filters;

  // No-argument constructor for JAXB unmarshalling.
  private TypedValueFacetOption() {
    // do nothing
  }

  public TypedValueFacetOption(String id, String name, List<Filter<TypedValue>> filters) {
    super(id, name, filters);
  }

  public TypedValueFacetOption(String id, String name, List<Filter<TypedValue>> filters, boolean isApplied, int dataCount) {
    super(id, name, filters, isApplied, dataCount);
  }

  public TypedValueFacetOption(String name, List<Filter<TypedValue>> filters, boolean isApplied, int dataCount) {
    super(name, filters, isApplied, dataCount);
  }

  // Each filter is marshalled as a repeated filter element of type TypedValueFilter.
  @XmlElement(name = "filter", namespace = "http://www.appian.com/ae/types/2009", type = TypedValueFilter.class)
  public List<Filter<TypedValue>> getFilters() {
    return filters;
  }

  @Override
  protected void setFilters(List<Filter<TypedValue>> filters) {
    this.filters = filters;
  }

  /**
   * Gets all of the filters as a criteria.
   * <p>
   * Multiple filters are ANDed together.
   *
   * @return null if no filters
   */
  public Criteria getFiltersAsCriteria() {
    // Null and empty lists give the same null result, so callers cannot tell them apart.
    if (getFilters() == null || getFilters().isEmpty()) {
      return null;
    }
    // If only one, then that's our criteria
    if (getFilters().size() == 1) {
      return getFilters().get(0);
    }
    // Two or more filters, for example [status = open, owner = me], become one AND expression over
    // the same list.
    return new TypedValueLogicalExpression(LogicalOperator.AND, getFilters());
  }
}
