/*
 * Pairs a kind with a uuid as an immutable, serializable value; equality and hashing use both, so
 * one uuid under two kinds gives two distinct values, and getUuids flattens a collection back to
 * plain uuids.
 */
package com.torneno.ix.analysis.index;

import java.io.Serializable;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The uuid of a design object together with its kind.
 */
public final class TypedUuid implements Serializable {
  private static final long serialVersionUID = 1L;

  private final IaType type;
  private final String uuid;

  public TypedUuid(IaType type, String uuid) {
    this.type = type;
    this.uuid = uuid;
  }

  public IaType getType() {
    return type;
  }

  public String getUuid() {
    return uuid;
  }

  /**
   * The uuids of the given objects, in their order, without repeats.
   */
  public static Set<String> getUuids(Collection<TypedUuid> typedUuids) {
    // A linked set keeps first-seen order and drops repeats, so [APPLICATION:a, SITE:a, SITE:b]
    // gives {a, b}.
    Set<String> uuids = new LinkedHashSet<>();
    for (TypedUuid typedUuid : typedUuids) {
      uuids.add(typedUuid.getUuid());
    }
    return uuids;
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof TypedUuid)) {
      return false;
    }
    TypedUuid other = (TypedUuid) o;
    // Enum constants are singletons, so == suffices for the kind; Objects.equals lets a null uuid
    // match another null.
    return type == other.type && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, uuid);
  }

  @Override
  public String toString() {
    return type + ":" + uuid;
  }
}
