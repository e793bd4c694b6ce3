package com.torneno.ag;

import com.torneno.record.service.RecordTypeDefinitionService;
import com.torneno.record.service.RecordUpdateService;
import com.torneno.recordlevelsecurity.AdminContextRunner;

/**
 * Observes the changes made through the user profile service for the synced user record type:
 * its records are updated (through the record update service, as the administrator) when a user's
 * profile changes.
 */
public class SyncedUserProfileObserver implements UserProfileServiceEventObserver {

  private final RecordTypeDefinitionService recordTypeDefinitionService;
  private final RecordUpdateService recordUpdateService;
  /**
   * The record updates run as the administrator, so they do not depend on the rights of the user
   * whose profile changed.
   */
  private final AdminContextRunner adminContextRunner;

  public SyncedUserProfileObserver(RecordTypeDefinitionService recordTypeDefinitionService,
      RecordUpdateService recordUpdateService, AdminContextRunner adminContextRunner) {
    this.recordTypeDefinitionService = recordTypeDefinitionService;
    this.recordUpdateService = recordUpdateService;
    this.adminContextRunner = adminContextRunner;
  }
}
