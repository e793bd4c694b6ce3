package com.appian.dl.repo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers for {@link TypedRef}s.
 */
public final class TypedRefs {

  private TypedRefs() {
  }

  /**
   * The uuids of the refs grouped by type; the types and the uuids keep the order in which they
   * first appear.
   */
  public static <I, T> Map<T, List<String>> getUuidsByType(Iterable<? extends TypedRef<I, T>> refs) {
    Map<T, List<String>> uuidsByType = new LinkedHashMap<>();
    for (TypedRef<I, T> ref : refs) {
      // Refs (A,u1), (B,u2), (A,u3) give {A=[u1,u3], B=[u2]}; duplicate uuids are kept.
      uuidsByType.computeIfAbsent(ref.getType(), t -> new ArrayList<>()).add(ref.getUuid());
    }
    return uuidsByType;
  }
}
