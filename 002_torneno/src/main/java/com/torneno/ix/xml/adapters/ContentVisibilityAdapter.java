package com.torneno.ix.xml.adapters;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Writes the visibility of a content object, a set of bit flags, as the values of the flags that
 * are set, separated by spaces (35 is written "1 2 32"), and reads it back.
 */
public class ContentVisibilityAdapter extends XmlAdapter<String, Integer> {

  @Override
  public Integer unmarshal(String v) {
    if (v == null) {
      return null;
    }
    int visibility = 0;
    // Leading, trailing and repeated spaces are tolerated; a token that is not an int throws
    // NumberFormatException.
    for (String flag : v.trim().split("\\s+")) {
      if (!flag.isEmpty()) {
        visibility |= Integer.parseInt(flag);
      }
    }
    return visibility;
  }

  @Override
  public String marshal(Integer v) {
    if (v == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder();
    // Flags are written lowest first; 0 gives an empty string, which reads back as 0.
    for (int bit = 0; bit < Integer.SIZE; bit++) {
      int flag = 1 << bit;
      if ((v & flag) != 0) {
        sb.append(sb.length() == 0 ? "" : " ").append(Integer.toUnsignedString(flag));
      }
    }
    return sb.toString();
  }
}
