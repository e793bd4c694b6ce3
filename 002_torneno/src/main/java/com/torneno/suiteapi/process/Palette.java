/*
 * Models a named palette: a list of palette items, the set of activity-class schemas those items
 * refer to, a category, and enabled and system flags, with enabled true by default. Items are
 * keyed by name, so adding an item replaces any existing one with the same name. Removing an item
 * also drops the schemas whose id equals the item's schema id. A schema is only accepted while
 * some current item points at it, so items should be set before schemas. toXML writes the id, the
 * name, every item and every schema, while the nested Descriptor writes only the id and name.
 */
package com.torneno.suiteapi.process;

import com.torneno.suiteapi.common.Identity;
import com.torneno.suiteapi.common.XMLable;
import com.torneno.util.DOMUtils;
import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Palette extends Identity implements XMLable, Serializable {
  // Contents
  private List<PaletteItem> items;
  private Set<ActivityClassSchema> schemas;
  // Properties
  private Long category;
  private boolean enabled = true;
  private boolean system = false;

  public Palette() {
  }
  /**
   * Items and schemas go into new collections built from the source's arrays, so adding to or
   * removing from the copy leaves the source's collections unchanged. The item and schema objects
   * themselves are shared between the two palettes.
   */
  public Palette(Palette palette) {
    enabled = palette.isEnabled();
    system = palette.isSystem();
    category = palette.getCategory();

    if (palette.getItems() != null) {
      items = new ArrayList<PaletteItem>(Arrays.asList(palette.getItems()));
    }

    if (palette.getSchemas() != null) {
      schemas = new HashSet<ActivityClassSchema>(Arrays.asList(palette.getSchemas()));
    }

    setName(palette.getName());
    setId(palette.getId());
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isSystem() {
    return system;
  }

  public void setSystem(boolean system) {
    this.system = system;
  }

  public Long getCategory() {
    return category;
  }

  public void setCategory(Long category_) {
    category = category_;
  }

  /**
   * Returns a new array on each call, or null when no item list exists, so changing the array does
   * not change the palette.
   */
  public PaletteItem[] getItems() {
    if (items == null) {
      return null;
    }
    return (PaletteItem[]) items.toArray(new PaletteItem[items.size()]);
  }

  public void setItems(PaletteItem[]  items) {
    if (items == null) {
      this.items = null;
    } else {
      this.items = new ArrayList<PaletteItem>(Arrays.asList(items));
    }
  }

  /**
   * Get all the ACSchemas associated with the palette.
   *
   * @return ACSchemas associated with the palette
   */
  public ActivityClassSchema[] getSchemas() {
    if (schemas != null) {
      return (ActivityClassSchema[])schemas.toArray(new ActivityClassSchema[schemas.size()]);
    }
    return null;
  }

  /**
   * Replaces the schema set with a new empty one, then passes each input through
   * addActivityClassSchema, so newSchemas must not be null. For example, with items pointing at
   * schema ids 7 and 9, passing schemas 7, 8 and 9 keeps only 7 and 9.
   */
  public void setSchemas(ActivityClassSchema[] newSchemas) {
    schemas = new HashSet<ActivityClassSchema>();
    for (ActivityClassSchema schema : newSchemas) {
      addActivityClassSchema(schema);
    }
  }

  /**
   * Adds acs only if at least one current item's schema id equals the id of acs, compared
   * null-safely. With no items nothing is added, although an empty set is still created.
   */
  public void addActivityClassSchema(ActivityClassSchema acs) {
    if (schemas == null) {
      schemas = new HashSet<ActivityClassSchema>();
    }
    if (items != null){
      for (PaletteItem item : items) {
        if (Objects.equal(item.getAcSchemaId(), acs.getId())) {
          schemas.add(acs);
          return;
        }
      }
    }
  }

  /**
   * Add a palette item to the palette
   * @param paletteItem
   */
  public void addItem(PaletteItem paletteItem) {
    // Replacement is decided by name alone, and the new item goes to the end of the list instead
    // of taking the old one's position.
    if (containsPaletteItem(paletteItem)) {
      // Replace an existing item that has the same name
      removePaletteItemByName(paletteItem);
    }
    if (items == null) {
      items = new ArrayList<PaletteItem>();
    }
    items.add(paletteItem);
  }
  
  /**
   * Removes only the first item whose name equals the name of pi. Every existing item must have a
   * non-null name.
   */
  private void removePaletteItemByName(PaletteItem pi) {
    if (items == null) {
      return;
    }
    PaletteItem toRemove = null;
    for (PaletteItem existing: items) {
      if (existing.getName().equals(pi.getName())) {
        toRemove = existing;
        break;
      }
    }
    if (toRemove != null) {
    items.remove(toRemove);
    }
  }
  
  private void removeACSById(Long id) {
    if (schemas == null) {
      return; // nothing to remove
    }
    Iterator<ActivityClassSchema> iter = schemas.iterator();
    while (iter.hasNext()) {
      // Removes every schema with this id, using the iterator so that the set can change during
      // the loop. Each schema must have a non-null id.
      if (iter.next().getId().equals(id)) {
        iter.remove();
      }
    }
  }
  
  /**
   * Removes the specified palette item from the palette.
   *
   * @param paletteItemToRemove
   */
  public void removePaletteItem(PaletteItem paletteItemToRemove) {
    removePaletteItemByName(paletteItemToRemove);
    removeACSById(paletteItemToRemove.getAcSchemaId());
  }
  
  public void removePaletteItems(List<PaletteItem> paletteItemsToRemove) {
    if (items == null) {
      return;
    }
    for(PaletteItem pi : paletteItemsToRemove) {
      removePaletteItem(pi);
    }
  }

  public boolean containsPaletteItem(PaletteItem paletteItem) {
    String name = paletteItem.getName();
    if (items != null) {
      for (PaletteItem pi : items) {
        if (pi.getName().equals(name)) {
          return true;
        }
      }
    }
    return false;
  }

  @Override
  public String toXML() {
    StringBuffer sb = new StringBuffer();
    toXML(sb);
    return sb.toString();
  }

  @Override
  public void toXML(StringBuilder buffer) {
    buffer.append("<palette id=\"");
    buffer.append(DOMUtils.toStringOrEmpty(getId()));
    buffer.append("\">");
    buffer.append("<name>");
    buffer.append(getName());
    buffer.append("</name>");
    buffer.append("<items>");
    if (items != null) {
      for (PaletteItem item : items) {
        item.toXML(buffer);
      }
    }
    buffer.append("</items>");
    buffer.append("<ac-schemas>");
    if (schemas != null) {
      for (ActivityClassSchema acs : schemas) {
        acs.toXML(buffer);
      }
    }
    buffer.append("</ac-schemas>");
    buffer.append("</palette>");
  }

  public static class Descriptor extends Identity {
    public void toXML(StringBuffer buffer_) {
      buffer_.append("<palette id=\"");
      buffer_.append(getId());
      buffer_.append("\">");
      buffer_.append("<name>");
      buffer_.append(getName());
      buffer_.append("</name>");
      buffer_.append("</palette>");
    }
  }
}
