/*
 * Map whose String-keyed put rewrites each key into a restricted character set before storing it.
 */
package com.torneno.suiteapi.type;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeResource extends HashMap {

  final Pattern validInitialCharacters;
  final Pattern validCharacters;

  public TypeResource() {
    validInitialCharacters = Pattern.compile("[^A-Za-z]+");
    validCharacters = Pattern.compile("[^A-Za-z0-9_\\-\\.]+");
  }

  /**
   * An empty key becomes empty, a non-letter first character becomes X, and each later run of
   * characters other than letters, digits, underscore, hyphen and dot becomes one underscore, so
   * 9a b!!c is stored as Xa_b_c; calls with a non-String key go to HashMap.put unchanged.
   */
  public Object put(String key, Object value) {
    if (key.length()==0) {
      key= "empty";
    }
    Matcher m = validInitialCharacters.matcher(key.substring(0, 1));
    StringBuffer sb = new StringBuffer();
    if (m.find()) {
      m.appendReplacement(sb,"X");
    } else {
      sb.append(key.substring(0, 1));
    }
    m = validCharacters.matcher(key.substring(1, key.length()));
    boolean result = m.find();
    while (result) {
      m.appendReplacement(sb,"_");
      result = m.find();
    }
    m.appendTail(sb);
    key = sb.toString();
    return super.put(key, value);
  }
}
