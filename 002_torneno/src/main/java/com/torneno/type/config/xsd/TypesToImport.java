package com.torneno.type.config.xsd;

import com.google.common.collect.ImmutableList;

import javax.xml.namespace.QName;

import javax.annotation.concurrent.Immutable;

/**
 * The types the need to be imported into the target.
 */
@Immutable
public final class TypesToImport {

  private final ImmutableList<QName> newQNames;
  private final ImmutableList<Long> targetDatatypeIds;
  private final ImmutableList<Long> dependentDatatypeIds;

  /**
   * Copies each array into an immutable list, so later changes to the caller's arrays are not
   * seen; null arrays or null elements are not accepted by the copy.
   */
  public TypesToImport(QName[] newQNames, Long[] targetDatatypeIds, Long[] dependentDatatypeIds) {
    this.newQNames = ImmutableList.copyOf(newQNames);
    this.targetDatatypeIds = ImmutableList.copyOf(targetDatatypeIds);
    this.dependentDatatypeIds = ImmutableList.copyOf(dependentDatatypeIds);
  }

  public TypesToImport() {
    this.newQNames = ImmutableList.of();
    this.targetDatatypeIds = ImmutableList.of();
    this.dependentDatatypeIds = ImmutableList.of();
  }

  /**
   * The new types to import to the target.
   */
  public QName[] getNewQNames() {
    // Returns a fresh array on each call, so callers can change it without affecting this
    // instance.
    return newQNames.toArray(new QName[0]);
  }

  /**
   * Are the target types to import.
   */
  public Long[] getTargetDatatypeIds() {
    return targetDatatypeIds.toArray(new Long[0]);
  }

  /**
   * Are the types that were dependent on the types being imported.
   */
  public Long[] getDependentDatatypeIds() {
    return dependentDatatypeIds.toArray(new Long[0]);
  }

  /**
   * The count of affected dependent data types.
   */
  public int getDependentDatatypeCount() {
    return dependentDatatypeIds.size();
  }

  /**
   * The count of affected non-dependent data types.
   */
  public int getNonDependentDatatypeCount() {
    // New names and target ids are counted together; with 2 new names and 3 targets this returns
    // 5.
    return newQNames.size() + targetDatatypeIds.size();
  }

  /**
   * Returns true if there are no types that are to be imported.
   */
  public boolean isEmpty() {
    return newQNames.isEmpty() && targetDatatypeIds.isEmpty() && dependentDatatypeIds.isEmpty();
  }
}
