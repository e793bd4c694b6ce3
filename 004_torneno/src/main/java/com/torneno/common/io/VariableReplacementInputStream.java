package com.torneno.common.io;

import com.google.common.base.Preconditions;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Map;

import org.apache.commons.lang3.text.StrSubstitutor;

/**
 * A pipe implementation for resolving variables in an input stream
 */
public class VariableReplacementInputStream extends FilterInputStream {
  /* Bytes of already processed lines waiting to be read */
  protected final ArrayDeque<Byte> outputQueue = new ArrayDeque<Byte>();
  private final StrSubstitutor stringReplacer;

  /**
   * Create a new variable replacement input stream.
   *
   * @param in The input stream to replace names in
   * @param lookupMap the lookup map stream to replace names and new values
   */
  public VariableReplacementInputStream(InputStream in, Map<String, String> lookupMap) {
    super(in);
    Preconditions.checkArgument(in != null, "An input stream is required");
    Preconditions.checkArgument(lookupMap != null, "A lookup map is required");
    stringReplacer = new StrSubstitutor(lookupMap);
  }

  @Override
  public int read() throws IOException {
    if (outputQueue.isEmpty()) {
      readAhead();
      if (outputQueue.isEmpty()) {
        return -1;
      }
    }
    // Masks to 0..255 so a byte of value -1 is not mistaken for end of stream.
    return outputQueue.remove() & 0xff;
  }

  @Override
  public int read(byte[] buffer, int offset, int length) throws IOException {
    Preconditions.checkArgument(buffer != null, "A byte array buffer is required");

    if (offset < 0) {
      throw new IndexOutOfBoundsException("Offset must be greater than 0");
    }
    if ((length < 0) || (length > (buffer.length - offset))) {
      throw new IndexOutOfBoundsException("Length must be greater than zero and less than largest possible length");
    }
    if (length == 0) {
      return 0;
    }

    // A data byte of 0xFF also casts to -1 here and is treated as end of stream.
    byte character = (byte) read();
    if (character == -1) {
      return -1;
    }

    buffer[offset] = character;
    int processed = 1;

    try {
      while (processed < length && character != -1) {
        character = (byte) read();
        if (character != -1) {
          buffer[offset + processed] = character;
          processed++;
        }
      }

    }
    catch (IOException ignored) {
    }
    return processed;
  }

  private void readAhead() throws IOException {
    ByteArrayOutputStream b = new ByteArrayOutputStream();

    int c = 0;
    do {
      c = in.read();
      if (c == -1) {
        processBuffer(new StringBuilder(new String(b.toByteArray(), StandardCharsets.UTF_8)));
        return;

      }
      // Bytes are collected and decoded as UTF-8 once the line is complete, so a
      // multi-byte UTF-8 character stays whole.
      b.write(c);


    } while (c != '\n' && c != '\r');

    processBuffer(new StringBuilder(new String(b.toByteArray(), StandardCharsets.UTF_8)));

  }

  protected void processBuffer(StringBuilder buffer) {
    if (buffer.length() == 0) {
      return;
    }

    // Substitutes ${name} placeholders from the lookup map; unknown names are left as they are.
    String currentLine = stringReplacer.replace(buffer.toString());

    for (byte ch : currentLine.getBytes(StandardCharsets.UTF_8)) {
      outputQueue.offer(ch);
    }
  }

}
