package com.torneno.suiteapi.security.auth;

import com.torneno.security.auth.SecurityContext;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * A signed-in user as Spring Security holds it, which is also the program's security context.
 */
public interface UserDetailsAndSecurityContext extends UserDetails, SecurityContext {
}
