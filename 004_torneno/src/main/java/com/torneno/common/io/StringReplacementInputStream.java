/*
 * Streams text line by line, replacing each token with the replacement at the same index. The
 * parent gets an empty lookup map, and its substitutor goes unused because processBuffer is
 * overridden.
 */
package com.torneno.common.io;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * Replaces each of the given tokens in the input stream with its corresponding replacement.
 */
public class StringReplacementInputStream extends VariableReplacementInputStream {
  private String[] tokens;
  private String[] replacements;

  public StringReplacementInputStream(InputStream in, String[] tokens, String[] replacements) {
    super(in, new HashMap<String, String>());
    this.tokens = tokens;
    this.replacements = replacements;
  }

  @Override
  protected void processBuffer(StringBuilder buffer) {
    if (buffer.length() == 0) {
      return;
    }

    // Matching happens within one line, so a token spanning a line break is left as it is;
    // replaced text is not searched again.
    String currentLine = StringUtils.replaceEach(buffer.toString(), tokens, replacements);

    for (byte ch : currentLine.getBytes(StandardCharsets.UTF_8)) {
      outputQueue.offer(ch);
    }
  }
}
