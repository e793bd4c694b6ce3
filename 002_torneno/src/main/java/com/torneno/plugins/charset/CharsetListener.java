package com.torneno.plugins.charset;

import java.nio.charset.Charset;

/**
 * Told of each charset that is added to the {@link CharsetRegistry}.
 */
public interface CharsetListener {

  /**
   * This is called for each charset added after the listener registers.
   */
  void charsetAdded(Charset charset);
}
