package com.torneno.tempo.common.shared;

import com.google.common.annotations.GwtCompatible;

/**
 * A {@link LineBreakRenderer} that replaces line breaks with br tags.
 *
 */
@GwtCompatible
public class LineBreakToBrRenderer extends LineBreakRenderer {

  public LineBreakToBrRenderer() {
    // Each line break becomes a self-closing br tag; the rest of the text is left as it is.
    super("<br/>");
  }

}
