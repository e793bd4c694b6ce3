package com.torneno.type.system;

import com.torneno.suiteapi.type.Hidden;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * "The set of additive or subtractive instructions to apply to the source data set to produce the result data set."
 * <p>
 * This is intended as a <em>helper</em> class for the UI Grid type defined for Appian Custom Types. It helps to
 * describe the data edits and changes as well as changes to a subset of selected items.
 */
@XmlRootElement(namespace = "http://www.appian.com/ae/types/2009", name = "gridDelta")
@XmlType(name = "GridDelta", propOrder = { "selectedItemIds", "editedItems", "editedItemIds", "removedItemIds", "addedItems" })
@XmlAccessorType(XmlAccessType.FIELD)
@Hidden
public class GridDelta<I, E> {
  // Fields are bound directly (FIELD access), so no setters are needed; propOrder must list every
  // bound field name, so a renamed field has to be renamed there too.
  public static final String LOCAL_PART = "GridDelta";
  public static final QName QNAME = new QName("http://www.appian.com/ae/types/2009", LOCAL_PART);
  // nillable lets null values be written as nil elements in the 2009 types namespace.
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private List<I> selectedItemIds;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private List<E> editedItems;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private List<I> editedItemIds;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private List<I> removedItemIds;
  @XmlElement(namespace = "http://www.appian.com/ae/types/2009", nillable = true)
  private List<E> addedItems;

  // No-arg constructor required by JAXB; all lists stay null until unmarshalling fills them.
  public GridDelta() {}

  /**
   * @param selectedItemIds
   * @param editedItems
   * @param editedItemIds
   * @param removedItemIds
   * @param addedItems
   */
  public GridDelta(
      final List<I> selectedItemIds,
      final List<E> editedItems,
      final List<I> editedItemIds,
      final List<I> removedItemIds,
      final List<E> addedItems) {
    // Lists are stored as given, not copied, so later changes by the caller show through the
    // getters.
    this.selectedItemIds = selectedItemIds;
    this.editedItems = editedItems;
    this.editedItemIds = editedItemIds;
    this.removedItemIds = removedItemIds;
    this.addedItems = addedItems;
  }

  /**
   * @return the selectedItemIds
   */
  public List<I> getSelectedItemIds() {
    return selectedItemIds;
  }

  /**
   * @return the editedItems
   */
  public List<E> getEditedItems() {
    return editedItems;
  }

  /**
   * @return the editedItemIds
   */
  public List<I> getEditedItemIds() {
    return editedItemIds;
  }

  /**
   * @return the removedItemIds
   */
  public List<I> getRemovedItemIds() {
    return removedItemIds;
  }

  /**
   * @return the addedItems
   */
  public List<E> getAddedItems() {
    return addedItems;
  }

}
