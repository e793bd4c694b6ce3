/*
 * Defines a concrete facet option whose filters are bound to XML as GenericFilter elements named
 * "filter". It combines its filters into a single Criteria that callers can apply.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "facetOption")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "FacetOption", propOrder = { "id", "name", "filters",
    "isApplied", "dataCount" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(GenericFilter.class)
@Preview
@GwtCompatible
public final class GenericFacetOption extends FacetOption<Object> {
  // Filled through setFilters and read through getFilters, which XML binding uses.
  private List<Filter<Object>> filters;

  // No-arg constructor for reflective instantiation when XML is read.
  @SuppressWarnings("unused")
  private GenericFacetOption() {
  }

  public GenericFacetOption(String id, String name, List<Filter<Object>> filters) {
    super(id, name, filters);
  }

  // The three-argument form leaves isApplied and dataCount to FacetOption's defaults.
  public GenericFacetOption(String id, String name, List<Filter<Object>> filters, boolean isApplied, int dataCount) {
    super(id, name, filters, isApplied, dataCount);
  }

  @Override
  @XmlElement(name = "filter", type = GenericFilter.class, namespace = "http://www.appian.com/ae/types/2009")
  public List<Filter<Object>> getFilters() {
    return filters;
  }

  @Override
  protected void setFilters(List<Filter<Object>> filters) {
    this.filters = filters;
  }

  @Override
  public Criteria getFiltersAsCriteria() {
    // A single filter is returned unchanged; otherwise the filters are joined with AND. Example:
    // two filters give AND(f1, f2), and an empty list gives an AND with no conditions.
    return getFilters().size() == 1 ? getFilters().get(0) : new GenericLogicalExpression(LogicalOperator.AND, getFilters());
  }
}
