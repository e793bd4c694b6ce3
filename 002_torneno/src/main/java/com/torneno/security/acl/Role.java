package com.torneno.security.acl;

import java.io.Serializable;
import java.util.Set;

import javax.xml.bind.annotation.XmlType;

/**
 * A role of a role map: what the users and groups that a role map puts in it may do with the
 * object. The roles are fixed ({@link Roles}); the primary database knows them by id (table
 * role, see Role.hbm.xml).
 */
@XmlType(namespace = "http://www.appian.com/ae/types/2009")
public class Role implements Serializable {
  private static final long serialVersionUID = 1L;

  private Long id;
  private String name;

  /**
   * For Hibernate and JAXB, which create the role first and set its id and name afterwards.
   */
  protected Role() {
  }

  /**
   * Package-private so that roles come from Roles, whose ids and names match table role.
   */
  Role(Long id, String name) {
    this.id = id;
    this.name = name;
  }

  public Long getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /**
   * The role with the name, or null if there is none.
   */
  public static Role getRoleByName(String name) {
    return Roles.getByName(name);
  }

  /**
   * The most privileged of the roles with the given names.
   *
   * @param roleNames the names of the roles that a user holds
   * @param allRoles the roles of the object's role map, from the most to the least privileged
   * @return null if the user holds none of the roles
   */
  public static Role calculateRole(Set<String> roleNames, Role[] allRoles) {
    // Order decides: the first role in allRoles that the user holds wins, so allRoles must run
    // from the most to the least privileged. If either input is empty, the result is null.
    for (Role role : allRoles) {
      if (roleNames.contains(role.getName())) {
        return role;
      }
    }
    return null;
  }

  /**
   * Whether a user holding the role with the given name may do what needs the required role: the
   * user's role is the required one or a more privileged one.
   *
   * @param userRoleName the name of the role that the user holds, or null for none
   * @param allRoles the roles of the object's role map, from the most to the least privileged
   */
  public static boolean hasSufficientPrivileges(String userRoleName, Role requiredRole, Role[] allRoles) {
    if (userRoleName == null) {
      return false;
    }
    // A role's rank is its index in allRoles, and a lower index is more privileged. For example,
    // with [admin, editor, viewer], editor (1) meets a viewer requirement (2) but not an admin one
    // (0).
    int userRank = -1;
    int requiredRank = -1;
    // The user's role is matched by name and the required role by id (equals).
    for (int i = 0; i < allRoles.length; i++) {
      if (allRoles[i].getName().equals(userRoleName)) {
        userRank = i;
      }
      if (allRoles[i].equals(requiredRole)) {
        requiredRank = i;
      }
    }
    // A role that is missing from allRoles gives no privilege, on either side.
    return userRank >= 0 && requiredRank >= 0 && userRank <= requiredRank;
  }

  /**
   * Roles are the same when they have the same id. (Only the id: Hibernate puts a role that it
   * loads into the keys of a map before it has set the role's name.)
   */
  @Override
  public boolean equals(Object obj) {
    return obj instanceof Role && id != null && id.equals(((Role) obj).getId());
  }

  @Override
  public int hashCode() {
    // Consistent with equals: every role without an id hashes to 0.
    return id == null ? 0 : id.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }
}
