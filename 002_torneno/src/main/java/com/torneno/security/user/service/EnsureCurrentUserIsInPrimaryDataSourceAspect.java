package com.torneno.security.user.service;

import com.torneno.security.auth.SecurityContext;
import com.torneno.security.auth.SecurityContextProvider;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

/**
 * Before a method annotated with {@link RequiresCurrentUserInPrimaryDataSource} runs, makes the
 * rows of the current user and of the user's member groups in the primary database, if they have
 * none yet, so that what the method stores can refer to them. Applied to the beans by the advisor
 * of {@link com.torneno.security.user.SecurityUserSpringConfig}.
 */
public class EnsureCurrentUserIsInPrimaryDataSourceAspect implements MethodInterceptor {

  /**
   * Marks a method that needs the current user's row in the primary database.
   */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface RequiresCurrentUserInPrimaryDataSource {
  }

  private final SecurityContextProvider scp;

  public EnsureCurrentUserIsInPrimaryDataSourceAspect(SecurityContextProvider scp) {
    this.scp = scp;
  }

  @Override
  public Object invoke(MethodInvocation invocation) throws Throwable {
    // If making the rows throws, the method does not run at all.
    ensureCurrentUserExists();
    return invocation.proceed();
  }

  private void ensureCurrentUserExists() {
    SecurityContext sc = scp.get();
    // Without a security context or a name, nothing is made and the method still runs.
    if (sc == null || sc.getName() == null) {
      return;
    }
    // New services are made on every call; the group service's constructor binds it to the primary
    // data source. The user's row is made before the groups' rows.
    new UserServiceImpl(scp).ensureUsersExist(sc.getName());
    new GroupServiceImpl(scp).ensureGroupsExist(sc.getMemberGroupUuids());
  }
}
