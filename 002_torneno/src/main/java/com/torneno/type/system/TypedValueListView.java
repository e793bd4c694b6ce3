/*
 * Maps a list view whose items and facet values are TypedValue objects to and from XML through
 * JAXB. The data subset and facets live in this class's own fields, behind the overridden getters
 * and protected setters. Neither field has an initializer, so a value stored while the superclass
 * constructor runs is not overwritten afterwards.
 */
package com.torneno.type.system;

import com.torneno.common.query.Facet;
import com.torneno.common.query.TypedValueFacet;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.type.Hidden;
import com.torneno.suiteapi.type.TypedValue;
import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * @see ListView
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "listView")
@XmlType(namespace = "http://www.appian.com/ae/types/2009", name = "ListView", propOrder = { "dataSubset", "facets" })
@XmlSeeAlso({TypedValueFacet.class, TypedValueListViewDataSubset.class})
@Hidden
@Preview
@GwtCompatible
public class TypedValueListView extends ListView<TypedValue, TypedValue> {

  /**
   * This can only be initialized via setFacets() / setDataSubset().
   */
  private List<Facet<TypedValue>> facets;
  // Only a TypedValueListViewDataSubset or null can end up here, because setDataSubset casts its
  // argument.
  private ListViewDataSubset<TypedValue> dataSubset;

  // Shared instance that pairs the empty data subset with an immutable empty facet list.
  public static final ListView<TypedValue, TypedValue> EMPTY =
      new TypedValueListView(TypedValueListViewDataSubset.EMPTY, Collections.<Facet<TypedValue>>emptyList());

  /**
   * Required by JAXB.  Do not use internally.
   */
  @SuppressWarnings("unused")
  private TypedValueListView() {
    super(null, null);
  }

  public TypedValueListView(ListViewDataSubset<TypedValue> dataSubset, List<Facet<TypedValue>> facets) {
    super(dataSubset, facets);
  }

  public TypedValueListView(ListViewDataSubset<TypedValue> dataSubset) {
    super(dataSubset);
  }

  // The element type tells JAXB to read and write this property as the concrete
  // TypedValueListViewDataSubset class.
  @Override
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", type = TypedValueListViewDataSubset.class)
  public ListViewDataSubset<TypedValue> getDataSubset() {
    return dataSubset;
  }

  @Override
  protected void setDataSubset(ListViewDataSubset<TypedValue> dataSubset) {
    // A subset of any other ListViewDataSubset class raises ClassCastException here; null passes
    // through unchanged.
    this.dataSubset = (TypedValueListViewDataSubset)dataSubset;
  }

  @Override
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", type = TypedValueFacet.class)
  public List<Facet<TypedValue>> getFacets() {
    return facets;
  }

  @Override
  protected void setFacets(List<Facet<TypedValue>> facets) {
    // A null list becomes a new empty ArrayList, so getFacets never returns null once this has
    // run; a non-null list is kept by reference.
    this.facets = facets == null ? Lists.<Facet<TypedValue>> newArrayList() : facets;
  }
}
