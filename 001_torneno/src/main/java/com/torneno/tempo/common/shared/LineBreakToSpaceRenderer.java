package com.torneno.tempo.common.shared;

import com.google.common.annotations.GwtCompatible;

/**
 * A {@link LineBreakRenderer} that replaces line breaks with spaces.
 *
 */
@GwtCompatible
public class LineBreakToSpaceRenderer extends LineBreakRenderer {

  public LineBreakToSpaceRenderer() {
    // Each line break becomes one space, so "a\r\nb" renders as "a b".
    super(" ");
  }
}
