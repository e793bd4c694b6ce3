/*
 * Checks two io helpers. Compression must round-trip text through its Base64 form and must stop
 * limited decompression with an IOException once the output passes the limit.
 * VariableReplacementInputStream must fill ${NAME} placeholders from a map while the stream is
 * read, keeping non-ASCII text intact.
 */
package com.torneno.common.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

import com.torneno.exceptions.CompressionLimitException;

public class CompressionAndStreamsTest {

  /**
   * Builds the exception that the compressor throws when a limit is passed, keeping the limit and
   * the actual length.
   */
  private static final CompressionExceptionProvider LIMIT = (limit, length) -> new CompressionLimitException(limit, length, "test");

  @Test
  public void compressedTextRoundTripsAndDecompressionStopsAtItsLimit() throws Exception {
    String text = "a form's state, a form's state, a form's state";
    String compressed = Compression.compressWithLimit(text, LIMIT);
    // The compressed text is Base64, so it is decoded first; isCompressed inspects raw bytes.
    assertTrue(Compression.isCompressed(new com.torneno.common.encoding.Base64Standard().decode(compressed)));
    assertEquals(text, Compression.decompressWithLimit(compressed));

    // Six million zeros compress to a few kilobytes, but expand past the five-megabyte limit.
    byte[] bomb = Compression.compressWithLimit(new byte[6000000], Compression.Limit.NONE, LIMIT);
    try {
      Compression.decompressWithLimit(bomb, Compression.Limit.FIVE_MB);
      fail("the limit was passed");
    } catch (IOException expected) {
      // The message is checked so that another IOException, such as one from corrupt input, can't
      // pass as the limit being hit.
      assertTrue(expected.getMessage().contains("Max decompression size"));
    }
  }

  @Test
  public void theReplacementStreamResolvesTheVariablesOfEachLine() throws Exception {
    VariableReplacementInputStream in = new VariableReplacementInputStream(
        new ByteArrayInputStream("home=${AE_HOME}\nother=${NONE}\n".getBytes(StandardCharsets.UTF_8)),
        Collections.singletonMap("AE_HOME", "/srv/ae"));
    // ${NONE} has no map entry, so it is copied unchanged rather than removed or failing the read.
    assertEquals("home=/srv/ae\nother=${NONE}\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
  }

  @Test
  public void theReplacementStreamKeepsNonAsciiText() throws Exception {
    VariableReplacementInputStream in = new VariableReplacementInputStream(
        new ByteArrayInputStream("café=${X}\n".getBytes(StandardCharsets.UTF_8)), Collections.singletonMap("X", "né"));
    // Multi-byte UTF-8 characters sit in both the line and the value, so the stream must not split
    // or re-encode them byte by byte.
    assertEquals("café=né\n", new String(in.readAllBytes(), StandardCharsets.UTF_8));
  }
}
