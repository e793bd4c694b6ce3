package com.torneno.suite.cfg;

import com.torneno.common.config.AbstractConfiguration;
import com.torneno.security.auth.AuthConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings of signing in through LDAP (keys "conf.ldap.*"): whether it is on, for every
 * user or only for the members of the listed groups (their uuids).
 */
public class LdapConfiguration extends AbstractConfiguration implements AuthConfiguration {

  public static final String PREFIX = "conf.ldap";

  public LdapConfiguration() {
    super(PREFIX, true);
  }

  @Override
  public boolean isEnabled() {
    return getBoolean("ENABLED", false);
  }

  @Override
  public boolean isEnabledForAllUsers() {
    // Defaults to every user, so the group list matters only when this is turned off.
    return getBoolean("ENABLED_FOR_ALL_USERS", true);
  }

  @Override
  public List<String> getAllGroupUuids() {
    List<String> uuids = new ArrayList<>();
    // Each entry is turned into text, so a null entry becomes "null". A new list is built on each
    // call.
    for (Object uuid : getList("GROUPS")) {
      uuids.add(String.valueOf(uuid));
    }
    return uuids;
  }
}
