// Stand-in for the Atlassian plugin framework's VersionStringComparator (not available from Maven
// Central): compares dotted version strings part by part.
package com.atlassian.plugin.util;

import java.util.Comparator;

/**
 * Orders version strings such as "1.0", "1.0.1" and "1.10": numeric parts compare as numbers,
 * other parts as text, and a missing part counts as 0 ("1.0" equals "1.0.0").
 */
public class VersionStringComparator implements Comparator<String> {

  @Override
  public int compare(String v1, String v2) {
    String[] a = v1 == null ? new String[0] : v1.trim().split("[.\\-_]");
    String[] b = v2 == null ? new String[0] : v2.trim().split("[.\\-_]");
    int n = Math.max(a.length, b.length);
    for (int i = 0; i < n; i++) {
      String pa = i < a.length ? a[i] : "0";
      String pb = i < b.length ? b[i] : "0";
      int c;
      if (pa.matches("\\d+") && pb.matches("\\d+")) {
        c = new java.math.BigInteger(pa).compareTo(new java.math.BigInteger(pb));
      } else {
        c = pa.compareToIgnoreCase(pb);
      }
      if (c != 0) {
        return c < 0 ? -1 : 1;
      }
    }
    return 0;
  }
}
