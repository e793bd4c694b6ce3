package com.torneno.ag.security;

import com.torneno.services.ServiceContext;
import com.torneno.suiteapi.common.ServiceLocator;
import com.torneno.suiteapi.common.exceptions.InvalidLoginException;
import com.torneno.suiteapi.common.exceptions.InvalidUserException;
import com.torneno.suiteapi.personalization.UserBase;
import com.torneno.suiteapi.personalization.UserProfile;

import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Checks a user's password against the one of the user's profile, as the sign-in does: the
 * profile keeps the password encoded by a password encoder.
 */
public class Authenticator {
  private final ServiceContext serviceContext;
  private final PasswordEncoder passwordEncoder;

  public Authenticator(ServiceContext serviceContext, PasswordEncoder passwordEncoder) {
    this.serviceContext = serviceContext;
    this.passwordEncoder = passwordEncoder;
  }

  /**
   * @return the user, when the user is active and the password is the user's
   * @throws InvalidLoginException otherwise
   */
  public UserProfile authenticateUser(String username, char[] password) throws InvalidLoginException {
    // The password reaches the encoder as a CharBuffer that wraps the array. Its characters are
    // not copied into a String first.
    UserProfile user;
    try {
      user = ServiceLocator.getUserProfileService(serviceContext).getUser(username);
    } catch (InvalidUserException e) {
      // An unknown username gets the same message as a wrong password, so the caller can't tell
      // the two apart.
      throw new InvalidLoginException("Invalid username or password");
    }
    byte[] kept = user.getUserPassword();
    // The checks run in this order so the encoder never gets a null password and is not called for
    // a user who isn't active. The kept bytes are read as UTF-8 text, as the encoder expects.
    if (kept == null || user.getStatus() != UserBase.STATUS_ACTIVE
        || !passwordEncoder.matches(CharBuffer.wrap(password), new String(kept, StandardCharsets.UTF_8))) {
      throw new InvalidLoginException("Invalid username or password");
    }
    return user;
  }
}
