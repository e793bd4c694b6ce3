/*
 * Replaces every match of a regular expression with a fixed string using the GWT shared RegExp,
 * and returns null for null input.
 */
package com.torneno.tempo.common.shared;

import com.google.common.annotations.GwtCompatible;
import com.google.gwt.regexp.shared.RegExp;

/**
 * Basic rendering content using {@link RegExp}.
 *
 */
@GwtCompatible
public class RegExRenderer implements Renderer {

  private final RegExp pattern;
  private final String replacement;

  public RegExRenderer(String regex, String replacement) {
    // The "g" flag makes replace act on every match rather than only the first.
    this.pattern = RegExp.compile(regex, "g");
    this.replacement = replacement;
  }

  @Override
  public String render(String originalContent) {
    return originalContent == null ? null : pattern.replace(originalContent, replacement);
  }

  public String getReplacement() {
    return replacement;
  }
}
