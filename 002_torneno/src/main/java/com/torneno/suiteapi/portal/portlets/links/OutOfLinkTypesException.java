/*
 * Exception named in the throws clauses of LinksService.registerLinkType and createLinkType; its
 * four constructors pass any message and cause unchanged to AppianException.
 */
package com.torneno.suiteapi.portal.portlets.links;

import com.torneno.exceptions.AppianException;

/** 
* @deprecated
**/
@Deprecated
public class OutOfLinkTypesException extends AppianException {

  public OutOfLinkTypesException() {
    super();
  }

  public OutOfLinkTypesException(String message_) {
    super(message_);
  }

  public OutOfLinkTypesException(Throwable t_) {
    super(t_);
  }

  public OutOfLinkTypesException(String message_, Throwable t_) {
    super(message_, t_);
  }
}
