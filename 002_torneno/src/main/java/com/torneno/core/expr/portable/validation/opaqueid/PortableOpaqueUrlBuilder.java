package com.torneno.core.expr.portable.validation.opaqueid;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes ids in the form in which they appear in URLs: a letter that names the kind of id, then
 * the id in URL-safe Base64 (the form in which {@code record.ui.OpaqueUrlBuilderImpl}, which
 * extends this class, also writes and reads back the other kinds of ids).
 */
public class PortableOpaqueUrlBuilder {

  private static final String TASK = "t";

  /**
   * @return the URL form of a task id
   */
  public String makeTaskIdOpaque(long taskId) {
    // The id is encoded as decimal text, not as bytes.
    return encode(TASK, String.valueOf(taskId));
  }

  protected static String encode(String kind, String text) {
    // No padding is written, e.g. task 12: text "12" gives "MTI", so "tMTI".
    return kind + Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
  }
}
