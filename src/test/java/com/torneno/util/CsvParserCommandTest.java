/*
 * Captures standard output and runs CsvParser.main with no arguments. It expects main to print the
 * items of its sample lines and then fail with an IllegalArgumentException about an unterminated
 * quote. The printed text is checked only after the real output stream is restored.
 */
package com.torneno.util;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class CsvParserCommandTest {

  @Test
  public void theCommandPrintsTheItemsOfEachLineAndRefusesAnUnterminatedQuote() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      CsvParser.main(new String[0]);
      // Reached only if main returns normally, which the test counts as a failure.
      fail("the last line has an open quote");
    } catch (IllegalArgumentException expected) {
      assertTrue(expected.getMessage().contains("unterminated"));
    } finally {
      System.setOut(out);
    }
    String text = new String(printed.toByteArray(), StandardCharsets.UTF_8);
    assertTrue(text.contains("printing 4 items\n\"alice\"\n\"bob\"\n\"carol\"\n\"dave\""));
    // A quoted item keeps its separator and its spaces.
    assertTrue(text.contains("printing 3 items\n\"alice\"\n\"bob\"\n\"carol,dave\""));
    assertTrue(text.contains("\"     eve     \""));
  }
}
