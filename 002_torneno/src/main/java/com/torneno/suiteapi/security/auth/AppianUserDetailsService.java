package com.torneno.suiteapi.security.auth;

import com.torneno.common.config.ApplicationContextHolder;
import com.torneno.security.auth.GroupMembershipInfoProvider;
import com.torneno.services.ServiceContext;
import com.torneno.services.ServiceContextFactory;
import com.torneno.suite.cfg.AdminSecurityConfiguration;
import com.torneno.suiteapi.common.Preview;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.personalization.UserProfileService;

import java.util.Set;

import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;

public class AppianUserDetailsService implements UserDetailsService {

  /**
   * Fixed at construction; subclasses can vary it per user by overriding
   * isApplyPasswordManagement(String).
   */
  private final boolean applyPasswordManagement;

  /**
   * Create an AppianUserDetailsService that applies password management.
   */
  public AppianUserDetailsService() {
    this(true);
  }

  /**
   * Create an AppianUserDetailsService that either applies password management or not.
   */
  public AppianUserDetailsService(boolean applyPasswordManagement) {
    this.applyPasswordManagement = applyPasswordManagement;
  }

  /**
   * Returns whether password management is applied or not.
   */
  @Deprecated
  public boolean isApplyPasswordManagement() {
    return applyPasswordManagement;
  }

  /**
   * Returns whether password management is applied for the given user. By default this is
   * the flag passed to the AppianUserDetailsService constructor; subclasses may override it.
   */
  @Preview
  protected boolean isApplyPasswordManagement(String username) {
    return applyPasswordManagement;
  }

  /**
   * We are not calling ServiceContextFactory.setServiceContext(sc) here.
   * It is possible to call this method without first establishing an auth context;
   * e.g., when someone initiating a "login as" was not logged in otherwise.
   */
  @Override
  public AppianUserDetails loadUserByUsername(String username)
      throws UsernameNotFoundException {
    try {
      // The service context is built for the requested username itself, not for an administrator.
      ServiceContext sc = ServiceContextFactory.getServiceContext(username);
      UserProfileService ups = ServiceLocator.getUserProfileService(sc);
      UserProfile user = ups.getUser(username);
      return getUserDetails(user);
    } catch (InvalidUserException e) {
      // Wrap the exception, per the API specification.
      throw new UsernameNotFoundException(username, e);
    }
  }

  /**
   * Converts a {@link UserProfile} object to an {@link AppianUserDetails}
   * object.
   */
  @Preview
  public AppianUserDetails getUserDetails(UserProfile user) {
    ServiceContext sc = ServiceContextFactory.getServiceContext(user);
    GroupMembershipInfoProvider gmip = new GroupMembershipInfoProvider.GroupMembershipInfoProviderGmcImpl(sc);
    String username = user.getUsername();
    // Calculate the password status only if password management applies to this user
    final PasswordStatus pwStatus = isApplyPasswordManagement(username)
        ? calculatePasswordStatus(user) : PasswordStatus.NORMAL;
    // Status is fixed here: NORMAL when management is off, otherwise computed once from the
    // profile.
    AppianUserDetails ud = new AppianUserDetails(user, gmip, pwStatus);
    return ud;
  }


  @Preview
  public AppianUserDetails getUserDetailsLazy(String username) {
    ServiceContext sc = ServiceContextFactory.getServiceContext(username);
    GroupMembershipInfoProvider gmip = new GroupMembershipInfoProvider.GroupMembershipInfoProviderGmcImpl(sc);
    AppianUserDetails ud = new AppianUserDetails(username, gmip);
    // With management on, the status is left unset so getPasswordStatus computes it on first use.
    // With it off, NORMAL is fixed now and the profile is never loaded for that purpose.
    if(!isApplyPasswordManagement(username))
      ud.setPasswordStatus(PasswordStatus.NORMAL);
    return ud;
  }


  /**
   * Converts a {@link UserProfile} object to an {@link AppianUserDetails}
   * object, ignoring the given roles.
   *
   * @deprecated do not pass in the userRoles.
   * {@link #getUserDetails(UserProfile)}
   */
  @Deprecated
  public AppianUserDetails getUserDetails(UserProfile user, Set<String> userRoles) {
    // userRoles is ignored; the result is the same as getUserDetails(user).
    return getUserDetails(user);
  }

  /**
   * Calculates the password status of a user.
   */
  @Preview
  public static PasswordStatus calculatePasswordStatus(final UserProfile user) {
    AdminSecurityConfiguration securityConfig = ApplicationContextHolder.getBean(AdminSecurityConfiguration.class);
    // The status depends only on whether the password is temporary and when it was last modified.
    PasswordStatus status = securityConfig.getPasswordStatus(user.isTemporaryPassword(), user.getPasswordModified());

    // Fail silently in case status is somehow null
    if (status == null) {return PasswordStatus.NORMAL;}
    return status;
  }
}
