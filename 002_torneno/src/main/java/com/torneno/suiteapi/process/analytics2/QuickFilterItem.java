/*
 * Describes one selectable entry of a quick filter: a name plus an array of filters. clone gives
 * the copy its own filter array holding a clone of each filter. equals and hashCode compare the
 * name and the filters element by element. The getter's XML mapping writes each filter as the
 * element of its concrete class inside a filters wrapper, and the JSON hidden-attribute hook
 * returns null.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.DeepCloneable;
import com.torneno.suiteapi.common.JSONCacheable;

import java.io.Serializable;
import java.util.HashSet;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

@XmlType(propOrder = {
    "filters", "name"
  })
public class QuickFilterItem implements JSONCacheable, Serializable, DeepCloneable {
  
  protected static final Logger LOG = Logger.getLogger(QuickFilterItem.class.getName());

  private String _name;
  // Starts empty, not null. The report's cache-filling helper reads this array's length directly.
  private Filter[] _filters = new Filter[0];

  @Override
  public Object clone() {
    QuickFilterItem qfi = null;
    try {
      // If super.clone refuses, a new instance of the runtime class is made, or a plain
      // QuickFilterItem if that fails, and only the name is copied by hand, since the filters are
      // rebuilt below anyway.
      qfi = (QuickFilterItem) super.clone();
    } catch (CloneNotSupportedException e) {
      try {
        qfi = (QuickFilterItem) getClass().newInstance();
      } catch (InstantiationException e1) {
        LOG.error("Could not instantitate own class", e1);
        qfi = new QuickFilterItem();
      } catch (IllegalAccessException e1) {
        LOG.error("Could not access own class", e1);
        qfi = new QuickFilterItem();
      }

      qfi._name = this._name;
    }

    // A new array is built whichever way the copy was made, and each non-null filter is cloned and
    // cast back to Filter; null slots stay null. With a null _filters, a super.clone copy stays
    // null while a fallback copy keeps its empty array.
    if (this._filters != null) {
      int length = _filters.length;
      qfi._filters = new Filter[length];
      for (int i = 0; i < length; i++) {
        if (_filters[i] != null) {
          qfi._filters[i] = (Filter) _filters[i].clone();
        }
      }
    }
    return qfi;
  }

  @Override
  public int hashCode() {
    // HashCodeBuilder hashes array contents, so two items with equal filters in the same order
    // share a hash code, matching equals.
    return new HashCodeBuilder().append(_name).append(_filters).hashCode();
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (!(object instanceof QuickFilterItem)) {
      return false;
    }
    QuickFilterItem filterItem = (QuickFilterItem) object;
    // Filter order matters: the same filters in a different order are not equal.
    return new EqualsBuilder()
    .append(_name, filterItem.getName())
    .append(_filters, filterItem.getFilters())
    .isEquals();
  }

  // XmlElementRefs lets the wrapper hold any of the twelve listed Filter subclasses, each written
  // under its own element. A filter of any other class is not covered by this mapping.
  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
  @XmlElementRefs({  @XmlElementRef(type = SimpleColumnFilter.class), @XmlElementRef(type = LastNDaysFilter.class), @XmlElementRef(type = AheadOfScheduleFilter.class), @XmlElementRef(type = OutsideNStandardDeviationsFilter.class), @XmlElementRef(type = NotYetCompletedFilter.class), @XmlElementRef(type = LastNCompletedFilter.class), @XmlElementRef(type = CompletedAheadOfScheduleFilter.class), @XmlElementRef(type = BehindScheduleFilter.class), @XmlElementRef(type = DueTodayFilter.class), @XmlElementRef(type = CompletedFilter.class), @XmlElementRef(type = RunningFilter.class), @XmlElementRef(type = CompletedBehindScheduleFilter.class) })
  @XmlElementWrapper(name = "filters")
  public Filter[] getFilters() {
    return _filters;
  }

  public void setFilters(Filter[] filters_) {
    _filters = filters_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }
  
  @Override
  @XmlTransient
  public HashSet getHiddenAttributes() {
    return null;
  }
}
