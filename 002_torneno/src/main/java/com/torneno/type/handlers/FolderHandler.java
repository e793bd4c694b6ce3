/*
 * Displays folder integer keys as "[Folder:<id>]", and getSafeDisplayString turns any failure into
 * an empty string; everything else is inherited from IntegerKeyHandler.
 */
package com.torneno.type.handlers;

import com.torneno.services.ServiceContext;

final class FolderHandler extends IntegerKeyHandler {

  @Override
  public String getDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml)
      throws Exception {

    // A null value gives "[Folder:]"; a non-Number value throws ClassCastException, which the safe
    // variant turns into "".
    Number n = (Number) value;
    String str = null == n ? "" : String.valueOf(n);

    return "[Folder:" + str + "]";
  }

  @Override
  public String getSafeDisplayString(ServiceContext sc, Long type, Object value, boolean uiOutput, boolean wrapInQuotes, boolean escapeXml) {
    try {
      return getDisplayString(sc, type, value, uiOutput, wrapInQuotes, escapeXml);
    } catch (Exception e) {
      return "";
    }
  }

}
