/*
 * Answers which system roles a set of groups grants, using a CSV table on the class path. The
 * first call to getRolesForGroupUuids has getGrants parse the file through readGrants into an
 * immutable multimap from group uuid to role. That multimap is kept in a static field shared by
 * all instances, so later calls only look groups up in it.
 */
package com.torneno.security.persistence.csv;

import com.torneno.security.authz.Role;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.security.persistence.RoleDao;
import com.google.common.collect.ImmutableSetMultimap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

/**
 * Reads the roles that groups grant from the CSV file {@value #ROLES_CSV} on the class path, with
 * the columns {@code groupUuid} and {@code role} (the name of a system role), one grant a row.
 * The file is read once.
 */
public class RoleDaoCsvImpl implements RoleDao {
  static final String ROLES_CSV = "com/torneno/security/persistence/csv/roles.csv";

  /**
   * Null until the first lookup. It is volatile so that a map set by one thread is seen in full by
   * the others.
   */
  private static volatile ImmutableSetMultimap<String,Role> rolesByGroupUuid;

  @Override
  public Set<Role> getRolesForGroupUuids(Set<String> groupUuids) {
    // A group with no row gets an empty set from the multimap and adds nothing. groupUuids must
    // not be null. Example: if g1 grants A and g2 grants A and B, then {g1, g2, g3} gives {A, B}.
    ImmutableSetMultimap<String,Role> grants = getGrants();
    Set<Role> roles = new HashSet<Role>();
    for (String groupUuid : groupUuids) {
      roles.addAll(grants.get(groupUuid));
    }
    return roles;
  }

  private static ImmutableSetMultimap<String,Role> getGrants() {
    ImmutableSetMultimap<String,Role> grants = rolesByGroupUuid;
    if (grants == null) {
      grants = rolesByGroupUuid = readGrants();
    }
    return grants;
  }

  private static ImmutableSetMultimap<String,Role> readGrants() {
    InputStream in = RoleDaoCsvImpl.class.getClassLoader().getResourceAsStream(ROLES_CSV);
    if (in == null) {
      throw new IllegalStateException("The roles file " + ROLES_CSV + " is not on the class path");
    }
    ImmutableSetMultimap.Builder<String,Role> grants = ImmutableSetMultimap.builder();
    try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      // The first row is the header, so columns are read by name. Blank lines are skipped and
      // values are trimmed.
      for (CSVRecord record : CSVFormat.DEFAULT.builder().setHeader().setSkipHeaderRecord(true)
          .setIgnoreEmptyLines(true).setTrim(true).build().parse(reader)) {
        String roleName = record.get("role");
        Role role = SystemRoleAeImpl.getByName(roleName);
        if (role == null) {
          throw new IllegalStateException("Unknown role " + roleName + " in " + ROLES_CSV + " line " + record.getRecordNumber());
        }
        // A row that repeats a group and role adds nothing, because the multimap keeps a set per
        // group.
        grants.put(record.get("groupUuid"), role);
      }
    } catch (IOException e) {
      throw new IllegalStateException("Cannot read the roles file " + ROLES_CSV, e);
    }
    return grants.build();
  }
}
