package com.appian.komodo.config;

import java.util.Objects;
import java.util.Optional;

/**
 * One engine: its name and, for a sharded engine, its shard. The external id is the topology name,
 * followed for a shard by "-" and the two-digit shard number (e.g. "process-execution-03").
 */
public final class EngineId {
  private final EngineName engineName;
  private final Optional<Integer> shard;

  private EngineId(EngineName engineName, Optional<Integer> shard) {
    this.engineName = Objects.requireNonNull(engineName);
    // A null shard becomes empty, so getShard never gives null.
    this.shard = shard == null ? Optional.<Integer>empty() : shard;
  }

  public static EngineId fromParts(EngineName engineName, Optional<Integer> shard) {
    return new EngineId(engineName, shard);
  }

  /**
   * @param externalId an id in the form {@link #getExternalId()} gives
   */
  public static EngineId parse(String externalId) {
    // The last dash splits off the shard because topology names contain dashes.
    // "process-execution-03" gives EXECUTION with shard 3.
    int dash = externalId.lastIndexOf('-');
    if (dash > 0) {
      String tail = externalId.substring(dash + 1);
      // A tail that is not all digits keeps the whole id as the name, as with
      // "notifications-email". "-3" and "-03" give the same id. A tail too long for an int throws
      // NumberFormatException.
      if (!tail.isEmpty() && tail.chars().allMatch(Character::isDigit)) {
        return new EngineId(EngineName.fromTopologyName(externalId.substring(0, dash)), Optional.of(Integer.valueOf(tail)));
      }
    }
    return new EngineId(EngineName.fromTopologyName(externalId), Optional.<Integer>empty());
  }

  public EngineName getEngineName() {
    return engineName;
  }

  public Optional<Integer> getShard() {
    return shard;
  }

  /**
   * @return the topology name of the engine, without the shard
   */
  public String toTopologyName() {
    return engineName.getTopologyName();
  }

  public String getExternalId() {
    // %02d pads to at least two digits: shard 3 gives "-03", and shard 123 gives "-123".
    return shard.isPresent() ? engineName.getTopologyName() + "-" + String.format("%02d", shard.get()) : engineName.getTopologyName();
  }

  @Override
  public boolean equals(Object o) {
    // EngineName is an enum, so == tests equality.
    return o instanceof EngineId && engineName == ((EngineId) o).engineName && shard.equals(((EngineId) o).shard);
  }

  @Override
  public int hashCode() {
    return Objects.hash(engineName, shard);
  }

  @Override
  public String toString() {
    return getExternalId();
  }
}
