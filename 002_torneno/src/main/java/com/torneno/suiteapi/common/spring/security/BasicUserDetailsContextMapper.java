package com.torneno.suiteapi.common.spring.security;

import java.util.Collection;

import org.springframework.ldap.core.DirContextAdapter;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.ldap.userdetails.UserDetailsContextMapper;
import org.springframework.util.Assert;

/**
 * A simple {@link UserDetailsContextMapper} implementation which delegates to a {@link UserDetailsService} for retrieving
 * user details based on the specified username from the authentication.
 */
public class BasicUserDetailsContextMapper implements UserDetailsContextMapper {

  private final UserDetailsService userDetailsService;

  /**
   * Creates an instance with the specified {@link UserDetailsService}.
   *
   * @param userDetailsService the {@link UserDetailsService} for retrieving the user details
   * @throws IllegalArgumentException if the {@code userDetailsService} is null
   */
  public BasicUserDetailsContextMapper(UserDetailsService userDetailsService) {
    // Checked here so a missing service fails when the mapper is built, not on the first login.
    Assert.notNull(userDetailsService, "userDetailsService cannot be null");
    this.userDetailsService = userDetailsService;
  }

  /**
   * The directory context and the authorities found in LDAP are ignored. The returned details,
   * including authorities, come only from the delegate looked up by username. Whatever the
   * delegate throws for an unknown user propagates unchanged.
   */
  @Override
  public UserDetails mapUserFromContext(DirContextOperations ctx, String username, Collection<? extends GrantedAuthority> authority) {
    return userDetailsService.loadUserByUsername(username);
  }

  /**
   * Not supported by this implementation; any invocation will result in an {@link UnsupportedOperationException UnsupportedOperationException}.
   * 
   * @throws UnsupportedOperationException every time
   * @see UserDetailsContextMapper#mapUserToContext(UserDetails, DirContextAdapter)
   */
  public void mapUserToContext(UserDetails user, DirContextAdapter ctx) {
    // The message includes the user's toString() output.
    throw new UnsupportedOperationException(getClass().getSimpleName() + " doesn't support mapping to a directory context. user=" + user);
  }
  
  /**
   * Returns the {@link UserDetailsService} used by this mapper.
   * 
   * @return the {@link UserDetailsService}
   */
  protected UserDetailsService getUserDetailsService() {
    return userDetailsService;
  }
  
  @Override
  public String toString() {
    return "BasicUserDetailsContextMapper[userDetailsService=" + userDetailsService + "]";
  }

}
