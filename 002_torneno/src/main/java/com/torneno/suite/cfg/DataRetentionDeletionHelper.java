package com.torneno.suite.cfg;

import com.torneno.suiteapi.common.exceptions.ErrorCode;
import com.torneno.tempo.common.AtomEntry;
import com.torneno.tempo.rdbms.EventFeedEntry;

/**
 * Who may delete a news entry: a system administrator any entry, the author of an entry his own
 * entry as long as nobody has commented on it, nobody else.
 */
public class DataRetentionDeletionHelper {

  /**
   * The helper is stateless, so one shared instance serves every caller.
   */
  private static final DataRetentionDeletionHelper INSTANCE = new DataRetentionDeletionHelper();

  public static DataRetentionDeletionHelper get() {
    return INSTANCE;
  }

  public boolean isDeletable(boolean isAdmin, String username, EventFeedEntry entry) {
    return getUnauthorizedDeletionErrorCode(isAdmin, username, entry) == null;
  }

  /**
   * @return why the user may not delete the entry, or null when the user may
   */
  public ErrorCode getUnauthorizedDeletionErrorCode(boolean isAdmin, String username, EventFeedEntry entry) {
    // Admins are checked first, so they may delete entries even when those entries have comments.
    if (isAdmin) {
      return null;
    }
    // A non-admin with a null username always ends here.
    if (!isAuthor(username, entry)) {
      return ErrorCode.ENTRY_DELETION_INSUFFICENT_PRIVILEGES;
    }
    // A null comment list counts the same as an empty one.
    if (entry.getComments() != null && !entry.getComments().isEmpty()) {
      return ErrorCode.ENTRY_DELETION_HAS_COMMENTS;
    }
    return null;
  }

  private static boolean isAuthor(String username, EventFeedEntry entry) {
    if (username == null || entry.getAuthors() == null) {
      return false;
    }
    for (AtomEntry.Author author : entry.getAuthors()) {
      // Only authors that are users count. Names match regardless of case, e.g. "Admin" matches
      // "admin".
      if (author.isUser && username.equalsIgnoreCase(author.id)) {
        return true;
      }
    }
    return false;
  }
}
