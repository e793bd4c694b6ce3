/*
 * Models a query facet whose options filter on typed values, and builds it in one of three ways:
 * from positional constructor arguments, from a fluent builder, or from a user DTO option group.
 * Every constructor except the private one funnels into the twelve-argument constructor. That
 * constructor hands the shared facet properties to the Facet superclass and keeps the id, the
 * multiple-selection flag and the facet data here. The DTO path turns the group's index-aligned
 * label, value, count and option lists into TypedValueFacetOption objects with literal or
 * expression filters, and wraps its date range data in JxbDateRangeFacetData. JAXB maps only the
 * annotated getters to elements.
 */
package com.torneno.common.query;

import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.torneno.type.cdt.UserDtoDateRangeFacetData;
import com.torneno.type.cdt.UserDtoFacetOption;
import com.torneno.type.cdt.UserDtoFacetOptionFilter;
import com.torneno.type.cdt.UserDtoFacetOptionGroup;
import com.google.common.annotations.GwtCompatible;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * Represents a facet for querying on a list of typed values: a named category used for faceted query results.
 */
@Hidden
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "facet")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "Facet", propOrder = { "id", "name", "options", "isVisible",
    "defaultOption", "numOmittedOptions", "omittedOptionsDataCount", "isExclusiveOptions", "allowMultipleSelections", "facetType", "facetData", "sourceRef" })
@XmlSeeAlso({ TypedValueFacetOption.class, JxbDateRangeFacetData.class })
@XmlAccessorType(XmlAccessType.NONE)
@Preview
@GwtCompatible
public final class TypedValueFacet extends Facet<TypedValue> {

  // Assigned only through setOptions; no constructor in this class writes it directly.
  private List<FacetOption<TypedValue>> options;
  private boolean allowMultipleSelections;
  // Held as Object; for facets built from a DTO it is always a JxbDateRangeFacetData, possibly
  // with no dates.
  private Object facetData;
  // Null when the facet comes from any constructor that takes no id.
  private Long id;

  // No-argument constructor for JAXB unmarshalling; every field keeps its default value.
  private TypedValueFacet() {
    // do nothing
  }

  public TypedValueFacet(String name, boolean isVisible, String defaultOption,
      List<FacetOption<TypedValue>> options, int numOmittedOptions,
      int omittedOptionsDataCount, boolean isExclusiveOptions) {
    // Option-list facet: multiple selection is off, and facet type, facet data and source ref are
    // all null.
    this(name, isVisible, defaultOption, options, numOmittedOptions,
        omittedOptionsDataCount, isExclusiveOptions, false, null, null, null);
  }

  public TypedValueFacet(String name, boolean isVisible, String facetType, Object facetData, String sourceRef) {
    // Data-driven facet with no options: no default option, a null options list, zero omitted
    // counts, non-exclusive and single-selection.
    this(name, isVisible, null, null, 0, 0, false, false, facetType, facetData, sourceRef);
  }

  public TypedValueFacet(String name, boolean isVisible, String defaultOption,
      List<FacetOption<TypedValue>> options, int numOmittedOptions,
      int omittedOptionsDataCount, boolean isExclusiveOptions, boolean allowMultipleSelections, String facetType,
      Object facetData, String sourceRef) {
    // Same as the id-taking constructor, with a null id.
    this(null, name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount,
        isExclusiveOptions, allowMultipleSelections, facetType, facetData, sourceRef );
  }

  public TypedValueFacet(Long id, String name, boolean isVisible, String defaultOption,
      List<FacetOption<TypedValue>>options, int numOmittedOptions,
      int omittedOptionsDataCount, boolean isExclusiveOptions, boolean allowMultipleSelections, String facetType,
      Object facetData, String sourceRef) {
    // Shared facet properties go to the superclass; only the three fields declared in this class
    // are set locally.
    super(name, isVisible, defaultOption, options, numOmittedOptions,
        omittedOptionsDataCount, isExclusiveOptions, facetType, sourceRef);
    this.id = id;
    this.allowMultipleSelections = allowMultipleSelections;
    this.facetData = facetData;
  }

  public TypedValueFacet(UserDtoFacetOptionGroup dtoFacet) {
    // The DTO's facet data is cast to UserDtoDateRangeFacetData, so any other non-null type fails
    // with ClassCastException before conversion.
    this(dtoFacet.getId(), dtoFacet.getName(), dtoFacet.isVisible(), dtoFacet.getDefaultOption(),
        convertOptions(dtoFacet),
        dtoFacet.getNumOmittedOptions(), dtoFacet.getOmittedOptionsDataCount(), dtoFacet.isIsExclusiveOptions(), dtoFacet.isAllowMultipleSelections(), dtoFacet.getFacetType(),
        convertFacetData((UserDtoDateRangeFacetData) dtoFacet.getFacetData()), dtoFacet.getSourceRef());
  }

  // Returns an empty list, never null, when the DTO has no labels. Otherwise the label list drives
  // the loop, and the value, data count and option lists are read at the same index, so each must
  // be at least as long. An option is applied when its value is among the applied facet ids.
  // Example: labels [Open, Closed], values [1, 2] and applied [2] yield option 1 unapplied and
  // option 2 applied.
  private static List<FacetOption<TypedValue>> convertOptions(UserDtoFacetOptionGroup dtoFacet) {
    List<FacetOption<TypedValue>> options = new ArrayList<>();
    if (dtoFacet.getFacetOptionLabels() != null) {
      for (int foo = 0; foo < dtoFacet.getFacetOptionLabels().size(); foo++) {
        String facetName = dtoFacet.getFacetOptionLabels().get(foo);
        String facetId = dtoFacet.getFacetOptionValues().get(foo);
        // Unboxed below with intValue, so each count must be non-null, and it is narrowed to int.
        Long dataCount = dtoFacet.getFacetOptionDataCounts().get(foo);
        boolean isApplied = dtoFacet.getAppliedFacetIds().contains(facetId);

        UserDtoFacetOption dtoOption = dtoFacet.getOptions().get(foo);

        List<Filter<TypedValue>> filters = new ArrayList<>();
        for (UserDtoFacetOptionFilter dtoFilter : dtoOption.getFilters()) {
          FilterOperator operator = FilterOperator.get(dtoFilter.getOperator());

          Filter<TypedValue> filter;
          // A non-null literal value wins; only when it is null does the filter use the value
          // expression, which may itself be null.
          if (dtoFilter.getValue() != null) {
            filter = TypedValueQuery.TypedValueBuilder.FilterOpLiteral.newFilter(dtoFilter.getField(), operator, dtoFilter.getValue());
          } else {
            filter = TypedValueQuery.TypedValueBuilder.FilterOpExpr.newFilter(dtoFilter.getField(), operator, dtoFilter.getValueExpression());
          }

          filters.add(filter);
        }

        options.add(new TypedValueFacetOption(facetId, facetName, filters, isApplied, dataCount.intValue()));
      }
    }
    return options;
  }

  // Null DTO data yields an empty JxbDateRangeFacetData rather than null.
  private static Object convertFacetData(UserDtoDateRangeFacetData dtoFacet) {
    if (dtoFacet == null) {
      return new JxbDateRangeFacetData();
    } else {
      return new JxbDateRangeFacetData(dtoFacet.getStartDate(), dtoFacet.getEndDate());
    }
  }

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  public Long getId() {
    return id;
  }

  protected void setId(Long id) {
    this.id = id;
  }

  // The type attribute makes JAXB handle each option element as a TypedValueFacetOption.
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", type = TypedValueFacetOption.class)
  @Override
  public List<FacetOption<TypedValue>> getOptions() {
    return options;
  }

  @Override
  protected void setOptions(List<FacetOption<TypedValue>> options) {
    this.options = options;
  }

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  public Object getFacetData() {
    return facetData;
  }

  protected void setFacetData(Object facetData) {
    this.facetData = facetData;
  }

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  public boolean getAllowMultipleSelections() {
    return allowMultipleSelections;
  }

  protected void setAllowMultipleSelections(boolean allowMultipleSelections) {
    this.allowMultipleSelections = allowMultipleSelections;
  }

  // Fluent builder in which every setter overwrites its field and returns this, so the last call
  // for a field wins. Defaults are visible true and everything else null, zero or false.
  public static class TypedValueFacetBuilder {
    private Long id;
    private String name;
    private boolean isVisible = true;
    private List<FacetOption<TypedValue>> options;
    private String defaultOption;
    private int numOmittedOptions;
    private int omittedOptionsDataCount;
    private boolean isExclusiveOptions;
    private boolean allowMultipleSelections;
    private String facetType;
    private Object facetData;
    private String sourceRef;

    public static TypedValueFacetBuilder builder() {
      return new TypedValueFacetBuilder();
    }

    public TypedValueFacetBuilder id(Long id) {
      this.id = id;
      return this;
    }

    public TypedValueFacetBuilder name(String name) {
      this.name = name;
      return this;
    }

    public TypedValueFacetBuilder visible(boolean isVisible) {
      this.isVisible = isVisible;
      return this;
    }

    public TypedValueFacetBuilder options(List<FacetOption<TypedValue>> options) {
      this.options = options;
      return this;
    }

    public TypedValueFacetBuilder defaultOption(String defaultOption) {
      this.defaultOption = defaultOption;
      return this;
    }

    /**
     * Marks the option list as complete by zeroing both omitted counts; a later numOmittedOptions
     * or omittedOptionsDataCount call still overrides them.
     */
    public TypedValueFacetBuilder completeOptions() {
      this.numOmittedOptions = 0;
      this.omittedOptionsDataCount = 0;
      return this;
    }

    public TypedValueFacetBuilder incompleteOptions() {
      // Sets both omitted counts to -1 instead of a real count.
      this.omittedOptionsDataCount = -1;
      this.numOmittedOptions = -1;
      return this;
    }

    public TypedValueFacetBuilder numOmittedOptions(int numOmittedOptions) {
      this.numOmittedOptions = numOmittedOptions;
      return this;
    }

    public TypedValueFacetBuilder omittedOptionsDataCount(int omittedOptionsDataCount) {
      this.omittedOptionsDataCount = omittedOptionsDataCount;
      return this;
    }

    public TypedValueFacetBuilder isExclusiveOptions(boolean isExclusiveOptions) {
      this.isExclusiveOptions = isExclusiveOptions;
      return this;
    }

    public TypedValueFacetBuilder allowMultipleSelections(boolean allowMultipleSelections) {
      this.allowMultipleSelections = allowMultipleSelections;
      return this;
    }

    public TypedValueFacetBuilder facetType(String facetType) {
      this.facetType = facetType;
      return this;
    }

    public TypedValueFacetBuilder facetData(Object facetData) {
      this.facetData = facetData;
      return this;
    }

    public TypedValueFacetBuilder sourceRef(String sourceRef) {
      this.sourceRef = sourceRef;
      return this;
    }

    public TypedValueFacet build() {
      // Each call creates a new facet from the current field values, so the builder can be changed
      // and reused afterwards.
      return new TypedValueFacet(id, name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions, allowMultipleSelections, facetType, facetData, sourceRef);
    }
  }
}
