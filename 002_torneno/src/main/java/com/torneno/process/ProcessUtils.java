package com.torneno.process;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidProcessModelException;
import com.torneno.suiteapi.common.exceptions.PrivilegeException;
import com.torneno.suiteapi.process.ProcessDesignService;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the process models of the process design engine.
 */
public final class ProcessUtils {

  private ProcessUtils() {
  }

  /**
   * @return the ids of the process models with the uuids, one for each uuid in the order of the
   *         uuids: null for those that do not exist or that the user of the context may not see
   */
  public static List<Long> findAvailableProcessModelIds(List<String> pmUuids, ServiceContext sc) {
    ProcessDesignService pds = ServiceLocator.getProcessDesignService(sc);
    // There is one entry per uuid at the same position, so ids.get(i) belongs to pmUuids.get(i).
    // An empty list gives an empty list.
    List<Long> ids = new ArrayList<Long>(pmUuids.size());
    for (String uuid : pmUuids) {
      try {
        // Only a missing model or a denied privilege yields null; other exceptions propagate and
        // end the whole lookup.
        ids.add(pds.getProcessModelIdByUuid(uuid));
      } catch (InvalidProcessModelException | PrivilegeException e) {
        // not available to this user
        ids.add(null);
      }
    }
    return ids;
  }
}
