/*
 * Provides a facet whose option values are untyped Objects, with XML root and type mappings that
 * bind each option as a GenericFacetOption element. It keeps its own options list behind
 * getOptions and setOptions. A nested fluent builder collects the name, visibility, default
 * option, options, omitted-option counts, exclusivity, facet type and source reference. build then
 * passes them to the full constructor.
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

/**
 * Untyped Facet implementation.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "facet")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Facet", propOrder = { "name", "options", "numOmittedOptions", "omittedOptionsDataCount", "isExclusiveOptions", "isVisible", "defaultOption", "facetType", "sourceRef" })
@XmlAccessorType(XmlAccessType.NONE)
@XmlSeeAlso(GenericFacetOption.class)
@Preview
@GwtCompatible
public final class GenericFacet extends Facet<Object> {

  // Read and written only through getOptions and setOptions; the getter's XML annotation fixes
  // GenericFacetOption as the element class.
  private List<FacetOption<Object>> options;

  /**
   * private - default constructor for JAXB
   */
  private GenericFacet() {}

  public GenericFacet(String name, boolean isVisible, String defaultOption, List<FacetOption<Object>> options, int numOmittedOptions, int omittedOptionsDataCount, boolean isExclusiveOptions) {
    // Short form of the constructor; facetType and sourceRef are passed as null.
    this(name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions, null,null);
  }

  public GenericFacet(String name, boolean isVisible, String defaultOption, List<FacetOption<Object>> options, int numOmittedOptions, int omittedOptionsDataCount, boolean isExclusiveOptions, String facetType, String sourceRef) {
    super(name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions, facetType, sourceRef);
  }

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", type = GenericFacetOption.class)
  @Override
  public List<FacetOption<Object>> getOptions() {
    // Returns the stored list itself, not a copy.
    return options;
  }

  @Override
  protected void setOptions(List<FacetOption<Object>> options) {
    this.options = options;
  }

  /**
  *
  * A builder for {@link GenericFacet}
  *
  */
 public static class GenericFacetBuilder {
   public static GenericFacetBuilder builder() {
     return new GenericFacetBuilder();
   }

   private String name;
   /**
    * Visibility defaults to true. The other flags default to false, the counts to 0 and the
    * references to null, so a builder given only a name builds a visible facet with nothing
    * omitted.
    */
   private boolean isVisible = true;
   private List<FacetOption<Object>> options;
   private String defaultOption;
   private int numOmittedOptions;
   private int omittedOptionsDataCount;
   private boolean isExclusiveOptions;
   private String facetType;
   private String sourceRef;

   public GenericFacetBuilder name(String name) {
     this.name = name;
     return this;
   }

   public GenericFacetBuilder visible(boolean isVisible) {
     this.isVisible = isVisible;
     return this;
   }

   public GenericFacetBuilder options(List<FacetOption<Object>> options) {
     this.options = options;
     return this;
   }

   public GenericFacetBuilder defaultOption(String defaultOption) {
     this.defaultOption = defaultOption;
     return this;
   }

   /**
    * Zero for both counts means no options were left out, the same as the builder defaults.
    */
   public GenericFacetBuilder completeOptions() {
     this.numOmittedOptions = 0;
     this.omittedOptionsDataCount = 0;
     return this;
   }

   // -1 marks the omitted counts as unknown
   public GenericFacetBuilder incompleteOptions() {
     this.omittedOptionsDataCount = -1;
     this.numOmittedOptions = -1;
     return this;
   }

   /**
    * Setters overwrite each other in call order: incompleteOptions followed by
    * numOmittedOptions(3) leaves numOmittedOptions at 3 and omittedOptionsDataCount at -1.
    */
   public GenericFacetBuilder numOmittedOptions(int numOmittedOptions) {
     this.numOmittedOptions = numOmittedOptions;
     return this;
   }

   public GenericFacetBuilder omittedOptionsDataCount(int omittedOptionsDataCount) {
     this.omittedOptionsDataCount = omittedOptionsDataCount;
     return this;
   }

   public GenericFacetBuilder isExclusiveOptions(boolean isExclusiveOptions) {
     this.isExclusiveOptions = isExclusiveOptions;
     return this;
   }

   public GenericFacetBuilder facetType(String facetType){
      this.facetType = facetType;
      return this;
   }

   public GenericFacetBuilder sourceRef(String sourceRef){
     this.sourceRef = sourceRef;
     return this;
   }

   public GenericFacet build() {
     // Reads the builder's current state on each call, so repeated builds share the same options
     // list instance.
     return new GenericFacet(name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions, facetType, sourceRef);
   }
 }
}
