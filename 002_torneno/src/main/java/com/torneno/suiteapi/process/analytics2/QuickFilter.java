/*
 * Describes one named quick filter: an array of items, a primitive default item index and an
 * optional selected index. clone copies the object and gives the copy its own item array, with
 * each item replaced by its own clone. equals and hashCode both use the name, the two indices and
 * the items array, and the commons-lang builders compare the array element by element.
 */
package com.torneno.suiteapi.process.analytics2;

import com.torneno.ix.binding.BreadcrumbText;
import com.torneno.ix.refs.HasForeignKeys;
import com.torneno.suiteapi.common.DeepCloneable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

@XmlType(propOrder = {
    "defaultItem", "items", "name", "selectedItem"
  })
public class QuickFilter implements Serializable, DeepCloneable {

  protected static final Logger LOG = Logger.getLogger(QuickFilter.class.getName());
  private String _name;
  // Starts as an empty array, not null. The report's cache-filling loop iterates getItems()
  // without a null check.
  private QuickFilterItem[] _items = new QuickFilterItem[0];
  private int _defaultItem;
  // Boxed so a selection can be absent, while _defaultItem defaults to 0.
  private Integer selectedItem;

  @Override
  public Object clone() {
    QuickFilter qf = null;
    try {
      // The fallback below only runs if super.clone refuses. A fresh instance carries none of the
      // field values, so name and both indices are copied by hand.
      qf = (QuickFilter) super.clone();
    } catch (CloneNotSupportedException e) {
      try {
        // getClass().newInstance keeps a subclass type; if that fails, a plain QuickFilter is used
        // instead.
        qf = (QuickFilter) getClass().newInstance();
      } catch (InstantiationException e1) {
        LOG.error("Could not instantitate own class", e1);
        qf = new QuickFilter();
      } catch (IllegalAccessException e1) {
        LOG.error("Could not access own class", e1);
        qf = new QuickFilter();
      }

      qf._name = this._name;
      qf._defaultItem = _defaultItem;
      qf.selectedItem = selectedItem;
    }
    
    // Either path gets a new item array, so the copy never shares this one; null entries stay
    // null. If _items is null, super.clone leaves the copy null too, but the fallback copy keeps
    // its empty default array.
    if (_items != null) {
      int length = _items.length;
      qf._items = new QuickFilterItem[length];
      for (int i = 0; i < length; i++) {
        if (_items[i] != null) {
          qf._items[i] = (QuickFilterItem) _items[i].clone();
        }
      }
    }
    return qf;
  }
 
  @Override
  public int hashCode() {
    return new HashCodeBuilder()
    .append(_name)
    .append(_defaultItem)
    .append(selectedItem)
    .append(_items)
    .hashCode();
  }

  @Override
  public boolean equals(Object object) {
    if (object == null) {
      return false;
    }
    if (!(object instanceof QuickFilter)) {
      return false;
    }
    // Uses instanceof, so a subclass instance with equal fields counts as equal.
    QuickFilter filter = (QuickFilter) object;
    return new EqualsBuilder()
    .append(_name, filter.getName())
    .append(_defaultItem, filter.getDefaultItem())
    .append(selectedItem, filter.getSelectedItem())
    .append(_items, filter.getItems())
    .isEquals();
  }

  public int getDefaultItem() {
    return _defaultItem;
  }

  public void setDefaultItem(int defaultItem_) {
    _defaultItem = defaultItem_;
  }

  @HasForeignKeys(breadcrumb = BreadcrumbText.SKIP)
  @XmlElementWrapper(name = "quickFilterItems")
  @XmlElement(name = "quickFilterItem")
  public QuickFilterItem[] getItems() {
    return _items;
  }

  public void setItems(QuickFilterItem[] items_) {
    _items = items_;
  }

  public String getName() {
    return _name;
  }

  public void setName(String name_) {
    _name = name_;
  }

  public Integer getSelectedItem() {
    return selectedItem;
  }

  public void setSelectedItem(Integer selectedItem_) {
    this.selectedItem = selectedItem_;
  }

}
