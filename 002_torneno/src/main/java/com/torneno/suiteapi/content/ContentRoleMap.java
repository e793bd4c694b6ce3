package com.torneno.suiteapi.content;

import com.torneno.suiteapi.common.Role;
import com.torneno.suiteapi.common.RoleMap;
import com.torneno.suiteapi.common.Utilities;

import java.util.Collection;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
* Extends the base RoleMap functionality with the content roles
* and the inherit / allow-for-all flags kept in the security vector.
*/
public class ContentRoleMap extends RoleMap {
  /** Value to pass as the "roleName" for reading when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String READER = "readers";
  /** Value to pass as the "roleName" for editing when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String AUTHOR = "authors";
  /** Value to pass as the "roleName" for administrating when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String ADMINISTRATOR = "administrators";
  /** Value to pass as the "roleName" for denying reading when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String DENY_READER = "denyReaders";
  /** Value to pass as the "roleName" for denying editing when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String DENY_AUTHOR = "denyAuthors";
  /** Value to pass as the "roleName" for denying administrating when using {@link RoleMap#getActorsInRole(String,String)} */
  public static final String DENY_ADMINISTRATOR = "denyAdministrators";

  /** All the possible roles that can be present in a ContentRoleMap. */
  public static final String[] ALL_ROLES = ContentConstants.ROLE_MAP_ROLES;
  
  /**
   * The roles themselves do not store the inherit and allow-for-all flags. They are kept as bits
   * of the security vector: inherit is 8 for administrators, 4 for authors and 2 for readers;
   * allow-for-all is 64, 32 and 16. getRole and setRole copy them in and out.
   */
  public ContentRoleMap() {
    super();
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAdministrators() {
    // The "users" and "aggregateUsers" lists are cast to String arrays and "groups" to Long
    // arrays. A different array type from getActorsInRole fails here with a ClassCastException.
    return (String[]) getActorsInRole(ADMINISTRATOR, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateAdministrators() {
    // This class has getters for the aggregate lists but no setters, adders or removers for them.
    return (String[]) getActorsInRole(ADMINISTRATOR, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAdministratorGroups() {
    return (Long[]) getActorsInRole(ADMINISTRATOR, "groups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateAdministratorGroups() {
    return (Long[]) getActorsInRole(ADMINISTRATOR, "aggregateGroups");
  }
   
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setAdministrators(String... unames_) {
    // Varargs: a call with no names passes an empty array, not null.
    setActorsInRole(ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setAdministratorGroups(Long... grids_) {
    setActorsInRole(ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addAdministrators(String... unames_) {
    addActorsToRole(ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addAdministratorGroups(Long... grids_) {
    addActorsToRole(ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeAdministrators(String... unames_) {
    removeActorsFromRole(ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeAdministratorGroups(Long... grids_) {
    removeActorsFromRole(ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAuthors() {
    return (String[]) getActorsInRole(AUTHOR, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateAuthors() {
    return (String[]) getActorsInRole(AUTHOR, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAuthorGroups() {
    return (Long[]) getActorsInRole(AUTHOR, "groups");
  }

   /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateAuthorGroups() {
    return (Long[]) getActorsInRole(AUTHOR, "aggregateGroups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getReaders() {
    return (String[]) getActorsInRole(READER, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateReaders() {
    return (String[]) getActorsInRole(READER, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getReaderGroups() {
    return (Long[]) getActorsInRole(READER, "groups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateReaderGroups() {
    return (Long[]) getActorsInRole(READER, "aggregateGroups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setAuthors(String... unames_) {
    setActorsInRole(AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setAuthorGroups(Long... grids_) {
    setActorsInRole(AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setReaders(String... unames_) {
    setActorsInRole(READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setReaderGroups(Long... grids_) {
    setActorsInRole(READER, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addAuthors(String... unames_) {
    addActorsToRole(AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addAuthorGroups(Long... grids_) {
    addActorsToRole(AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addReaders(String... unames_) {
    addActorsToRole(READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addReaderGroups(Long... grids_) {
    addActorsToRole(READER, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeAuthors(String... unames_) {
    removeActorsFromRole(AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeAuthorGroups(Long... grids_) {
    removeActorsFromRole(AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeReaders(String... unames_) {
    removeActorsFromRole(READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeReaderGroups(Long... grids_) {
    removeActorsFromRole(READER, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getDenyAdministrators() {
    // Deny roles have no inherit or allow-for-all bits. Only their actor lists are kept.
    return (String[]) getActorsInRole(DENY_ADMINISTRATOR, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateDenyAdministrators() {
    return (String[]) getActorsInRole(DENY_ADMINISTRATOR, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getDenyAdministratorGroups() {
    return (Long[]) getActorsInRole(DENY_ADMINISTRATOR, "groups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateDenyAdministratorGroups() {
    return (Long[]) getActorsInRole(DENY_ADMINISTRATOR, "aggregateGroups");
  }
   
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setDenyAdministrators(String... unames_) {
    setActorsInRole(DENY_ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setDenyAdministratorGroups(Long... grids_) {
    setActorsInRole(DENY_ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addDenyAdministrators(String... unames_) {
    addActorsToRole(DENY_ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addDenyAdministratorGroups(Long... grids_) {
    addActorsToRole(DENY_ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeDenyAdministrators(String... unames_) {
    removeActorsFromRole(DENY_ADMINISTRATOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeDenyAdministratorGroups(Long... grids_) {
    removeActorsFromRole(DENY_ADMINISTRATOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getDenyAuthors() {
    return (String[]) getActorsInRole(DENY_AUTHOR, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateDenyAuthors() {
    return (String[]) getActorsInRole(DENY_AUTHOR, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getDenyAuthorGroups() {
    return (Long[]) getActorsInRole(DENY_AUTHOR, "groups");
  }

   /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateDenyAuthorGroups() {
    return (Long[]) getActorsInRole(DENY_AUTHOR, "aggregateGroups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getDenyReaders() {
    return (String[]) getActorsInRole(DENY_READER, "users");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public String[] getAggregateDenyReaders() {
    return (String[]) getActorsInRole(DENY_READER, "aggregateUsers");
  }
         
  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getDenyReaderGroups() {
    return (Long[]) getActorsInRole(DENY_READER, "groups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#getActorsInRole(String,String)
   */
  public Long[] getAggregateDenyReaderGroups() {
    return (Long[]) getActorsInRole(DENY_READER, "aggregateGroups");
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setDenyAuthors(String... unames_) {
    setActorsInRole(DENY_AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setDenyAuthorGroups(Long... grids_) {
    setActorsInRole(DENY_AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,String[])
   */
  public void setDenyReaders(String... unames_) {
    setActorsInRole(DENY_READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#setActorsInRole(String,String,Long[])
   */
  public void setDenyReaderGroups(Long... grids_) {
    setActorsInRole(DENY_READER, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addDenyAuthors(String... unames_) {
    addActorsToRole(DENY_AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addDenyAuthorGroups(Long... grids_) {
    addActorsToRole(DENY_AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,String[])
   */
  public void addDenyReaders(String... unames_) {
    addActorsToRole(DENY_READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#addActorsToRole(String,String,Long[])
   */
  public void addDenyReaderGroups(Long... grids_) {
    addActorsToRole(DENY_READER, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeDenyAuthors(String... unames_) {
    removeActorsFromRole(DENY_AUTHOR, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeDenyAuthorGroups(Long... grids_) {
    removeActorsFromRole(DENY_AUTHOR, "groups", grids_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,String[])
   */
  public void removeDenyReaders(String... unames_) {
    removeActorsFromRole(DENY_READER, "users", unames_);
  }

  /** Convenience method for accessing role-specific functionality.
   * @see RoleMap#removeActorsFromRole(String,String,Long[])
   */
  public void removeDenyReaderGroups(Long... grids_) {
    removeActorsFromRole(DENY_READER, "groups", grids_);
  }

  /** Checks the public flag (1) of the security vector.
   * @see Utilities#isBitFlagSet(int, int)
   */
  public boolean isPublic() {
    // A null vector reads as not public.
    Integer securityVector = super.getSecurity();
    return null != securityVector && Utilities.isBitFlagSet(securityVector.intValue(), 1);
  }

  /** Sets or clears the public flag (1) of the security vector.
   * @see Utilities#setBitFlag(int, boolean, int)
   */
  public void setPublic(boolean secPublic) {
    Integer securityVector = super.getSecurity();
    // A missing vector counts as 0. On a map without security, setPublic(true) gives 1 and
    // setPublic(false) gives 0.
    if (securityVector==null) securityVector = new Integer(0);
    super.setSecurity(Utilities.setBitFlag(securityVector.intValue(), secPublic, 1));
  }
  
  @Override
  public ContentRole[] getRoles() {
    // Returns one entry per role in ROLE_MAP_ROLES, in that order. getRole only returns null for
    // names outside that list, so no entry is null. Each call builds new ContentRole objects.
    String[] contentRoleMapRoles = ContentConstants.ROLE_MAP_ROLES;
    ContentRole[] roles = new ContentRole[contentRoleMapRoles.length];
    for (int i=0; i<contentRoleMapRoles.length; i++) {
      roles[i] = (ContentRole) getRole(contentRoleMapRoles[i]);
    }

    return roles;
  }
  
  @Override
  public void setRoles(Role roles[]) {
    // Clearing first drops every role missing from the argument and resets its inherit and
    // allow-for-all bits. A null argument leaves the map with no roles.
    removeAllRoles();
    
    if (roles != null) {
      // When two roles share a name, the bits come from the later one, because setRole writes both
      // flags every time.
      for (Role role : roles) {
        setRole(role);
      }
    }
  }
  
  @Override
  public void setRoles(Collection<? extends Role> roles) {
    // Follows the same rules as the array form.
    removeAllRoles();
    
    if (roles != null) {
      for (Role role : roles) {
        setRole(role);
      }
    }
  }
  
  @Override
  protected void removeAllRoles() {
    super.removeAllRoles();
    
    // A null vector stays null. Only an existing vector is rewritten.
    if (super.getSecurity() != null) {
      int securityVector = super.getSecurity();
      // inherit flags for administrators (8), authors (4) and readers (2)
      securityVector = Utilities.setBitFlag(securityVector, false, 14);
      // The three allow-for-all bits are cleared next, while public (1) and creator-admin (128)
      // are kept. Example: 255 becomes 1 + 128 = 129.
      securityVector = Utilities.setBitFlag(securityVector, false, 64);
      securityVector = Utilities.setBitFlag(securityVector, false, 32);
      securityVector = Utilities.setBitFlag(securityVector, false, 16);
      super.setSecurity(securityVector);
    }
  }
  
  @Override
  protected ContentRole getRole(String roleName) {
    // Any name outside ROLE_MAP_ROLES gives null instead of a role.
    if (!ArrayUtils.contains(ContentConstants.ROLE_MAP_ROLES, roleName)) return null;
    
    Role baseRole = super.getRole(roleName);
    // A new ContentRole is built on each call. Changing it does not change this map until it is
    // passed to setRole.
    ContentRole role = (baseRole != null) ? new ContentRole(baseRole) : new ContentRole(roleName);
    
    // Add the inherit and allowForAll based off of the role
    if (super.getSecurity() == null) return role;
    int securityVector = super.getSecurity();
    // Deny roles match none of these branches and keep both flags false.
    if (ADMINISTRATOR.equals(roleName)) {
      role.setInherit(Utilities.isBitFlagSet(securityVector, 8));
      role.setAllowForAll(Utilities.isBitFlagSet(securityVector, 64));
    } else if (AUTHOR.equals(roleName)) {
      role.setInherit(Utilities.isBitFlagSet(securityVector, 4));
      role.setAllowForAll(Utilities.isBitFlagSet(securityVector, 32));
    } else if (READER.equals(roleName)) {
      role.setInherit(Utilities.isBitFlagSet(securityVector, 2));
      role.setAllowForAll(Utilities.isBitFlagSet(securityVector, 16));
    }
  
    return role;
  }
  
  @Override
  protected void setRole(Role role) {
    // The base class stores the actor lists first. A plain Role then leaves the vector untouched.
    super.setRole(role);
    
    if (!(role instanceof ContentRole)) return;
    ContentRole cr = (ContentRole) role;
    
    // Start from an empty vector when no security is set
    int securityVector = 0;
    if (super.getSecurity() != null) securityVector = super.getSecurity();
    
    // Add the inherit and allowForAll based off of the role
    String roleName = cr.getName();
    // Both flags are written whether true or false, so the role's values replace any earlier bits.
    // Example: starting from 0, an author with both flags set gives 4 + 32 = 36.
    if (ADMINISTRATOR.equals(roleName)) {
      securityVector = Utilities.setBitFlag(securityVector, cr.isInherit(), 8);
      securityVector = Utilities.setBitFlag(securityVector, cr.isAllowForAll(), 64);
    } else if (AUTHOR.equals(roleName)) {
      securityVector = Utilities.setBitFlag(securityVector, cr.isInherit(), 4);
      securityVector = Utilities.setBitFlag(securityVector, cr.isAllowForAll(), 32);
    } else if (READER.equals(roleName)) {
      securityVector = Utilities.setBitFlag(securityVector, cr.isInherit(), 2);
      securityVector = Utilities.setBitFlag(securityVector, cr.isAllowForAll(), 16);
    }
    // The vector is written even for deny roles. A map with no vector therefore holds at least 0
    // after any ContentRole is set.
    super.setSecurity(securityVector);
  }
  
  /** 
   * Merges another role map into this one and takes over its security vector.
   * 
   * @param newRM the role map to merge with this one
   */
  public void mergeWith(RoleMap newRM) {
    // The vector from newRM replaces this map's vector instead of being combined with it.
    super.mergeWith(newRM);
    this.setSecurity(newRM.getSecurity());
  }

  public String toString() {
    ToStringBuilder tsb = new ToStringBuilder(this, 
        ToStringStyle.MULTI_LINE_STYLE);
    tsb.appendSuper(super.toString());
    tsb.append("securityVector",
        toStringSecurityVector(getSecurity()));
    return tsb.toString();
  }

  /**
   * Static, so a bare vector can be printed without a map.
   */
  public static String toStringSecurityVector(Integer contentSecurityVector){
    if(contentSecurityVector == null)
      return "null";
    else {
      // Flag values and names pair by position, so both arrays must keep the same length and
      // order. For 129, the names for 1 and 128 are the ones that apply.
      String svStr
          = Utilities.bitVectorToString(contentSecurityVector.intValue(),
              new int[]{
              1
              ,128
              ,8
              ,4
              ,2
              ,64
              ,32
              ,16
              ,},
              new String[]{
              "SEC_PUBLIC"
              ,"SEC_CREATOR_ADMIN"
              ,"SEC_INH_ADMIN"
              ,"SEC_INH_EDITOR"
              ,"SEC_INH_VIEWER"
              ,"SEC_ALL_ADMIN"
              ,"SEC_ALL_EDITOR"
              ,"SEC_ALL_VIEWER"
              ,}
              );
      return contentSecurityVector + ":" + svStr;
    }
  }
}
