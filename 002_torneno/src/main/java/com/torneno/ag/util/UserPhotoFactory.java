/*
 * Builds a photo handle for a username over the provider's content service.
 */
package com.torneno.ag.util;

import com.torneno.common.config.LegacyServiceProvider;

/**
 * Gives the photo of a user by username.
 */
public class UserPhotoFactory {

  private final LegacyServiceProvider legacyServiceProvider;

  public UserPhotoFactory(LegacyServiceProvider legacyServiceProvider) {
    this.legacyServiceProvider = legacyServiceProvider;
  }

  public UserPhoto get(String username) {
    // The content service is looked up again on every call rather than kept in a field.
    return new UserPhoto(username, legacyServiceProvider.getContentService());
  }
}
