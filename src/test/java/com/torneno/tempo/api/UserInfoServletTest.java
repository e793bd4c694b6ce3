package com.torneno.tempo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.torneno.WebApp;

/**
 * The user servlet of the Tempo API (api/tempo/user/{username}/profile): a user's profile as
 * JSON, from the users engine.
 */
public class UserInfoServletTest {

  @Test
  public void profileOfAUserIsItsNamesAsJson() throws Exception {
    String json = WebApp.body("/api/tempo/user/admin/profile");
    assertTrue(json, json.contains("\"username\":\"admin\""));
    // "System" is admin's first name in the users engine.
    assertTrue(json, json.contains("\"firstName\":\"System\""));
  }

  @Test
  public void avatarOfAUserWithoutPhotoIsNotFound() throws Exception {
    // Admin has no photo, so the avatar is 404 rather than a default image.
    assertEquals(404, WebApp.get("/api/tempo/user/admin/avatar"));
  }

  @Test
  public void profileOfAnUnknownUserIsNotFound() throws Exception {
    // An unknown username is 404, not an empty profile.
    assertEquals(404, WebApp.get("/api/tempo/user/no-such-user/profile"));
  }
}
