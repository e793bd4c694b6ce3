package com.torneno.security.auth;

import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserRef;

import java.util.Locale;
import java.util.Set;

/**
 * Who the current caller is: the user, its groups and whether it is a system administrator.
 */
public interface SecurityContext {

  /**
   * AppianAuthorizationProvider refuses a caller whose name is null.
   */
  String getName();

  UserRef getUserRef();

  String getUserUuid();

  Set<String> getMemberGroupUuids();

  Set<GroupRef> getMemberGroupRefs();

  boolean isSysAdmin();

  Locale getOverrideLocale();

  boolean isAdsSuperUser();
}
