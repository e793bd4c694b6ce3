/*
 * Reads the session.uuid session attribute of the request bound to the current thread, or null
 * when no request is bound.
 */
package com.torneno.common.config;

import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;

public class SessionService {
  public String getSessionIdFromContext() {
    RequestAttributes requestAttributes = RequestContextHolder.getRequestAttributes();
    return requestAttributes != null ? (String) requestAttributes.getAttribute("session.uuid", RequestAttributes.SCOPE_SESSION) : null;
  }
}
