package com.torneno.security.authz;

import com.torneno.ix.Type;
import com.torneno.ix.binding.BinderFacade;
import com.torneno.ix.binding.UnresolvedException;
import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.common.ServiceLocator;

/**
 * The roles of the system. Each is held by the members of a system group of the engine, known by
 * its fixed uuid.
 */
public enum SystemRoleAeImpl implements Role {
  /**
   * The first value is the role's name and authority; the second is the uuid of its system group.
   * Names must stay distinct, because getByName returns the first match.
   */
  APP_USER("app_user", "SYSTEM_GROUP_ROLE_APP_USERS"),
  TEMPO_USER("tempo_user", "SYSTEM_GROUP_ROLE_TEMPO_USERS"),
  SERVICE_ACCOUNT("service_account", "SYSTEM_GROUP_ROLE_SERVICE_ACCOUNTS"),
  HEALTH_CHECK_VIEWER("health_check_viewer", "SYSTEM_GROUP_ROLE_HEALTH_CHECK_VIEWERS"),
  RPA_OPERATIONS_MANAGER("rpa_operations_manager", "SYSTEM_GROUP_ROLE_RPA_OPERATIONS_MANAGERS"),
  SBAF_USER("sbaf_user", "SYSTEM_GROUP_ROLE_SBAF_USERS"),
  DATABASE_VIEWER("database_viewer", "SYSTEM_GROUP_ROLE_DATABASE_VIEWERS"),
  DATABASE_EDITOR("database_editor", "SYSTEM_GROUP_ROLE_DATABASE_EDITORS"),
  DATABASE_ADMINISTRATOR("database_administrator", "SYSTEM_GROUP_ROLE_DATABASE_ADMINISTRATORS"),
  FEATURE_FLAG_EDITOR("feature_flag_editor", "SYSTEM_GROUP_ROLE_FEATURE_FLAG_EDITORS"),
  PROCESS_MINING_WORKFLOW_CONVERTER("process_mining_workflow_converter", "SYSTEM_GROUP_ROLE_PROCESS_MINING_WORKFLOW_CONVERTERS"),
  PROCESS_MODEL_CREATOR("process_model_creator", "SYSTEM_GROUP_ROLE_PROCESS_MODEL_CREATORS"),
  QUICK_APP_CREATOR("quick_app_creator", "SYSTEM_GROUP_ROLE_QUICK_APP_CREATORS");

  private final String name;
  private final String groupUuid;
  // Resolved once; a failed resolution leaves it null, so the next call tries again.
  private volatile Long groupId;

  SystemRoleAeImpl(String name, String groupUuid) {
    this.name = name;
    this.groupUuid = groupUuid;
  }

  /**
   * The role by its name, or null if no system role has it.
   */
  public static SystemRoleAeImpl getByName(String name) {
    // A linear search over values(). A null name matches no role and gives null.
    for (SystemRoleAeImpl role : values()) {
      if (role.name.equals(name)) {
        return role;
      }
    }
    return null;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * The engine's id of the role's system group, looked up by its uuid as the administrator.
   *
   * @throws IllegalStateException if the engine has no group with the uuid
   */
  public Long getGroupId() {
    // Reads the volatile field once, so the check and the return see the same value.
    Long id = groupId;
    if (id == null) {
      BinderFacade bf = new BinderFacade(ServiceLocator.getAdministratorServiceContext());
      try {
        // Concurrent first calls may each look the id up; each of them stores the id of the same
        // uuid.
        id = (Long) bf.getIdFromUuid(Type.GROUP, groupUuid);
      } catch (UnresolvedException e) {
        throw new IllegalStateException("No system group for the role " + name + " [uuid=" + groupUuid + "]", e);
      }
      groupId = id;
    }
    return id;
  }

  /**
   * Whether the role is in use on this site. The database roles give access to the site's
   * database, which only cloud sites offer; the other roles are always in use.
   */
  public boolean isEnabled() {
    switch (this) {
      case DATABASE_VIEWER:
      case DATABASE_EDITOR:
      case DATABASE_ADMINISTRATOR:
        // Read from the configuration on every call, not cached like the group id.
        return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).isCloudSite();
      default:
        return true;
    }
  }

  @Override
  public String toString() {
    // Gives the role name, e.g. "app_user", not the constant name. valueOf takes the constant
    // name, while getByName takes the role name.
    return name;
  }
}
