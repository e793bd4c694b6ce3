package com.torneno.tempo.common;

import java.util.LinkedHashMap;

/**
 * Free-form properties of a feed entry, by name, in the order they were set.
 */
public class FeedEntryProperties extends LinkedHashMap<String,Object> {

  private static final long serialVersionUID = 1L;

  /**
   * Being a LinkedHashMap, iteration follows the order in which names were first put.
   */
  public FeedEntryProperties() {
  }
}
