/*
 * Stands in for the type statistics function of the process design engine server, counted from
 * the types that the type stand-in (TypeEngine) keeps. Part of the engine stand-in, see
 * InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.process.design.TypeStats;
import com.torneno.suiteapi.type.Datatype;

import java.util.HashSet;
import java.util.Set;

/**
 * ExtendedTypeService.getTypeStats: the types by kind and by flag (the flags of
 * type.DataTypeProperties).
 */
public class TypeStatistics {
  private static final int FLAG_TYPE_DESIGNER = 2;
  private static final int FLAG_HIDDEN = 4;
  private static final int FLAG_IMPORTING = 16;
  private static final int FLAG_WEB_SERVICES = 32;
  private static final int FLAG_TEMPORARY = 64;
  private static final int FLAG_DEACTIVATED = 128;
  private static final int FLAG_LOCKED = 1 << 10;

  public TypeStats getTypeStats() {
    TypeEngine types = InMemoryEngines.engine("process-design", TypeEngine.class);
    if (types == null) {
      throw new IllegalStateException("The type engine stand-in is missing");
    }
    TypeStats stats = new TypeStats();
    Set<String> namespaces = new HashSet<>();
    for (Datatype dt : types.all()) {
      stats.setTotalTypes(stats.getTotalTypes() + 1);
      if (dt.getNamespace() != null) {
        namespaces.add(dt.getNamespace());
      }
      if (dt.hasFlag(FLAG_TEMPORARY)) {
        stats.setTemporaryTypes(stats.getTemporaryTypes() + 1);
      }
      if (dt.hasFlag(FLAG_IMPORTING)) {
        stats.setImportingTypes(stats.getImportingTypes() + 1);
      }
      if (dt.hasFlag(FLAG_LOCKED)) {
        stats.setLockedTypes(stats.getLockedTypes() + 1);
      }
      if (dt.isSystemType()) {
        stats.setSystemTypes(stats.getSystemTypes() + 1);
        continue;
      }
      stats.setTotalCustomTypes(stats.getTotalCustomTypes() + 1);
      if (dt.isListType()) {
        stats.setCustomListTypes(stats.getCustomListTypes() + 1);
      } else if (dt.getInstanceProperties() != null && dt.getInstanceProperties().length > 0) {
        stats.setCustomComplexTypes(stats.getCustomComplexTypes() + 1);
      }
      if (dt.hasFlag(FLAG_DEACTIVATED)) {
        stats.setCustomDeactivatedTypes(stats.getCustomDeactivatedTypes() + 1);
      }
      if (dt.hasFlag(FLAG_HIDDEN)) {
        stats.setCustomHiddenTypes(stats.getCustomHiddenTypes() + 1);
      } else {
        stats.setCustomVisibleTypes(stats.getCustomVisibleTypes() + 1);
      }
      if (dt.hasFlag(FLAG_TYPE_DESIGNER)) {
        stats.setCustomDesignerTypes(stats.getCustomDesignerTypes() + 1);
      }
      if (dt.hasFlag(FLAG_WEB_SERVICES)) {
        stats.setCustomWebServiceTypes(stats.getCustomWebServiceTypes() + 1);
      }
    }
    stats.setNamespaces(namespaces.size());
    return stats;
  }
}
