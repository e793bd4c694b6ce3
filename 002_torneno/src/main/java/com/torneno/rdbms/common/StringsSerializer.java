package com.torneno.rdbms.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of strings in one text column and reads it back: the items are joined with commas,
 * and a comma or backslash inside an item is escaped with a backslash. An empty list is stored as
 * the empty string.
 */
public final class StringsSerializer {
  private static final char SEPARATOR = ',';
  private static final char ESCAPE = '\\';

  private StringsSerializer() {
  }

  public static String serialize(Iterable<String> strings) {
    StringBuilder sb = new StringBuilder();
    boolean first = true;
    for (String s : strings) {
      if (!first) {
        sb.append(SEPARATOR);
      }
      first = false;
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (c == SEPARATOR || c == ESCAPE) {
          sb.append(ESCAPE);
        }
        sb.append(c);
      }
    }
    return sb.toString();
  }

  /**
   * "a\,b,c\\" reads back as the items "a,b" and "c\"; a lone backslash at the end is kept as is.
   */
  public static List<String> deserialize(String str) {
    List<String> strings = new ArrayList<String>();
    // Null and the empty string both give an empty list.
    if (str == null || str.isEmpty()) {
      return strings;
    }
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < str.length(); i++) {
      char c = str.charAt(i);
      // The bound check keeps a trailing backslash from reading past the end.
      if (c == ESCAPE && i + 1 < str.length()) {
        current.append(str.charAt(++i));
      } else if (c == SEPARATOR) {
        strings.add(current.toString());
        current.setLength(0);
      } else {
        current.append(c);
      }
    }
    // The last item has no comma after it, so it is added here.
    strings.add(current.toString());
    return strings;
  }
}
