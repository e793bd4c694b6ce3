package com.torneno.suiteapi.collaboration;

import com.torneno.services.ContextSensitiveService;

import java.sql.Timestamp;

/**
 * Flags follow the NAME$UPDATES convention; both inserts write.
 */
@Deprecated
public interface CollaborationUserService extends ContextSensitiveService {

  boolean insertUser$UPDATES = true;
  boolean insertUsersBulk$UPDATES = true;

  /**
   * Returns Void, so the result is always null.
   */
  Void insertUser(String username, Timestamp asofdate);

  /**
   * Inserts all users that are not already in this application's user table.
   */
  Void insertUsersBulk(String users[]);
}
