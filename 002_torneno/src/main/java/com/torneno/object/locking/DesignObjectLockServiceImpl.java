/*
 * Keeps each design object's lock holder in a concurrent map keyed by uuid; lock claims an entry
 * atomically, validateForLock checks the holder against the signed-in user, and unlockAllForUser
 * removes a user's entries.
 */
package com.torneno.object.locking;

import com.torneno.security.auth.SpringSecurityContextHelper;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Keeps the design object locks in memory, by object uuid.
 */
public class DesignObjectLockServiceImpl implements DesignObjectLockService {

  private final ConcurrentMap<String, String> lockOwnerByUuid = new ConcurrentHashMap<>();

  @Override
  public void lock(String uuid, String name, String username) {
    // putIfAbsent returns the earlier holder, or null when there is none, so a repeat lock by the
    // holder passes while user A locking user B's object fails.
    String owner = lockOwnerByUuid.putIfAbsent(uuid, username);
    if (owner != null && !owner.equals(username)) {
      throw new ObjectLockException(name, owner);
    }
  }

  @Override
  public void validateForLock(String uuid, String name) {
    String owner = lockOwnerByUuid.get(uuid);
    if (owner != null && !owner.equals(SpringSecurityContextHelper.getCurrentUsername())) {
      throw new ObjectLockException(name, owner);
    }
  }

  @Override
  public void unlockAllForUser(String username) {
    lockOwnerByUuid.values().removeIf(owner -> owner.equals(username));
  }
}
