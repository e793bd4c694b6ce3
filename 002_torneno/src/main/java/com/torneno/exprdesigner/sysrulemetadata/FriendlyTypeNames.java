package com.torneno.exprdesigner.sysrulemetadata;

import com.torneno.core.expr.portable.Type;
import com.torneno.type.AppianTypeLong;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The names under which the expression designer shows the system types to designers, such as
 * "Number (Integer)" for the integer type. A list type is shown as "List of" its item type; a type
 * without a friendly name of its own is shown by its type name.
 */
public final class FriendlyTypeNames {
  /**
   * Written only in the static block and read afterwards, so concurrent lookups see the complete
   * map.
   */
  private static final Map<Long, String> NAMES = new HashMap<>();

  static {
    NAMES.put(AppianTypeLong.INTEGER, "Number (Integer)");
    NAMES.put(AppianTypeLong.DOUBLE, "Number (Decimal)");
    NAMES.put(AppianTypeLong.STRING, "Text");
    NAMES.put(AppianTypeLong.BOOLEAN, "Boolean");
    NAMES.put(AppianTypeLong.DATE, "Date");
    NAMES.put(AppianTypeLong.TIME, "Time");
    NAMES.put(AppianTypeLong.TIMESTAMP, "Date and Time");
    NAMES.put(AppianTypeLong.INTERVAL_D_S, "Interval (Day to Second)");
    NAMES.put(AppianTypeLong.USERNAME, "User");
    NAMES.put(AppianTypeLong.GROUP, "Group");
    NAMES.put(AppianTypeLong.USER_OR_GROUP, "User or Group");
    NAMES.put(AppianTypeLong.DOCUMENT, "Document");
    NAMES.put(AppianTypeLong.FOLDER, "Folder");
    NAMES.put(AppianTypeLong.DOCUMENT_OR_FOLDER, "Document or Folder");
    NAMES.put(AppianTypeLong.DICTIONARY, "Dictionary");
    NAMES.put(AppianTypeLong.MAP, "Map");
    NAMES.put(AppianTypeLong.VARIANT, "Any Type");
  }

  private FriendlyTypeNames() {
  }

  /**
   * The friendly name of the given type in the given locale; null for a null id.
   */
  public static String getFriendlyTypeName(Long typeId, Locale locale) {
    if (typeId == null) {
      return null;
    }
    // A fixed name wins, so these types never reach the list rule or the type-name rule.
    String name = NAMES.get(typeId);
    if (name != null) {
      return name;
    }
    Type<?> type = Type.getType(typeId);
    if (type.isListType()) {
      // Recurses on the item type, so a list of integers reads "List of Number (Integer)". A list
      // of lists repeats the prefix.
      return "List of " + getFriendlyTypeName(type.typeOf().getTypeId(), locale);
    }
    return type.getTypeName();
  }
}
