/*
 * Signals a failed application lookup, carrying an error code for how the lookup was made and the
 * key it used: a numeric id, an array of ids, a URL identifier or a UUID. The UUID case is reached
 * only through the static factory, because a second constructor taking one String would clash with
 * the URL one.
 */
package com.torneno.suiteapi.applications;

import com.torneno.suiteapi.common.exceptions.AppianException;
import com.torneno.suiteapi.common.exceptions.ErrorCode;

public class ApplicationNotFoundException extends AppianException {

  private ApplicationNotFoundException() {
  }

  public ApplicationNotFoundException(Long id) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_ID, id);
  }

  public ApplicationNotFoundException(String urlIdentifier) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_URL, urlIdentifier);
  }

  private ApplicationNotFoundException(boolean ignore, String uuid) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_UUID, uuid);
  }

  public static ApplicationNotFoundException getApplicationNotFoundExceptionByUuid(String uuid) {
    return new ApplicationNotFoundException(true, uuid);
  }

  public ApplicationNotFoundException(Long[] ids) {
    super(ErrorCode.APPLICATION_NOT_FOUND_BY_ID, join(ids));
  }

  /**
   * Joins the ids with commas and no spaces. For example, {3, 7} gives "3,7" and an empty array
   * gives "". A null element appends "null", and a null array throws NullPointerException in the
   * loop.
   */
  private static String join(Long[] ids) {
    StringBuilder sb = new StringBuilder();
    for (Long id : ids) {
      if (sb.length() > 0) {
        sb.append(",");
      }
      sb.append(id);
    }
    return sb.toString();
  }
}
