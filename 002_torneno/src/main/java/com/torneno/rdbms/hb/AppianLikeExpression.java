package com.torneno.rdbms.hb;

import org.hibernate.criterion.LikeExpression;
import org.hibernate.criterion.MatchMode;

/**
 * A {@code like} restriction on text that the user typed: the wildcard characters {@code %} and
 * {@code _} in the value match only themselves.
 */
public class AppianLikeExpression extends LikeExpression {
  private static final long serialVersionUID = 1L;
  private static final char ESCAPE = '!';

  public AppianLikeExpression(String propertyName, String value, MatchMode matchMode, boolean ignoreCase) {
    // The value is escaped before the match mode adds its own %, so those stay wildcards.
    super(propertyName, escape(value), matchMode, Character.valueOf(ESCAPE), ignoreCase);
  }

  static String escape(String value) {
    if (value == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(value.length());
    for (char c : value.toCharArray()) {
      // The escape character itself is escaped too: "50%_off!" becomes "50!%!_off!!".
      if (c == '%' || c == '_' || c == ESCAPE) {
        sb.append(ESCAPE);
      }
      sb.append(c);
    }
    return sb.toString();
  }
}
