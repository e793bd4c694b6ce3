/*
 * Replaces each line break (CRLF, a CR alone, or LF) with one given string, so CRLF yields one
 * replacement.
 */
package com.torneno.tempo.common.shared;

import com.google.common.annotations.GwtCompatible;

/**
 * Basic rendering of line breaks.
 *
 */
@GwtCompatible
public class LineBreakRenderer extends RegExRenderer {

  public LineBreakRenderer(String lineBreakReplacement) {
    super("\\r\\n|\\r(?!\\n)|\\n", lineBreakReplacement);
  }
}
