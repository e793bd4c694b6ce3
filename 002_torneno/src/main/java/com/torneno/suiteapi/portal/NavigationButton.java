/*
 * Bean describing one navigation button: a key, label, link type, path, icon, an optional counter
 * class, and two lists of LocalObject entries for the people it targets and excludes. Groups are
 * added by Long id and users by string id, and each of these adds to its list. The array setters
 * for targetedPeople and excludedPeople replace the list's contents instead. JAXB writes the
 * properties in the propOrder order, and labelLocalized is left out. Equality and hashing use the
 * key alone, so two buttons with the same key are equal whatever their other fields hold.
 */
package com.torneno.suiteapi.portal;

import com.torneno.suiteapi.common.JSONCacheable;
import com.torneno.suiteapi.common.LocalObject;
import com.torneno.suiteapi.common.ObjectTypeMapping;
import com.torneno.suiteapi.process.AppianTypeCache;
import com.torneno.suiteapi.process.AppianTypeHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@Deprecated
@XmlRootElement
@XmlType(propOrder={"key", "linkType", "label", "counter", "counterImplementation", "icon", "path", "id", "targeted", "targetedPeople", "excludedPeople"})
public class NavigationButton implements JSONCacheable, AppianTypeHolder, Serializable
{
  // Values meant for linkType; setLinkType does no range check, so any int is stored as given.
  public static final int LINK_TYPE_PORTAL_CONTENT = 0;
  public static final int LINK_TYPE_NEW_WINDOW = 1;
  public static final int LINK_TYPE_DIALOG = 2;
  public static final int LINK_TYPE_ENTIRE_WINDOW = 3;
  
  private Long id;
  private String key;
  private String label;
  private int linkType;
  private String path;
  private String icon;
  private boolean targeted;
  // Raw lists that hold LocalObject entries; they are created here so the adding setters never
  // meet a null list, and the getters copy them into new arrays.
  private List targetedPeople = new ArrayList();
  private List excludedPeople = new ArrayList();
  private boolean counter;
  // Kept as a raw Class; nothing in this class checks that it implements NavigationCounter.
  private Class counterImplementation;
  private boolean labelLocalized;
  
  public NavigationButton()
  {
  }

  @Override
  public HashSet getHiddenAttributes() {
    // Returns null, not an empty set, so callers must handle a null result.
    return null;
  }
  
  /**
   * Whether the label is localized.
   */
  @XmlTransient
  public boolean getLabelLocalized() {
    return labelLocalized;
  }

  /**
   * Whether the label is localized.
   * @param labelLocalized
   */
  public void setLabelLocalized(boolean labelLocalized) {
    this.labelLocalized = labelLocalized;
  }

  /**
   * If true then there is a count associated with this item
   */
  public boolean getCounter() {
    return counter;
  }

  /**
   * If true then there is a count associated with this item
   * @param counter
   */
  public void setCounter(boolean counter) {
    this.counter = counter;
  }

  /**
   * If not null then this class supplies the count of the item.
   * The class must implement the NavigationCounter interface
   */
  public Class getCounterImplementation() {
    return counterImplementation;
  }

  /**
   * If not null then this class supplies the count of the item.
   * The class must implement the NavigationCounter interface
   * @param counterImplementation
   */
  public void setCounterImplementation(Class counterImplementation) {
    this.counterImplementation = counterImplementation;
  }

  public String getIcon() {
    return icon;
  }
  
  public void setIcon(String icon) {
    this.icon = icon;
  }
  
  public Long getId()
  {
    return id;
  }
  
  public void setId(Long id)
  {
    this.id = id;
  }
  
  public String getKey()
  {
    return key;
  }
  
  public void setKey(String key)
  {
    this.key = key;
  }
  
  public String getLabel()
  {
    return label;
  }
  
  public void setLabel(String label)
  {
    this.label = label;
  }
  
  public int getLinkType()
  {
    return linkType;
  }
  
  public void setLinkType(int linkType)
  {
    this.linkType = linkType;
  }
  
  public String getPath()
  {
    return path;
  }
  
  public void setPath(String path)
  {
    this.path = path;
  }
  
  public boolean getTargeted()
  {
    return targeted;
  }
  
  public void setTargeted(boolean targeted)
  {
    this.targeted = targeted;
  }
  
  @SuppressWarnings("unchecked")
  public void setTargetedGroups(Long[] targetedGroups)
  {
    // Adds one group-type LocalObject per id without clearing the list first, so entries from
    // setTargetedUsers or earlier calls stay; for {5L, 9L} two entries are added. A null array
    // throws NullPointerException at length.
    for (int i = 0; i < targetedGroups.length; i++)
    {
      LocalObject lo = new LocalObject();
      lo.setType(ObjectTypeMapping.TYPE_GROUP);
      lo.setId(targetedGroups[i]);
      targetedPeople.add(lo);
    }
  }
  
  @SuppressWarnings("unchecked")
  public void setTargetedUsers(String[] targetedUsers)
  {
    // Users are keyed by setStringId, while groups use the numeric setId.
    for (int i = 0; i < targetedUsers.length; i++)
    {
      LocalObject lo = new LocalObject();
      lo.setType(ObjectTypeMapping.TYPE_USER);
      lo.setStringId(targetedUsers[i]);
      targetedPeople.add(lo);
    }
  }
  
  @SuppressWarnings("unchecked")
  public void setExcludedGroups(Long[] excludedGroups)
  {
    // Same adding behaviour as setTargetedGroups, but into excludedPeople.
    for (int i = 0; i < excludedGroups.length; i++)
    {
      LocalObject lo = new LocalObject();
      lo.setType(ObjectTypeMapping.TYPE_GROUP);
      lo.setId(excludedGroups[i]);
      excludedPeople.add(lo);
    }
  }
  
  @SuppressWarnings("unchecked")
  public void setExcludedUsers(String[] excludedUsers)
  {
    for (int i = 0; i < excludedUsers.length; i++)
    {
      LocalObject lo = new LocalObject();
      lo.setType(ObjectTypeMapping.TYPE_USER);
      lo.setStringId(excludedUsers[i]);
      excludedPeople.add(lo);
    }
  }

  // The wrapper element encloses the list, and each item is written under the element name
  // excludedPeopl as given.
  @XmlElementWrapper(name="excludedPeople")
  @XmlElement(name="excludedPeopl")
  public LocalObject[] getExcludedPeople() 
  {
    // toArray fills a new array of the list's size, so changing the returned array does not change
    // the list.
    return (LocalObject[]) excludedPeople.toArray(new LocalObject[excludedPeople.size()]);
  }

  public void setExcludedPeople(LocalObject[] excludedPeople) 
  {
    // Clearing first makes this a replace rather than an add; with a null array the list is
    // emptied and then length throws.
    this.excludedPeople.clear();
    for (int i=0; i < excludedPeople.length; i++) {
      this.excludedPeople.add(excludedPeople[i]);
    }
  }

  @XmlElementWrapper(name="targetedPeople")
  @XmlElement(name="targetedPeopl")
  public LocalObject[] getTargetedPeople() 
  {
    return (LocalObject[]) targetedPeople.toArray(new LocalObject[targetedPeople.size()]);
  }

  public void setTargetedPeople(LocalObject[] targetedPeople) 
  {
    this.targetedPeople.clear();
    for (int i=0; i < targetedPeople.length; i++) {
      this.targetedPeople.add(targetedPeople[i]);
    }
  }

  @Override
  public void fillInAppianTypes(AppianTypeCache cache) {
    // Registers all targeted entries and then all excluded entries with the cache, and both calls
    // pass the same type code and flag.
    cache.addAppianTypeOrTypes(27, true, targetedPeople.toArray(new LocalObject[targetedPeople.size()]));
    cache.addAppianTypeOrTypes(27, true, excludedPeople.toArray(new LocalObject[excludedPeople.size()]));
  }

  @Override
  public int hashCode() {
    // Only key feeds the hash, to match equals: a null key gives 31*1+0 = 31, and key "a" gives 31
    // + 97 = 128.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((key == null) ? 0 : key.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing getClass means an instance of a subclass never equals a plain NavigationButton,
    // even when the keys match.
    if (getClass() != obj.getClass())
      return false;
    NavigationButton other = (NavigationButton) obj;
    // Two buttons whose keys are both null count as equal.
    if (key == null) {
      if (other.key != null)
        return false;
    } else if (!key.equals(other.key))
      return false;
    return true;
  }
  
}
