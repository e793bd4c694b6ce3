package com.torneno.ag.security;

import com.torneno.ag.ExtendedUserProfileService;

/**
 * Gives the salt of this installation, which the personalization engine keeps. The first server
 * to ask for it when there is none makes one and has the engine keep it.
 */
public class SystemSaltProvider {
  private final ExtendedUserProfileService extendedUserProfileService;
  private final Sha1PrngSaltGenerator saltGenerator;
  /**
   * The field is volatile so a salt stored by one thread is seen by the others. It stays null
   * until the first successful call.
   */
  private volatile String systemSalt;

  public SystemSaltProvider(ExtendedUserProfileService extendedUserProfileService, Sha1PrngSaltGenerator saltGenerator) {
    this.extendedUserProfileService = extendedUserProfileService;
    this.saltGenerator = saltGenerator;
  }

  public String getSystemSalt() {
    // The field is read once into a local, so the null check and the return use the same value.
    String salt = systemSalt;
    if (salt == null) {
      salt = extendedUserProfileService.getSystemSalt();
      if (salt == null) {
        // another server may set one first: the engine answers with the salt in force
        salt = extendedUserProfileService.setSystemSalt(saltGenerator.generateSalt());
      }
      // The salt is cached only after the engine has answered. If a call throws, nothing is
      // stored, and the next call tries again.
      systemSalt = salt;
    }
    return salt;
  }
}
