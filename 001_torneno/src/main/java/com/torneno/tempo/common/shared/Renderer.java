package com.torneno.tempo.common.shared;

import com.google.common.annotations.GwtCompatible;

/**
 * Turns a string into a display form; implementations are meant to run on both client and server.
 */
@GwtCompatible
public interface Renderer {

  /**
   * Returns a rendered representation of the specified string.
   *
   * @param originalContent to render
   * @return original content, rendered in some manner.
   */
  public String render(String originalContent);
}
