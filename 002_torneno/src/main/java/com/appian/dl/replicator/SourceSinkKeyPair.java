/*
 * Pairs a replication's source key with its sink key as a value, equal and hashed by both keys, so
 * it can key maps and sets of replications.
 */
package com.appian.dl.replicator;

import java.util.Objects;

/**
 * The keys of the source and of the sink of a replication.
 */
public final class SourceSinkKeyPair {
  private final String sourceKey;
  private final String sinkKey;

  public SourceSinkKeyPair(String sourceKey, String sinkKey) {
    this.sourceKey = sourceKey;
    this.sinkKey = sinkKey;
  }

  public String getSourceKey() {
    return sourceKey;
  }

  public String getSinkKey() {
    return sinkKey;
  }

  @Override
  public boolean equals(Object obj) {
    // Either key may be null; Objects.equals counts two nulls as equal, and hashCode agrees with
    // that.
    return obj instanceof SourceSinkKeyPair && Objects.equals(sourceKey, ((SourceSinkKeyPair) obj).sourceKey)
        && Objects.equals(sinkKey, ((SourceSinkKeyPair) obj).sinkKey);
  }

  @Override
  public int hashCode() {
    return Objects.hash(sourceKey, sinkKey);
  }

  @Override
  public String toString() {
    return sourceKey + "->" + sinkKey;
  }
}
