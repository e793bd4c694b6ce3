package com.torneno.security.auth;

import org.springframework.context.annotation.Configuration;

/**
 * The security context helpers' part of the context. {@link SpringSecurityContextHelper} is used
 * through its static methods, so this part declares no beans of its own.
 */
@Configuration
public class SecurityContextHelperSpringConfig {
}
