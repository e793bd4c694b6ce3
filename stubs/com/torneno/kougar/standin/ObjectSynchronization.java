/*
 * Stands in for the engine servers' answer to determineObjectSynchronization: the counts and lists
 * of the users, rules and types that an engine holds, which the program's ObjectSynchronizer
 * compares across the engines. The engine stand-in keeps one set of users (the personalization
 * engine's), of rules (the content engine's) and of types (the process design engine's), which
 * every engine answers from. Part of the engine stand-in, see InMemoryEngines.
 */
package com.torneno.kougar.standin;

import com.torneno.common.monitoring.EngineObjectSynchronization;
import com.torneno.suiteapi.common.ResultPage;
import com.torneno.suiteapi.content.Content;
import com.torneno.suiteapi.content.ContentConstants;
import com.torneno.suiteapi.personalization.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects that one engine (one shard, 0) holds, the fields asked for filled in: userCount,
 * userWithoutUuidCount, ruleCount, typeCount, userList, userWithoutUuidList, ruleList.
 */
public class ObjectSynchronization {

  public EngineObjectSynchronization determineObjectSynchronization(String[] fields) {
    List<String> users = new ArrayList<>();
    List<String> usersWithoutUuid = new ArrayList<>();
    ResultPage page = InMemoryEngines.engine("personalization", PersonalizationEngine.class)
        .findAllUsersPaging(false, 0, -1, null, null);
    for (Object o : page.getResults()) {
      UserProfile user = (UserProfile) o;
      users.add(user.getUsername());
      if (user.getUuid() == null) {
        usersWithoutUuid.add(user.getUsername());
      }
    }
    List<String> rules = new ArrayList<>();
    for (List<Content> versions : InMemoryEngines.engine("content", ContentEngine.class).allVersions()) {
      Content c = versions.get(versions.size() - 1);
      if (c.getType() != null && c.getType() == ContentConstants.TYPE_RULE) {
        rules.add(c.getUuid());
      }
    }
    EngineObjectSynchronization eos = new EngineObjectSynchronization();
    eos.setShardId(0);
    for (String field : fields) {
      switch (field) {
      case "userCount":
        eos.setUserCount(users.size());
        break;
      case "userWithoutUuidCount":
        eos.setUserWithoutUuidCount(usersWithoutUuid.size());
        break;
      case "ruleCount":
        eos.setRuleCount(rules.size());
        break;
      case "typeCount":
        eos.setTypeCount(InMemoryEngines.engine("process-design", TypeEngine.class).all().size());
        break;
      case "userList":
        eos.setUserList(users.toArray(new String[0]));
        break;
      case "userWithoutUuidList":
        eos.setUserWithoutUuidList(usersWithoutUuid.toArray(new String[0]));
        break;
      case "ruleList":
        eos.setRuleList(rules.toArray(new String[0]));
        break;
      default:
        throw new IllegalArgumentException("The engine stand-in does not count " + field);
      }
    }
    return eos;
  }
}
