/*
 * Checks the user service bean taken from the root Spring context of the started web app. The
 * calls run inside a block that acts as the signed-in admin. An existing name and an unknown name
 * are looked up both ways: the unknown one answers false from the existence check and throws
 * InvalidUserException from the profile lookup.
 */
package com.torneno.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.springframework.web.context.support.WebApplicationContextUtils;

import com.torneno.WebApp;
import com.torneno.security.auth.SpringSecurityContextHelper;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;

/**
 * The root context's user service (AppianServicesSpringConfig) looks users up in the engine as
 * the signed-in user.
 */
public class UserServiceTest {

  @Test
  public void usersAreLookedUpByUsernameAndAnUnknownUserIsInvalid() throws Exception {
    UserService users = WebApplicationContextUtils.getRequiredWebApplicationContext(WebApp.start())
        .getBean(UserService.class);
    // The lookups must run inside runAs so the service has a signed-in user to act as, and the
    // block returns null because runAs takes a block that gives back a value.
    SpringSecurityContextHelper.runAs("admin", () -> {
      lookUp(users);
      return null;
    });
  }

  private static void lookUp(UserService users) throws Exception {
    assertTrue(users.doesUserExist("admin"));
    assertFalse(users.doesUserExist("no.such.user"));
    assertEquals("admin", users.getUserProfile("admin").getUsername());
    try {
      users.getUserProfile("no.such.user");
      fail("an unknown user has no profile");
    } catch (InvalidUserException expected) {
    }
  }
}
