/*
 * Declares every role as a constant with a fixed id and name, and indexes the constants by name
 * once, when the class loads, so that Role.getRoleByName can find one; an unknown name gives null.
 */
package com.torneno.security.acl;

import java.util.HashMap;
import java.util.Map;

/**
 * The roles of the role maps. Their ids are those of the rows of table role (Role.hbm.xml lists
 * the same ids and names).
 */
public final class Roles {

  /**
   * Role.equals and hashCode look only at the id, so each new constant needs an id that no other
   * constant uses.
   */
  public static final Role TEMPO_FEED_ADMIN = new Role(1L, "tempo_feed_admin");
  public static final Role TEMPO_FEED_EDITOR = new Role(2L, "tempo_feed_editor");
  public static final Role TEMPO_FEED_ENTRY_VIEWER = new Role(3L, "tempo_feed_entry_viewer");
  public static final Role REPORT_ADMIN = new Role(4L, "report_admin");
  public static final Role REPORT_EDITOR = new Role(5L, "report_editor");
  public static final Role REPORT_AUDITOR = new Role(6L, "report_auditor");
  public static final Role REPORT_VIEWER = new Role(7L, "report_viewer");
  public static final Role SITE_AUDITOR = new Role(8L, "site_auditor");
  public static final Role SITE_VIEWER = new Role(9L, "site_viewer");
  public static final Role WEB_API_AUDITOR = new Role(10L, "web_api_auditor");
  public static final Role WEB_API_VIEWER = new Role(11L, "web_api_viewer");
  public static final Role RECORD_TYPE_AUDITOR = new Role(12L, "record_type_auditor");
  public static final Role RECORD_TYPE_VIEWER = new Role(13L, "record_type_viewer");

  private static final Map<String, Role> BY_NAME = new HashMap<String, Role>();
  static {
    // A constant left out of this array cannot be found by name; if two names were the same, the
    // later one would win.
    for (Role role : new Role[] {TEMPO_FEED_ADMIN, TEMPO_FEED_EDITOR, TEMPO_FEED_ENTRY_VIEWER, REPORT_ADMIN,
        REPORT_EDITOR, REPORT_AUDITOR, REPORT_VIEWER, SITE_AUDITOR, SITE_VIEWER, WEB_API_AUDITOR, WEB_API_VIEWER,
        RECORD_TYPE_AUDITOR, RECORD_TYPE_VIEWER}) {
      BY_NAME.put(role.getName(), role);
    }
  }

  private Roles() {
  }

  /**
   * The lookup is exact and case-sensitive: "REPORT_ADMIN" or null gives null.
   */
  static Role getByName(String name) {
    return BY_NAME.get(name);
  }
}
