package com.torneno.common.query;

import com.appian.core.base.MultilineToStringHelper;
import com.appian.core.base.ToStringFunction;
import com.appian.core.collections.Iterables2;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * A set of related options.
 *
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Preview
@GwtCompatible
public abstract class Facet<T> {

  protected static final String XML_ROOT_ELEMENT = "facet";

  public static final String LOCAL_PART = "Facet";

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public static final String DEFAULT_OPTION = null;

  public static final boolean VISIBLE_BY_DEFAULT = true;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final String name;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final boolean isVisible;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final String defaultOption;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final int numOmittedOptions;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final int omittedOptionsDataCount;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final boolean isExclusiveOptions;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final String facetType;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private final String sourceRef;

  /**
   * Required for XML marshalling
   */
  protected Facet() {
    // -1 marks both omitted counts as unknown. getTotalNumOptions and toString test for exactly
    // -1.
    this(null, VISIBLE_BY_DEFAULT, DEFAULT_OPTION, null, -1, -1, true);
  }

  /**
   * Facet constructor.
   * @param name id for options (field) faceted by
   * @param isVisible true if field should be visible
   * @param defaultOption id of the default option
   * @param options list of facet options
   * @param numOmittedOptions the remaining number of options omitted from the full set
   * @param omittedOptionsDataCount the total number of data points represented by the omitted options
   * @param isExclusiveOptions true if only one option can be selected from the applied options
   * for this Facet.
   */
  protected Facet(String name, boolean isVisible, String defaultOption, List<FacetOption<T>> options,
      int numOmittedOptions, int omittedOptionsDataCount, boolean isExclusiveOptions) {
    this(name, isVisible, defaultOption, options, numOmittedOptions, omittedOptionsDataCount, isExclusiveOptions,
        null, null);
  }

  /**
   * Facet constructor.
   * @param facetType the kind of facet, or null for a facet of options
   * @param sourceRef reference to the source the facet was made from, or null
   * @see #Facet(String, boolean, String, List, int, int, boolean)
   */
  protected Facet(String name, boolean isVisible, String defaultOption, List<FacetOption<T>> options,
      int numOmittedOptions, int omittedOptionsDataCount, boolean isExclusiveOptions, String facetType,
      String sourceRef) {
    this.name = name;
    this.isVisible = isVisible;
    this.defaultOption = defaultOption;
    // The abstract setOptions runs inside the superclass constructor, before any subclass field
    // initializers run. A null options list is replaced by a new empty list, so getOptions is
    // never handed null by this path.
    setOptions(options == null ? Lists.<FacetOption<T>>newArrayList() : options);
    this.numOmittedOptions = numOmittedOptions;
    this.omittedOptionsDataCount = omittedOptionsDataCount;
    this.isExclusiveOptions = isExclusiveOptions;
    this.facetType = facetType;
    this.sourceRef = sourceRef;
  }

  /** @return the field name this Facet applies to */
  public String getName() {
    return this.name;
  }

  /** @return true if Facet should be visible; false otherwise */
  public boolean isVisible() {
    return isVisible;
  }

  /** @return default FacetOption id */
  public String getDefaultOption() {
    return this.defaultOption;
  }

  /** @return the number of options omitted from the full set, or -1 if unknown */
  public int getNumOmittedOptions() {
    return this.numOmittedOptions;
  }

  /** @return the total number of Facet options, which accounts for any omitted Facet options */
  public int getTotalNumOptions() {
    // If the omitted count is unknown, the total is unknown too. For example, 3 omitted options
    // plus 5 listed options gives 8. Any negative value other than -1 is added as it stands.
    return (this.numOmittedOptions == -1) ? -1 : this.numOmittedOptions + this.getOptions().size();
  }

  /** @return the total number of data points represented by omitted Facet options */
  public int getOmittedOptionsDataCount() {
    return this.omittedOptionsDataCount;
  }

  /** @return true if only one option can be selected from the applied options for this Facet */
  public boolean isExclusiveOptions() {
    return this.isExclusiveOptions;
  }

  /** @return the kind of facet, or null for a facet of options */
  public String getFacetType() {
    return this.facetType;
  }

  /** @return reference to the source the facet was made from, or null */
  public String getSourceRef() {
    return this.sourceRef;
  }

  /** @return list of FacetOptions for this Facet */
  public abstract List<FacetOption<T>> getOptions();

  /** set list of FacetOptions for this Facet */
  protected abstract void setOptions(List<FacetOption<T>> options);

  /**
   * Gets list of applied {@link FacetOption}s.
   * @return applied FacetOptions
   */
  public List<FacetOption<T>> getAppliedOptions() {
    // Recomputed from the current options on every call. Call setAppliedOptions first so the
    // applied flags are up to date.
    return FacetOption.getAppliedOptions(getOptions());
  }

  /**
   * Sets list of applied {@link FacetOption}s.
   * @param appliedCriteria applied filter criteria on which to match the FacetOptions
   */
  public void setAppliedOptions(Criteria appliedCriteria) {
    for (FacetOption<T> facetOpt : getOptions()) {
      // An option counts as applied only if every one of its filters is part of the criteria. An
      // option with no filters is therefore always applied.
      facetOpt.setApplied(Filter.containsFilters(appliedCriteria, facetOpt.getFilters()));
    }
  }

  /**
   * Sets list of applied {@link FacetOption}s for a set of Facets.
   * @param <T> type of {@link Facet}
   * @param facets {@link Facet}s to set
   * @param appliedCriteria applied filter criteria on which to match the FacetOptions
   */
  public static <T> void setAppliedOptions(Iterable<Facet<T>> facets, Criteria appliedCriteria) {
    for (Facet<T> facet : facets) {
      facet.setAppliedOptions(appliedCriteria);
    }
  }

  /**
   * Finds the first option in this facet that matches the ID.
   * @param facetOptionId
   * @return the option within this facet that matches the ID or null if it doesn't exist
   */
  public FacetOption<T> findOptionById(String facetOptionId) {
    for (FacetOption<T> opt :  getOptions()) {
      // A null facetOptionId throws NullPointerException. Options with a null id are skipped.
      if (facetOptionId.equals(opt.getId())) {
        return opt;
      }
    }
    return null;
  }

  /**
   * Finds the first option in any of the facets that matches the ID.
   * @param facetOptionId
   * @return the option within the set of facets that matches the ID or null if it doesn't exist
   */
  public static <T> FacetOption<T> findOptionById(List<Facet<T>> facets, String facetOptionId) {
    // Facets are searched in list order, so when an id appears in more than one facet, the earlier
    // facet wins.
    for (Facet<T> facet : facets) {
      FacetOption<T> opt = facet.findOptionById(facetOptionId);
      if ( opt != null) {
        return opt;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder();
    sb.append("Facet[").append("\"").append(name).append("\"").append(", options=").append(getOptions())
      .append(", numOmittedOptions=").append(this.numOmittedOptions);
    // An unknown data count is left out of the output. An unknown numOmittedOptions is still
    // printed as -1.
    if (this.omittedOptionsDataCount != -1) {
      sb.append(", omittedOptionsDataCount=").append(this.omittedOptionsDataCount);
    }
    sb.append(", isExclusiveOptions=").append(this.isExclusiveOptions);
    sb.append(", isVisible=").append(this.isVisible)
      .append(", defaultOption=").append(defaultOption)
      .append("]");
    return sb.toString();
  }

  private static class FacetMultilineToStringFunction extends ToStringFunction<Facet<?>> {
    private final int indent;
    public FacetMultilineToStringFunction(final int indent) {
      this.indent = indent;
    }
    @Override
    public String doToString(Facet<?> t) {
      return MultilineToStringHelper.of(t, this.indent)
          .add("name", t.name)
          .add("visible", t.isVisible)
          .add("defaultOption", t.defaultOption)
          .add("options", t.getOptions())
          .add("numOmittedOptions", t.numOmittedOptions)
          .add("omittedOptionsDataCount", t.omittedOptionsDataCount)
          .add("isExclusiveOptions", t.isExclusiveOptions)
          .toString();
    }
  }

  public static ToStringFunction<Facet<?>> multilineToString(final int indent) {
    return new FacetMultilineToStringFunction(indent);
  }

  @Override
  public int hashCode() {
    // Identity depends on the name only. A null name and an empty name count as equal, so hashCode
    // must give such names the same value.
    return Objects.hashCode(name);
  }

  @Override
  public boolean equals(Object obj) {
    if(this == obj) {
      return true;
    }
    if (!(obj instanceof Facet)) {
      return false;
    }
    final Facet<?> rhs = (Facet<?>)obj;
    // Options, counts and flags are ignored here. Use equalDataCheck() to compare full content.
    return Objects.equal(name, rhs.name)
        || Strings.isNullOrEmpty(name) && Strings.isNullOrEmpty(rhs.name);
  }

  private static class FacetEqualDataCheckInstance extends Equivalence<Facet<?>> {
    @Override
    protected boolean doEquivalent(Facet<?> lhs, Facet<?> rhs) {
      // Compares every field, with options compared element by element using
      // FacetOption.equalDataCheck(). A null name matches an empty name, but a null defaultOption
      // does not match an empty one.
      return ( Objects.equal(lhs.name, rhs.name)
               || Strings.isNullOrEmpty(lhs.name) && Strings.isNullOrEmpty(rhs.name) )
      &&  Iterables2.equal(lhs.getOptions(), rhs.getOptions(), FacetOption.equalDataCheck())
      &&  lhs.numOmittedOptions == rhs.numOmittedOptions
      &&  lhs.omittedOptionsDataCount == rhs.omittedOptionsDataCount
      &&  lhs.isExclusiveOptions == rhs.isExclusiveOptions
      &&  lhs.isVisible == rhs.isVisible
      &&  Objects.equal(lhs.defaultOption, rhs.defaultOption);
    }
    @Override
    protected int doHash(Facet<?> t) {
      final int prime = 31;
      int result = 1;

      // Each term must follow doEquivalent. A null or empty string hashes to 0, and 1231/1237 are
      // the values Boolean.hashCode uses.
      result = prime * result + ( (Strings.isNullOrEmpty(t.name) ? 0 : t.name.hashCode()) );
      result = prime * result + ( Iterables2.hash(t.getOptions(), FacetOption.equalDataCheck()) );
      result = prime * result + ( t.numOmittedOptions );
      result = prime * result + ( t.omittedOptionsDataCount );
      result = prime * result + ( t.isExclusiveOptions ? 1231 : 1237 );
      result = prime * result + ( t.isVisible ? 1231 : 1237 );
      result = prime
          * result
          + ((Strings.isNullOrEmpty(t.defaultOption)
              ? 0 : t.defaultOption.hashCode()));
      return result;
    }
  }

  private static final FacetEqualDataCheckInstance EQUAL_DATA_CHECK = new FacetEqualDataCheckInstance();

  public static Equivalence<Facet<?>> equalDataCheck() {
    return EQUAL_DATA_CHECK;
  }

}
