package com.torneno.suiteapi.security.auth;

import static com.google.common.base.Preconditions.checkNotNull;

import com.torneno.ag.security.PasswordConfig;
import com.torneno.ag.security.PasswordHasher;
import com.torneno.ag.security.SaltCreator;
import com.torneno.common.collect.Collections3;
import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.GroupMembershipInfoProvider;
import com.torneno.security.auth.SecurityContextProvider;
import com.torneno.security.auth.SecurityContextProviderServiceContextImpl;
import com.torneno.security.authz.Role;
import com.torneno.security.authz.SystemRoleAeImpl;
import com.torneno.security.persistence.RoleDao;
import com.torneno.security.persistence.csv.RoleDaoCsvImpl;
import com.torneno.security.user.service.GroupService;
import com.torneno.security.user.service.GroupServiceImpl;
import com.torneno.security.user.service.UserService;
import com.torneno.security.user.service.UserServiceImpl;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;
import com.torneno.type.refs.GroupRef;
import com.torneno.type.refs.UserRef;
import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

/**
 * Implementation of UserDetails that contains information about the currently logged in
 * user.
 */
public class AppianUserDetails
  implements UserDetailsAndSecurityContext
{
  private static final long serialVersionUID = 1L;

  /**
   * Fixed single-role set returned for the ANONYMOUS account by getRoles; it is immutable, so
   * callers cannot widen it.
   */
  private static final Set<String> ANONYMOUS_USER_ROLES = ImmutableSet.of(SystemRoleAeImpl.APP_USER.getName());
  
  private UserProfile up;
  private final String username;
  private final GroupMembershipInfoProvider groupMembershipInfoProvider; 
  private PasswordStatus passwordStatus;
  private char[] scsKey;	//Secure credentials store key
  private boolean authenticatedByAppianInternalProvider = false;  //Keeps track if a result from a different Authentication Provider is used to create an AppianUserDetails object
  private boolean loggedInThroughSaml = false;    // Whether the user logged in using SAML 2.0
  private Locale overrideLocale;
  private boolean isAdsSuperUser = false;   // indicates whether user details came from Application Download Service SAML super user authentication
  private String encryptedSamlAssertion = "";  // SAML Assertion needed for SAML SingleLogout

  private UserRef userRef;

  /**
   * The exact Set instance the cached refs were built from. Checks against it use identity, so a
   * new instance from the provider triggers a rebuild even when its contents are equal.
   */
  private Set<String> memberGroupUuidsFromWhichRefsWereCalculated;
  private Set<GroupRef> memberGroupRefs; 


  /**
   * @deprecated Use one of the other non-deprecated constructors instead
   */
  @Deprecated
  public AppianUserDetails(final UserProfile userProfile, PasswordStatus passwordStatus, Set<String> roles) {
    // The roles argument is ignored; group membership comes from a provider built on the profile's
    // own service context.
    ServiceContext sc = ServiceContextFactory.getServiceContext(userProfile);

    this.up = checkNotNull(userProfile);
    username = up.getUsername();
    groupMembershipInfoProvider = new GroupMembershipInfoProvider.GroupMembershipInfoProviderGmcImpl(sc);
    this.passwordStatus = checkNotNull(passwordStatus);
  }


  @Preview
  public AppianUserDetails(final UserProfile userProfile,
                           GroupMembershipInfoProvider groupMembershipInfoProvider,
                           PasswordStatus passwordStatus) {
    this.up = checkNotNull(userProfile);
    username = up.getUsername();
    this.groupMembershipInfoProvider = checkNotNull(groupMembershipInfoProvider);
    this.passwordStatus = checkNotNull(passwordStatus);
  }


  /**
   * Prefer to use this minimal constructor when you have a lot of AppianUserDetails that you
   * need and don't necessarily need all of them.  This defers and avoids loading a lot of the
   * properties and data involved unless they're actually needed.
   */
  @Preview
  public AppianUserDetails(final String username,
                           GroupMembershipInfoProvider groupMembershipInfoProvider) {
    this.username = checkNotNull(username);
    this.groupMembershipInfoProvider = checkNotNull(groupMembershipInfoProvider);

    // Do not set up and passwordStatus in this constructor,
    // so the respective getters will trigger loading lazily.
  }

  private SaltCreator getSaltCreator() {
    return ApplicationContextHolder.getBean(SaltCreator.class);
  }

  /**
   * Lazily retrieves user profile when first accessed.
   */
  public UserProfile getUserProfile() {
    // Loaded through the administrator service context. Not synchronized, so concurrent first
    // calls may each fetch and assign the profile.
    if (null == up) {
      ServiceContext adminSc = adminSc();
      UserProfileService ups = ServiceLocator.getUserProfileService(adminSc);
      this.up = ups.getUser(username);
    }
    return up;
  }

  @Preview
  public String getUserUuid()
  {
    return getUserProfile().getUuid();
  }

  public void setOverrideLocale(Locale overrideLocale) {
    this.overrideLocale = overrideLocale;
  }

  public Locale getOverrideLocale() {
    return overrideLocale;
  }

  public void setIsAdsSuperUser(final boolean isAdsSuperUser) {
    this.isAdsSuperUser = isAdsSuperUser;
  }

  public boolean isAdsSuperUser() {
    return isAdsSuperUser;
  }

  /**
   * Retrieves the calculated password status, which lazily retrieves the underlying user profile if needed.
   */
  public PasswordStatus getPasswordStatus() {
    // Computed once and kept, so later profile changes are not reflected until setPasswordStatus
    // replaces the value.
    if (passwordStatus == null) {
      UserProfile up = getUserProfile();
      passwordStatus = AppianUserDetailsService.calculatePasswordStatus(up);
    }
    return passwordStatus;
  }

  /**
   * Updates the status of the user account. Under most cases, you would want to call this after
   * calling {@link #getPasswordStatus()} to get the current state.
   */
  public void setPasswordStatus(PasswordStatus passwordStatus) {
    // Null is rejected, so once this has been called the lazy calculation in getPasswordStatus
    // never runs.
    this.passwordStatus = checkNotNull(passwordStatus);
  }

  @Preview
  public char[] getScsKey()
  {
	  return scsKey;
  }
  
  @Preview
  public void setScsKey(char[] scsKey)
  {
	  this.scsKey = scsKey;
  }
  
  /**
   * Hashes the given plain text and stores the result as the encryption key for the
   * secure credentials store (SCS), so the plain text itself is not kept.
   *
   * This method expects the user password as a char array. We choose char arrays for
   * passwords because Strings are immutable and any password encoded as a String
   * gets stored shared in String pools. Exposing them in this manner makes them
   * vulnerable for security attacks. Char arrays don't have this constraint.
   */
  @Preview
  public void hashAndSetScsKey(char[] scsKeyPlainText) {
    // retrieve the server-wide configured password hashing method
    PasswordConfig config = ApplicationContextHolder.getBean(PasswordConfig.class);
    // The hasher follows the current server-wide configuration, so the derived key changes if that
    // configuration changes.
    PasswordHasher hasher = config.createCurrentPasswordHasher();

    String salt = getSaltCreator().getSaltForPasswordChange(username);

    // The key is the hash of the plain text, salted with salt + "scs"
    byte[] bytes = hasher.hash(scsKeyPlainText, salt + "scs");
    // Decode as UTF-8 so non-ascii bytes are handled consistently.
    scsKey = new String(bytes, Charsets.UTF_8).toCharArray();
  }

  public String getUsername() {
    return username;
  }

  @Override
  public String getPassword() {
    // The user profile may have no password
    return getUserProfile().getUserPassword() == null ? null : new String(getUserProfile().getUserPassword(), Charsets.UTF_8);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAccountNonExpired() {
    // Our system doesn't expire accounts.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isAccountNonLocked() {
    // Our system doesn't lock accounts.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isCredentialsNonExpired() {
    // TODO make this consistent with other getPasswordStatus related methods
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isEnabled() {
    // Our system doesn't disable accounts.
    return true;
  }

  /**
   * {@inheritDoc}
   */
  public Collection<GrantedAuthority> getAuthorities() {
    Set<String> roles = getRoles();
    // One SimpleGrantedAuthority per role name. The list is sized to the role count and follows
    // the role set's iteration order.
    List<GrantedAuthority> authorities = new ArrayList<GrantedAuthority>(roles.size());
    for (String role: roles) {
      authorities.add(new SimpleGrantedAuthority(role));
    }
    return authorities;
  }


  /**
   * @deprecated
   */
  @Deprecated
  public void setAuthorities(Collection<GrantedAuthority> authorities) {
    // noop
  }


  private static ServiceContext adminSc() {
    return ServiceLocator.getAdministratorServiceContext();
  }

  private static SecurityContextProvider adminScp() {
    return new SecurityContextProviderServiceContextImpl(adminSc());
  }




  /**
   * Gets the username.
   */
  @Preview
  public String getName() {
    return getUsername();
  }

  /**
   * Gets the UserRef for this user.  The UserRef will be calculated and cached the first time
   * getUserRef() is called.
   */
  @Preview
  public UserRef getUserRef() {
    // Unlocked fast path: only a null field leads into the synchronized load.
    if (isUserRefNull()) {
      cacheUserRef();
    }
    return userRef;
  }

  private synchronized void cacheUserRef() {
    if (isUserRefNull()) {   // Double-check null inside of synchronized block
      // Looked up through an administrator security context. If the lookup yields null, the field
      // stays null and the next getUserRef call repeats the lookup.
      UserService us = new UserServiceImpl(adminScp());
      userRef = us.getUserRef(getUsername());
    }
  }

  /**
   * Check if the lazily loaded userRef field is null without loading it.
   */
  public boolean isUserRefNull() {
    return userRef == null;
  }

  /**
   * Gets this user's member group UUIDs.
   */
  @Preview
  public Set<String> getMemberGroupUuids() {
    return groupMembershipInfoProvider.getMemberGroupUuids();
  }

  /**
   * Gets this user's member group Refs.  The group Refs are recalculated and cached whenever
   * the set of member group UUIDs has changed.
   */
  @Preview
  public Set<GroupRef> getMemberGroupRefs() {
    // Identity comparison, not equals: refs are rebuilt whenever the provider returns a different
    // Set instance, and reused while it returns the same one.
    if (getMemberGroupUuids() != memberGroupUuidsFromWhichRefsWereCalculated) {
      cacheMemberGroupRefs();
    }
    return memberGroupRefs;
  }

  private synchronized void cacheMemberGroupRefs() {
    // Read once so the same instance is both used for the lookup and recorded as the source of the
    // refs.
    Set<String> memberGroupUuids = getMemberGroupUuids();
    if (memberGroupUuids != memberGroupUuidsFromWhichRefsWereCalculated) {   // Re-check inside of synchronized block
      GroupService gs = new GroupServiceImpl(adminScp());
      // Wrapped as unmodifiable because the cached set is handed to every caller.
      memberGroupRefs = Collections.unmodifiableSet(gs.getGroupRefs(memberGroupUuids));
      memberGroupUuidsFromWhichRefsWereCalculated = memberGroupUuids;
    }
  }

  /**
   * Retrieves the set of role names granted to this user through its member groups.
   */
  @Preview
  public Set<String> getRoles() {

    // Special handling for the ANONYMOUS account
    // This is needed because some login mechanisms (e.g., trusted auth) actually
    // validate a user against the database before granting roles based on their
    // login parameters. We want the ANONYMOUS account to have limited privileges
    // regardless of how it tries to log in.
    if ("ANONYMOUS".equals(getUsername())) {
      // The name match is case-sensitive: only the exact username ANONYMOUS takes this path.
      return ANONYMOUS_USER_ROLES;
    }

    // todo - consider injecting RoleDao
    RoleDao roleDao = new RoleDaoCsvImpl();
    // Each call builds a new RoleDao and rereads the roles. The result is a fresh unmodifiable set
    // of names, with duplicate names collapsed.
    Set<Role> roles = roleDao.getRolesForGroupUuids(getMemberGroupUuids());
    return Collections.unmodifiableSet(
        Collections3.transformIntoNewHashSet(roles, Role.selectName));
  }

  /**
   * Returns true if the user is a sys admin, false otherwise.
   */
  @Preview
  public boolean isSysAdmin() {
    // TODO: Encapsulate user type information.
    return UserProfile.USER_TYPE_SYS_ADMIN.equals(
        getUserProfile().getUserTypeId());
  }

  /**
   * If this user is an administrator with the "login as" capability,
   * returns the name of the administrator who requested login as this
   * user. This can be null or the empty string if the user is not using
   * "login as".
   */
  @Preview
  public String getGrantorName() {
    return null;
  }

  /**
   * If this user is an administrator with the "login as" capability,
   * returns the roles granted to the administrator who requested login
   * as this user. This can be null or an empty collection if the
   * user is not using "login as"
   */
  @Preview
  public Set<String> getGrantorRoles() {
    return null;
  }

  @Preview
  public boolean isAuthenticatedByAppianInternalProvider() { return this.authenticatedByAppianInternalProvider; }

  @Preview
  public void setAuthenticatedByAppianInternalProvider(boolean value) {this.authenticatedByAppianInternalProvider = value; }

  /**
   * Whether the user logged in using SAML 2.0
   */
  public boolean isLoggedInThroughSaml() {
    return loggedInThroughSaml;
  }

  public void setLoggedInThroughSaml(boolean loggedInThroughSaml) {
    this.loggedInThroughSaml = loggedInThroughSaml;
  }

  public String getEncryptedSamlAssertion() {
    return encryptedSamlAssertion;
  }

  public void setEncryptedSamlAssertion(String encryptedAssertion) {
    // Null is stored as the empty string, so getEncryptedSamlAssertion never returns null.
    if (encryptedAssertion == null) {
      clearEncryptedSamlAssertion();
    }
    else {
      this.encryptedSamlAssertion = encryptedAssertion;
    }
  }

  public void clearEncryptedSamlAssertion() {
    this.encryptedSamlAssertion = "";
  }

  // NOTE: The default toString implementation is extremely long and it's
  // too easy to accidentally call. By providing an implementation
  // that's easier on the eyes, hopefully people will be less reluctant
  // to call toString() on us.
  @Override
  public String toString() {
    return getUsername();
  }

  @Override
  public int hashCode() {
    // Only the username feeds the hash, matching equals, so two instances for the same username
    // act as the same map key whatever their other state.
    final int prime = 31;
    int result = 1;
    String username = getUsername();
    result = prime * result + ((username == null) ? 0 : username.hashCode());
    return result;
  }
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // instanceof lets subclass instances equal this class when the usernames match.
    if (!(obj instanceof AppianUserDetails))
      return false;
    AppianUserDetails other = (AppianUserDetails) obj;
    String username = getUsername();
    String otherUsername = other.getUsername();
    if (username == null) {
      if (otherUsername != null)
        return false;
    } else if (!username.equals(otherUsername))
      return false;
    return true;
  }
  
}
