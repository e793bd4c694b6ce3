package com.torneno.core.expr.fn.info;

import com.torneno.core.expr.portable.Type;
import com.torneno.util.BundleUtils;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.function.Function;

/**
 * The names of data types as people read them. A type whose local name has an entry in the
 * resource bundle of this class (for example {@code int}) is shown under that entry, any other
 * under its local name; a list is shown as "List of" its item type.
 */
public class TypenameForDisplay {
  private static final String LIST_OF_KEY = "listOf";

  private final Function<Long, Type<?>> typeLookup;

  /**
   * @param typeLookup finds a type by its id
   */
  public TypenameForDisplay(Function<Long, Type<?>> typeLookup) {
    this.typeLookup = typeLookup;
  }

  /**
   * @param typeId the id of a type
   * @param locale the language of the name
   * @return the name of the type for display
   */
  public String typeToString(int typeId, Locale locale) {
    // A null locale uses the root bundle.
    ResourceBundle bundle = ResourceBundle.getBundle(TypenameForDisplay.class.getName(), locale == null ? Locale.ROOT : locale);
    // The lookup must find a type for the id.
    Type<?> type = typeLookup.apply(Long.valueOf(typeId));
    // A list of int reads as "List of" the display name of int; nested lists recurse.
    if (type.isListType()) {
      Type<?> itemType = type.typeOf();
      // The item name uses the same locale.
      String itemName = typeToString(itemType.getTypeId().intValue(), locale);
      return BundleUtils.getText(bundle, LIST_OF_KEY, new Object[] {itemName});
    }
    String name = type.getTypeName();
    try {
      return bundle.getString(name);
    } catch (MissingResourceException e) {
      // A type without an entry is shown under its own name.
      return name;
    }
  }
}
