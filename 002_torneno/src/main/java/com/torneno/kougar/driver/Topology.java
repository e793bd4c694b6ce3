package com.torneno.kougar.driver;

import com.appian.komodo.config.EngineId;
import com.appian.komodo.config.EngineName;

import java.util.Optional;

/**
 * The ids of the engines that have no shards.
 */
public final class Topology {

  public static final EngineId PROCESS_DESIGN = EngineId.fromParts(EngineName.PROCESS_DESIGN, Optional.<Integer>empty());
  public static final EngineId CONTENT = EngineId.fromParts(EngineName.CONTENT, Optional.<Integer>empty());
  public static final EngineId GROUPS = EngineId.fromParts(EngineName.PERSONALIZATION, Optional.<Integer>empty());
  public static final EngineId NOTIFICATIONS = EngineId.fromParts(EngineName.NOTIFICATIONS, Optional.<Integer>empty());
  public static final EngineId NOTIFICATIONS_EMAIL = EngineId.fromParts(EngineName.NOTIFICATIONS_EMAIL, Optional.<Integer>empty());

  private Topology() {
  }
}
