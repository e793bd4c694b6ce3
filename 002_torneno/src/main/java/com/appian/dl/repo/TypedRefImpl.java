/*
 * Holds a type, an id and a uuid as a value, compared field by field with nulls allowed, so refs
 * built separately for the same object match in sets and maps.
 */
package com.appian.dl.repo;

import java.util.Objects;

public class TypedRefImpl<I, T> implements TypedRef<I, T> {
  private final T type;
  private final I id;
  private final String uuid;

  public TypedRefImpl(T type, I id, String uuid) {
    this.type = type;
    this.id = id;
    this.uuid = uuid;
  }

  @Override
  public T getType() {
    return type;
  }

  @Override
  public I getId() {
    return id;
  }

  @Override
  public String getUuid() {
    return uuid;
  }

  @Override
  public boolean equals(Object obj) {
    // Only another TypedRefImpl can be equal; another TypedRef implementation with the same fields
    // is not.
    if (!(obj instanceof TypedRefImpl)) {
      return false;
    }
    TypedRefImpl<?, ?> other = (TypedRefImpl<?, ?>) obj;
    return Objects.equals(type, other.type) && Objects.equals(id, other.id) && Objects.equals(uuid, other.uuid);
  }

  @Override
  public int hashCode() {
    return Objects.hash(type, id, uuid);
  }

  @Override
  public String toString() {
    return "TypedRef[type=" + type + ", id=" + id + ", uuid=" + uuid + "]";
  }
}
