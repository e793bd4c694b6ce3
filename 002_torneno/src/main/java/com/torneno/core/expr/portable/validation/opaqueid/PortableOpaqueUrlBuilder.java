package com.torneno.core.expr.portable.validation.opaqueid;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes ids in the form in which they appear in URLs: a letter that names the kind of id, then
 * the id in URL-safe Base64 (the form that {@code record.ui.OpaqueUrlBuilderImpl}, which extends
 * this class, writes and reads back for the other kinds of ids).
 */
public class PortableOpaqueUrlBuilder {

  private static final String TASK = "t";

  /**
   * @return the URL form of a task id
   */
  public String makeTaskIdOpaque(long taskId) {
    return TASK + Base64.getUrlEncoder().withoutPadding().encodeToString(
        String.valueOf(taskId).getBytes(StandardCharsets.UTF_8));
  }
}
