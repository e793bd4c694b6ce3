package com.torneno.common;

import com.torneno.common.encoding.Base64UrlSafe;
import com.google.common.base.Function;

import java.security.SecureRandom;

public class UniqueStringGenerator implements UniqueStringProvider {

  @Override
  public String get(final Function<String, Boolean> isValidFunction) {
    return generateUniqueString(isValidFunction);
  }

  @Override
  public String get(final Function<String, Boolean> isValidFunction, final String prefix) {
    return generateUniqueString(isValidFunction, prefix);
  }

  /** 
   * Generates a nodeUrlStub. Tries up to 10000 random stubs
   * until one is found to be valid through the <code>isValid</code>
   * function.
   * @param isValid function object that validates a generated stub
   * @deprecated Use get(final Function<String, Boolean> isValidFunction) instead
   * @return the generated stub, or an empty string if none was valid
   */
  @Deprecated
  public static String generateUniqueString(final Function<String,Boolean> isValid) {
    return generateUniqueString(isValid, "");
  }

  /** 
   * Generates a nodeUrlStub. Tries up to 10000 random stubs
   * until one is found to be valid through the <code>isValid</code>
   * function.
   * @param isValid function object that validates a generated stub
   * @param prefix prepended when checking if the stub is valid
   * @deprecated Use get(final Function<String, Boolean> isValidFunction, final String prefix) instead
   * @return the generated stub, or an empty string if none was valid
   */
  @Deprecated
  public static String generateUniqueString(final Function<String,Boolean> isValid, final String prefix) {
    // Each attempt draws 4 random bytes, which Base64 encodes as a short stub (4 bytes give 6
    // characters without padding, 8 with it).
    final SecureRandom random = new SecureRandom();
    for (int i = 0; i < 10000; i++) {
      final byte[] bytes = new byte[4];
      random.nextBytes(bytes);
      final Base64UrlSafe encoder = new Base64UrlSafe();
      // The prefix is part of the returned string as well as the checked one.
      final String stubCandidate = prefix + encoder.encode(bytes);
      // The first candidate the function accepts is returned; uniqueness rests wholly on isValid.
      if (isValid.apply(stubCandidate)) {
        return stubCandidate;
      }
    }
    // After 10000 rejected candidates the result is an empty string, not an exception, so callers
    // must check for it.
    return "";
  }
}
