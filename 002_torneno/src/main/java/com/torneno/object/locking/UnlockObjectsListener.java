package com.torneno.object.locking;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.common.event.AbstractUserEventListener;
import com.torneno.common.event.UserEvent;

/**
 * Releases the design object locks of a user when the user's session ends.
 */
public class UnlockObjectsListener extends AbstractUserEventListener {

  /**
   * Nothing to do here: locks are taken only when objects are edited.
   */
  @Override
  public void onLogin(UserEvent ue) {
  }

  @Override
  public void onLogout(UserEvent ue) {
    // Locks are keyed by username, so this releases every lock the user holds, including locks
    // taken in the user's other sessions.
    String username = ue.getServiceContext().getIdentity().getIdentity();
    ApplicationContextHolder.getBean(DesignObjectLockService.class).unlockAllForUser(username);
  }
}
