/*
 * Defines a concrete facet over Object values, bound to XML with a fixed element order. Its
 * options are written as GenericFacetOption elements. Two factory methods distinguish a complete
 * option list from an incomplete one by the counts they pass for omitted options and their data.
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
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "facet")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Facet", propOrder = { "name", "options",
    "numOmittedOptions", "omittedOptionsDataCount", "isExclusiveOptions" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(GenericFacetOption.class)
@Preview
@GwtCompatible
public final class GenericFacet extends Facet<Object> {
  // This list is read by getOptions for XML and written only through setOptions.
  private List<FacetOption<Object>> options;

  // No-arg constructor for reflective instantiation when XML is read.
  @SuppressWarnings("unused")
  private GenericFacet() {
  }

  public GenericFacet(String name, List<FacetOption<Object>> options, int numOmittedOptions, int omittedOptionsDataCount,
      boolean isExclusiveOptions) {
    super(name, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions);
  }

  /**
   * Creates a facet that has all options specified in options.
   */
  public static Facet<Object> withCompleteOptions(String name, List<FacetOption<Object>> options, boolean isExclusiveOptions) {
    // Omitted-option and omitted-data counts of 0 mark the list as complete.
    return new GenericFacet(name, options, 0, 0, isExclusiveOptions);
  }

  /**
   * Creates a facet that does not have all options specified. For each count
   * that is not provided -1 will be used.
   */
  public static Facet<Object> withIncompleteOptions(String name, List<FacetOption<Object>> options, boolean isExclusiveOptions) {
    // Example: withIncompleteOptions("status", opts, false) passes -1 for both counts, meaning
    // they are unknown.
    return new GenericFacet(name, options, -1, -1, isExclusiveOptions);
  }

  @Override
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", type = GenericFacetOption.class)
  public List<FacetOption<Object>> getOptions() {
    return options;
  }

  @Override
  protected void setOptions(List<FacetOption<Object>> options) {
    this.options = options;
  }
}
