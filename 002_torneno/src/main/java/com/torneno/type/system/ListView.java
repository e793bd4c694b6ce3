package com.torneno.type.system;

import com.appian.core.base.MultilineToStringHelper;
import com.appian.core.base.ToStringFunction;
import com.appian.core.collections.Iterables2;
import com.torneno.common.query.Facet;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.namespace.QName;

/**
 * Represents a view on a list of data that can be either paged, sorted, or subsets of the data can be retrieved.
 * Represents the contract for the values that are passed to and from the list view custom type.
 */
@XmlAccessorType(XmlAccessType.NONE)
@XmlTransient
@Hidden
@Preview
@GwtCompatible
public abstract class ListView<I, T> {
  protected static final String XML_ROOT_ELEMENT = "listView";
  public static final String LOCAL_PART = "ListView";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);

  public ListView(ListViewDataSubset<I> dataSubset) {
    this(dataSubset, null);
  }

  /**
   * List View constructor.
   * @param dataSubset the data subset
   * @param facets list of facets used to filter
   */
  public ListView(ListViewDataSubset<I> dataSubset, List<Facet<T>> facets) {
    // These abstract setters run before the subclass's own field initializers, so implementations
    // must not depend on those, and initializers on the backing fields would overwrite these
    // values.
    setDataSubset(dataSubset);
    // Null facets become an empty list, so a view built here never hands null to setFacets.
    setFacets(facets == null ? Lists.<Facet<T>> newArrayList() : facets);
  }

  public abstract ListViewDataSubset<I> getDataSubset();

  protected abstract void setDataSubset(ListViewDataSubset<I> dataSubset);

  public abstract List<Facet<T>> getFacets();

  protected abstract void setFacets(List<Facet<T>> facets);

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("ListView").append("[").append("data=").append(getDataSubset()).append(", facets=").append(getFacets()).append("]");
    return builder.toString();
  }

  /**
   * A pretty print representation of this object, with indentation. There are no
   * guarantees about the structure or information in the resulting String.
   *
   * @param indent level of recursion
   */
  public static ToStringFunction<ListView> multilineToString(final int indent) {
    return new ToStringFunction<ListView>(){
      @Override public String doToString(final ListView t) {
        // Facets are indented two levels deeper than the data subset's base indent.
        return MultilineToStringHelper.of(t, indent)
           .add("dataSubset", t.getDataSubset(), ListViewDataSubset.multilineToString(indent + 2))
           .add("facets", t.getFacets(), Facet.multilineToString(indent + 4))
           .toString();
      }
    };
  }

  /**
   * An equivalence function which compares two {@link ListView}s via check I(a) == I(b)
   */
  private static final Equivalence<ListView> equalDataCheckInstance = new Equivalence<ListView>() {
    @Override
    protected boolean doEquivalent(final ListView lhs, final ListView rhs) {
      // Facets compare element by element with the facet data check; a null list and an empty list
      // also count as equal, e.g. null vs [] is true.
      return ListViewDataSubset.equalDataCheck().equivalent(lhs.getDataSubset(), rhs.getDataSubset())
          // empty facets are equivalent to null facets
          &&
          (Iterables2.equal(lhs.getFacets(), rhs.getFacets(), Facet.equalDataCheck())
              || ((null == lhs.getFacets() || lhs.getFacets().isEmpty())
                  && (null == rhs.getFacets() || rhs.getFacets().isEmpty())));
    }

    @Override
    protected int doHash(final ListView t) {
      // The hash follows the same rules as doEquivalent: null or empty facets add 0, so views that
      // compare equal hash equal.
      final int prime = 31;
      int result = 1;
      result = prime * result + ListViewDataSubset.equalDataCheck().hash(t.getDataSubset());
      // empty facets are equivalent to null facets
      result = prime * result + ((null != t.getFacets() && !t.getFacets().isEmpty() ? Iterables2.hash(t.getFacets(), Facet.equalDataCheck()) : 0));
      return result;
    }
  };

  /**
   * A "data check" equivalence function which compares two {@link ListView}s via a check I(a) == I(b) where I(output i)
   * is appian data accessible using a call on output i.
   */
  public static Equivalence<ListView> equalDataCheck() {
    // One shared instance is returned; it holds no state.
    return equalDataCheckInstance;
  }
}
