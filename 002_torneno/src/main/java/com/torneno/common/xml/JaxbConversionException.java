/*
 * Checked exception whose message is filled by MessageFormat, so "Bad {0}" with argument "x" reads
 * "Bad x"; one form also keeps a cause.
 */
package com.torneno.common.xml;

import java.text.MessageFormat;

public class JaxbConversionException extends Exception {
  
  public JaxbConversionException(String message, Object ... args) {
    super(MessageFormat.format(message, args));
  }

  public JaxbConversionException(Throwable cause, String message, Object ... args) {
    super(MessageFormat.format(message, args), cause);
  }
}
