package com.torneno.common.query;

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
 * An option of a {@link Facet}: a named set of filters, whether it is applied to the current
 * criteria, and how many data points it matches.
 */
@Hidden
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Preview
@GwtCompatible
public abstract class FacetOption<T> {

  public static final String LOCAL_PART = "FacetOption";

  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String id;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private String name;

  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private boolean isApplied;

  /** -1 when unknown */
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009")
  private int dataCount;

  /**
   * Required for XML marshalling
   */
  protected FacetOption() {
    // -1 marks the data count unknown when no value is bound from XML.
    this.dataCount = -1;
  }

  /**
   * An option that is not applied, with an unknown data count.
   */
  protected FacetOption(String id, String name, List<Filter<T>> filters) {
    this(id, name, filters, false, -1);
  }

  /**
   * setFilters runs before subclass field initializers, so subclasses must not initialize their
   * filters field. A null filter list is replaced by an empty list.
   */
  protected FacetOption(String id, String name, List<Filter<T>> filters, boolean isApplied, int dataCount) {
    this.id = id;
    this.name = name;
    // The setFilters call has a precondition described above: subclasses must not initialize their
    // filters field.
    setFilters(filters == null ? Lists.<Filter<T>>newArrayList() : filters);
    this.isApplied = isApplied;
    this.dataCount = dataCount;
  }

  /**
   * The name serves as the id.
   */
  protected FacetOption(String name, List<Filter<T>> filters, boolean isApplied, int dataCount) {
    // For example, a name of "Open" gives the id "Open".
    this(name, name, filters, isApplied, dataCount);
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isApplied() {
    return isApplied;
  }

  public void setApplied(boolean isApplied) {
    this.isApplied = isApplied;
  }

  public int getDataCount() {
    return dataCount;
  }

  public abstract List<Filter<T>> getFilters();

  protected abstract void setFilters(List<Filter<T>> filters);

  /**
   * The filters as one criteria, ANDed together when there are several.
   */
  public abstract Criteria getFiltersAsCriteria();

  /**
   * The options whose applied flag is set, in list order.
   */
  public static <T> List<FacetOption<T>> getAppliedOptions(List<FacetOption<T>> options) {
    List<FacetOption<T>> applied = Lists.newArrayList();
    // A null list gives an empty list.
    if (options != null) {
      for (FacetOption<T> option : options) {
        if (option.isApplied()) {
          applied.add(option);
        }
      }
    }
    return applied;
  }

  @Override
  public String toString() {
    // Calls the subclass's getFilters().
    return "FacetOption[id=" + id + ", name=" + name + ", filters=" + getFilters() + ", isApplied=" + isApplied
        + ", dataCount=" + dataCount + "]";
  }

  /**
   * Identity depends on the id only; use equalDataCheck() to compare full content.
   */
  @Override
  public int hashCode() {
    // A null id and an empty id both hash to 0, matching equals, which treats them as equal.
    return Strings.isNullOrEmpty(id) ? 0 : id.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // Uses instanceof, so options of different subclasses with the same id are equal.
    if (!(obj instanceof FacetOption)) {
      return false;
    }
    final FacetOption<?> rhs = (FacetOption<?>) obj;
    // && binds tighter than ||. Any two options whose ids are both null or empty are equal,
    // whatever their names or filters, so only one of them stays in a set.
    return Objects.equal(id, rhs.id) || Strings.isNullOrEmpty(id) && Strings.isNullOrEmpty(rhs.id);
  }

  /**
   * Compares every field. A null id or name matches an empty one, as in equals.
   */
  private static class FacetOptionEqualDataCheckInstance extends Equivalence<FacetOption<?>> {
    @Override
    protected boolean doEquivalent(FacetOption<?> lhs, FacetOption<?> rhs) {
      return (Objects.equal(lhs.id, rhs.id) || Strings.isNullOrEmpty(lhs.id) && Strings.isNullOrEmpty(rhs.id))
          && (Objects.equal(lhs.name, rhs.name) || Strings.isNullOrEmpty(lhs.name) && Strings.isNullOrEmpty(rhs.name))
          && Objects.equal(lhs.getFilters(), rhs.getFilters())
          && lhs.isApplied == rhs.isApplied
          && lhs.dataCount == rhs.dataCount;
    }

    @Override
    protected int doHash(FacetOption<?> t) {
      final int prime = 31;
      int result = 1;
      result = prime * result + (Strings.isNullOrEmpty(t.id) ? 0 : t.id.hashCode());
      result = prime * result + (Strings.isNullOrEmpty(t.name) ? 0 : t.name.hashCode());
      // Filters are compared through the subclass's getFilters().
      result = prime * result + (t.getFilters() == null ? 0 : t.getFilters().hashCode());
      // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
      result = prime * result + (t.isApplied ? 1231 : 1237);
      // An unknown count of -1 is hashed like any other value.
      result = prime * result + t.dataCount;
      return result;
    }
  }

  /**
   * Holds no state, so one shared instance serves every call.
   */
  private static final FacetOptionEqualDataCheckInstance EQUAL_DATA_CHECK = new FacetOptionEqualDataCheckInstance();

  public static Equivalence<FacetOption<?>> equalDataCheck() {
    return EQUAL_DATA_CHECK;
  }
}
