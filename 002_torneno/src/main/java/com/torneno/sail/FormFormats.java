package com.torneno.sail;

/**
 * The format a SAIL form is shown in, as the client names it in its bindings.
 */
public enum FormFormats {
  /**
   * The only format there is; getFallback takes one but does not use it.
   */
  NORMAL
}
