/*
 * Checks Option.execute with one flag that takes no arguments. The flag's Execute callback runs
 * each time the flag appears, and the returned list holds the words that are not options.
 */
package com.torneno.suiteapi.common.cli;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OptionTest {

  @Test
  public void aFirstWordThatIsNoOptionComesBackAsTypedAndASlashOptionFirstIsFound() {
    final List<String> seen = new ArrayList<String>();
    List<Option> options = Collections.singletonList(new Option('v', "verbose", false, "Verbose",
        Option.Arguments.NONE, null, new Option.Execute() {
          @Override
          public void set() {
            seen.add("verbose");
          }
        }));
    // The flag comes after a plain word and is still run, so the parser keeps reading options past
    // a non-option word.
    assertEquals(Arrays.asList("in.csv"), Option.execute("prog", new String[] {"in.csv", "-v"}, options, null));
    // The long name with a slash prefix, given first, is taken as the option.
    assertEquals(Arrays.asList("in.csv"), Option.execute("prog", new String[] {"/verbose", "in.csv"}, options, null));
    // One entry per call shows that set ran once for each of the two parses.
    assertEquals(Arrays.asList("verbose", "verbose"), seen);
  }
}
