package com.torneno.security.authz;

import com.google.common.base.Function;

/**
 * A role that the system grants to users, through the groups they are members of.
 */
public interface Role {

  /**
   * The name of the role, under which it is granted (as a Spring Security authority).
   */
  String getName();

  /**
   * A Guava Function from a role to its getName, for transforming collections of roles.
   */
  Function<Role,String> selectName = new Function<Role,String>() {
    @Override
    public String apply(Role role) {
      return role.getName();
    }
  };
}
