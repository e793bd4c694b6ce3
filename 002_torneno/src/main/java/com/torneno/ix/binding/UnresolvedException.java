package com.torneno.ix.binding;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

/**
 * A reference to another object (by uuid, name or id) that no object answers to.
 */
public class UnresolvedException extends AppianException {
  private static final long serialVersionUID = 1L;

  /**
   * @param reference what was looked for
   * @param breadcrumbs where the reference was found, or null
   */
  public UnresolvedException(Object reference, Breadcrumbs breadcrumbs) {
    // With no breadcrumbs the message gets an empty string rather than "null".
    super(ErrorCode.BINDING_UNRESOLVED_REF, reference, breadcrumbs == null ? "" : breadcrumbs.toString());
  }
}
