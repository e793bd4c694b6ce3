package com.torneno.common.xml;

import org.jdom2.output.Format;

/**
 * XML formatting strategies.
 */
public enum XmlFormat {
  /**
   * These initializers run before the enum's static fields are assigned. CHARACTER_ENCODING still
   * works because a constant String is inlined at compile time.
   */
  COMPACT(XmlFormat.getFormatWithPreservedTextNoNewlinesNoDeclaration()),
  PRETTY(XmlFormat.getFormatWithPreservedTextNewlinesAndIndentNoDeclaration());

  private static final String CHARACTER_ENCODING = "UTF-8";

  private final Format format;

  private XmlFormat(Format format) {
    this.format = format;
  }

  /**
   * Retrieve a format.
   * Package-private.
   * @return format
   */
  Format getFormat() {
    return format;
  }

  /**
   * Format to be used when creating documents that will be scanned by a human.
   * Pretty spaces elements using newlines and indentation so the structure is easily read.
   * Keeps all non-whitespace text, but trims whitespace.
   * Does not include the declaration '&lt;?xml version="1.0" encoding="UTF-8"?&gt.'.
   */
  private static final Format getFormatWithPreservedTextNewlinesAndIndentNoDeclaration() {
    // Starts from the compact settings, so the declaration stays omitted, the encoding is UTF-8
    // and empty elements collapse to <a/>. getRawFormat returns a new Format on each call, so
    // these changes do not affect COMPACT.
    Format format = XmlFormat.getFormatWithPreservedTextNoNewlinesNoDeclaration();
    // Drops text nodes that are only whitespace and keeps other text as written.
    format.setTextMode(Format.TextMode.TRIM_FULL_WHITE);
    format.setLineSeparator("\r\n");
    format.setIndent("  ");
    return format;
  }

  /**
   * Format to be used when creating documents that will NOT be scanned by a human.
   * This format does not indent element content with newlines and spaces.
   * Keeps all content and white space (does not trim any text nodes).
   * Does not include the declaration '&lt;?xml version="1.0" encoding="UTF-8"?&gt.'.
   */
  private static final Format getFormatWithPreservedTextNoNewlinesNoDeclaration() {
    Format format = Format.getRawFormat();
    format.setLineSeparator("");
    format.setIndent(null);
    format.setOmitDeclaration(true);
    format.setEncoding(CHARACTER_ENCODING);
    format.setExpandEmptyElements(false);
    return format;
  }

}
