/*
 * Part of the engine stand-in (see InMemoryEngines): what the personalization engine's users part
 * asks of its groups part.
 */
package com.torneno.kougar.standin;

import java.util.Set;

/**
 * The members of the groups that the personalization engine keeps.
 */
interface GroupMembers {

  /**
   * @return the usernames (lower case) of the members of the group, empty when there is no such group
   */
  Set<String> getMemberUsernames(String groupUuid);
}
