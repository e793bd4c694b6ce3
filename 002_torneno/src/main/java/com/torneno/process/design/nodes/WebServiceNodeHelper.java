package com.torneno.process.design.nodes;

import java.util.regex.Pattern;

/**
 * The naming rules of the web service node of process models.
 */
public final class WebServiceNodeHelper {

  /**
   * The first character is an ASCII letter or an underscore, then letters, digits, dots,
   * underscores or hyphens. Any non-ASCII character fails.
   */
  private static final String NC_NAME = "[A-Za-z_][A-Za-z0-9._-]*";
  // A fault is named as the WSDL names it: a local name, with the prefix of its namespace if any.
  private static final Pattern WS_FAULT_LOCAL_PART = Pattern.compile("(" + NC_NAME + ":)?" + NC_NAME);

  private WebServiceNodeHelper() {
  }

  /**
   * @return whether the name is the name of a web service fault as the WSDL writes it
   */
  public static boolean isValidWsFaultLocalPart(String name) {
    // matches() needs the whole name to fit, so "ns:Fault" passes but "ns:" and ":Fault" fail.
    // Null gives false.
    return name != null && WS_FAULT_LOCAL_PART.matcher(name).matches();
  }
}
