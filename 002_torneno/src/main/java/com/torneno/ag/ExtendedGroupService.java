package com.torneno.ag;

import com.torneno.common.LoadPropertiesSupport;
import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.suiteapi.common.Credentials;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.personalization.GroupService;

/**
 * The personalization engine's group service for the server's own work
 * ("personalization-extended-group-service").
 */
public interface ExtendedGroupService extends GroupService, LoadPropertiesSupport {

  /**
   * The name the service is known by; it must stay as it is.
   */
  String SERVICE_NAME = "personalization-extended-group-service";

  /**
   * Each method has a flag beside it named after it. The flag is true only beside methods that
   * change data, false here.
   */
  boolean getCachedImmutableCredentials$UPDATES = false;

  /**
   * @return the caller's credentials with the groups the caller is a member of, as credentials
   *         that cannot be changed
   */
  Credentials getCachedImmutableCredentials();

  boolean getConsolidatedUsernamesLimited$UPDATES = false;

  /**
   * @param usernames users to include, or null
   * @param groupUuids groups whose members to include, by uuid, or null
   * @param groupIds groups whose members to include, by id, or null
   * @param limit the most usernames to return (0: none, only the count)
   * @return the distinct usernames; the available items are the count of all of them
   */
  ResultPage getConsolidatedUsernamesLimited(String[] usernames, String[] groupUuids, Long[] groupIds, int limit);

  boolean determineObjectSynchronization$UPDATES = false;

  EngineObjectSynchronization determineObjectSynchronization(String[] fields);
}
