package com.torneno.security.auth;

import com.torneno.suite.SuiteConfiguration;
import com.torneno.suite.cfg.ConfigurationFactory;
import com.torneno.suiteapi.personalization.UserProfile;
import com.torneno.suiteapi.security.auth.AppianUserDetails;
import com.torneno.suiteapi.security.auth.AppianUserDetailsService;

import java.util.concurrent.Callable;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Reads and sets the Spring Security context of the current thread, whose principal is the
 * user's {@link AppianUserDetails} (a {@link SecurityContext}), and runs work as another user.
 */
public final class SpringSecurityContextHelper {

  private SpringSecurityContextHelper() {
  }

  public static org.springframework.security.core.context.SecurityContext getSpringSecurityContext() {
    return SecurityContextHolder.getContext();
  }

  public static void setSpringSecurityContext(org.springframework.security.core.context.SecurityContext context) {
    // The holder's setContext does not take null, so a null context clears the thread's context
    // instead.
    if (context == null) {
      SecurityContextHolder.clearContext();
    } else {
      SecurityContextHolder.setContext(context);
    }
  }

  /**
   * Authenticates the thread as the given user, with details built from the profile.
   */
  public static void setSpringSecurityContext(UserProfile up) {
    setAuthentication(new AppianUserDetailsService(false).getUserDetails(up));
  }

  /**
   * Authenticates the thread as the given user; the user's details load when first asked for.
   */
  public static void setSpringSecurityContextLazy(String username) {
    setAuthentication(new AppianUserDetailsService(false).getUserDetailsLazy(username));
  }

  private static void setAuthentication(AppianUserDetails userDetails) {
    // Builds a new context instead of changing the current one. This way a context saved by runAs
    // keeps its old authentication.
    org.springframework.security.core.context.SecurityContext context = SecurityContextHolder.createEmptyContext();
    context.setAuthentication(
        new UsernamePasswordAuthenticationToken(userDetails, null, userDetails.getAuthorities()));
    SecurityContextHolder.setContext(context);
  }

  /**
   * True when the thread is authenticated as a user.
   */
  public static boolean hasAuthToken() {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    // A token whose principal is not a SecurityContext counts as no user.
    return authentication != null && authentication.getPrincipal() instanceof SecurityContext;
  }

  /**
   * The SecurityContext of the user the thread is authenticated as, or null.
   */
  public static SecurityContext getCurrentSecurityContext() {
    Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
    if (authentication != null && authentication.getPrincipal() instanceof SecurityContext) {
      return (SecurityContext) authentication.getPrincipal();
    }
    return null;
  }

  public static String getCurrentUsername() {
    SecurityContext sc = getCurrentSecurityContext();
    return sc == null ? null : sc.getName();
  }

  public static String getCurrentUserUuid() {
    SecurityContext sc = getCurrentSecurityContext();
    return sc == null ? null : sc.getUserUuid();
  }

  /**
   * A provider that answers with the security context of the thread at the time it is asked.
   */
  public static SecurityContextProvider getSecurityContextProvider() {
    // Not bound to the current thread's user. Each get() reads the context of the thread that
    // calls it, at that time.
    return SpringSecurityContextHelper::getCurrentSecurityContext;
  }

  public static void runAs(String username, Runnable work) {
    runAs(username, () -> {
      work.run();
      return null;
    });
  }

  /**
   * Runs the work authenticated as the given user; the thread's own context is restored after.
   * A checked exception of the work comes out wrapped in a RuntimeException.
   */
  public static <T> T runAs(String username, Callable<T> work) {
    // Kept by reference and put back in finally. This works only because setAuthentication
    // installs a new context instead of altering this one.
    org.springframework.security.core.context.SecurityContext original = SecurityContextHolder.getContext();
    try {
      setSpringSecurityContextLazy(username);
      return work.call();
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new RuntimeException(e);
    } finally {
      // Runs also when the work throws, or when setting up the user fails.
      SecurityContextHolder.setContext(original);
    }
  }

  public static void runAsAdmin(Runnable work) {
    runAs(getAdminUsername(), work);
  }

  public static <T> T runAsAdmin(Callable<T> work) {
    return runAs(getAdminUsername(), work);
  }

  private static String getAdminUsername() {
    // The administrator is the user named in the suite configuration, and it is read on every
    // call.
    return ConfigurationFactory.getConfiguration(SuiteConfiguration.class).getUsername();
  }
}
