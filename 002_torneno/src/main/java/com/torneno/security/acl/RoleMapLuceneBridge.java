package com.torneno.security.acl;

import com.appian.lucene.Fields.Analyzed;
import com.torneno.common.lucene.StringCollectionLuceneBridge;
import com.torneno.common.query.Criteria;
import com.torneno.common.query.GenericQuery.GenericBuilder.FilterOpLiteral;
import com.torneno.common.query.GenericQuery.GenericBuilder.LogicalOp;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserRef;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;

/**
 * Writes a stored role map into the Lucene document of its object, and makes the filter that
 * matches the objects whose role map puts a user, or one of its groups, in a role. For each role,
 * the field {@code rm.<role>.users} holds the database ids of the users and
 * {@code rm.<role>.groups} those of the groups.
 */
public class RoleMapLuceneBridge {
  private static final StringCollectionLuceneBridge stringCollectionBridge = new StringCollectionLuceneBridge();

  /**
   * Writes nothing for a null role map.
   */
  public void set(RoleMap roleMap, Document doc, Field.Store store) {
    if (roleMap == null) {
      return;
    }
    for (RoleMapEntry entry : roleMap.getEntries()) {
      // Field names come from the role name. For example, report_viewer gives
      // rm.report_viewer.users and rm.report_viewer.groups.
      String roleName = entry.getRole().getName();
      // Not analyzed, so each id is indexed as one exact term that the eq and in filters below can
      // match.
      stringCollectionBridge.set(usersField(roleName), toStrings(entry.getUserIds()), doc, store, Analyzed.NO);
      stringCollectionBridge.set(groupsField(roleName), toStrings(entry.getGroupIds()), doc, store, Analyzed.NO);
    }
  }

  /**
   * The filter of the objects whose role map puts the user (by its database id) or one of the
   * groups in the role.
   */
  public static Criteria getRoleMapFilter(UserRef user, Set<GroupRef> groups, String roleName) {
    // The id as a string, as set() writes it: user id 42 is matched as the term "42". user and
    // groups must not be null.
    Criteria userInRole = FilterOpLiteral.eq(usersField(roleName), String.valueOf(user.getId()));
    // With no groups, the filter is on the user alone.
    if (groups.isEmpty()) {
      return userInRole;
    }
    List<String> groupIds = new ArrayList<String>(groups.size());
    for (GroupRef group : groups) {
      groupIds.add(String.valueOf(group.getId()));
    }
    // The user directly, or any one of its groups, is enough to match the object.
    return LogicalOp.or(userInRole, FilterOpLiteral.in(groupsField(roleName), groupIds));
  }

  private static String usersField(String roleName) {
    return "rm." + roleName + ".users";
  }

  private static String groupsField(String roleName) {
    return "rm." + roleName + ".groups";
  }

  private static List<String> toStrings(Set<?> ids) {
    List<String> strings = new ArrayList<String>(ids.size());
    for (Object id : ids) {
      strings.add(id == null ? null : id.toString());
    }
    return strings;
  }
}
