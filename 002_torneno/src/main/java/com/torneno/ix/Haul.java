package com.torneno.ix;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The import and export of the objects of one type, known on a server by ids of type I and across
 * servers by uuids of type U.
 *
 * @param <I> the id type
 * @param <U> the uuid type
 */
public abstract class Haul<I, U> {
  /**
   * Insertion ordered. Recording a uuid again replaces its id but keeps its first position.
   */
  private final Map<U, I> transported = new LinkedHashMap<>();
  private final Map<U, I> skipped = new LinkedHashMap<>();

  /**
   * Records an object that the import created or changed.
   */
  public void transported(U uuid, I id) {
    transported.put(uuid, id);
  }

  /**
   * Records an object that the import left as it was, because it already existed unchanged.
   */
  public void skipped(U uuid, I id) {
    skipped.put(uuid, id);
  }

  /**
   * @return uuid to id of the objects that were transported, in transport order
   */
  public Map<U, I> getTransported() {
    // The live map, not a copy: changes the caller makes show in this haul.
    return transported;
  }

  /**
   * @return a new map of uuid to id of the objects that were transported or skipped
   */
  public Map<U, I> getCopyOfTransportedAndSkipped() {
    Map<U, I> all = new LinkedHashMap<>(transported);
    // Skipped entries go in last, so for a uuid in both maps the skipped id wins. For example,
    // transported {a=1} and skipped {a=2} give {a=2}.
    all.putAll(skipped);
    return all;
  }
}
