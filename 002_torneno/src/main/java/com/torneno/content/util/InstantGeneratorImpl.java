package com.torneno.content.util;

import com.torneno.content.InstantGenerator;

/**
 * The {@link InstantGenerator} of the system clock.
 */
public class InstantGeneratorImpl implements InstantGenerator {

  public InstantGeneratorImpl() {
  }
}
