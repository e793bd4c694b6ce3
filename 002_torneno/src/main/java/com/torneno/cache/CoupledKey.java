package com.torneno.cache;

import java.io.Serializable;
import java.util.Objects;

/**
 * A key of a coupled cache: the key itself and the key type (the slot it has among the keys of
 * one cached value, for example id, qualified name or external id). Two keys are equal when their
 * key types and keys are equal, whatever the subclass, so a {@link CoupledKeyIndependent} made for
 * a lookup finds the entry written under a {@link CoupledKeyShared}.
 */
public abstract class CoupledKey implements Serializable {

  private static final long serialVersionUID = 1L;

  public abstract int getKeyType();

  public abstract Object getKey();

  /**
   * Final, so that no subclass can break the equality between an independent key and a shared key.
   */
  @Override
  public final int hashCode() {
    // Built from the same two parts that equals compares, so equal keys of either subclass land in
    // the same bucket.
    return 31 * getKeyType() + Objects.hashCode(getKey());
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CoupledKey)) {
      return false;
    }
    CoupledKey other = (CoupledKey) obj;
    return getKeyType() == other.getKeyType() && Objects.equals(getKey(), other.getKey());
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "[" + getKeyType() + "=" + getKey() + "]";
  }
}
