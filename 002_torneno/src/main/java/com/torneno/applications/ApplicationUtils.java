package com.torneno.applications;

import com.torneno.suiteapi.common.exceptions.ErrorCode;

import java.util.Optional;
import java.util.regex.Pattern;

/**
 * The rules that an application's URL identifier and object prefix follow.
 */
public final class ApplicationUtils {

  // The URL identifier is one segment of the application's URL.
  private static final Pattern URL_IDENTIFIER = Pattern.compile("[A-Za-z0-9_-]+");
  // The prefix starts the names of the application's objects.
  private static final Pattern PREFIX = Pattern.compile("[A-Za-z][A-Za-z0-9_]*");
  private static final int MAX_PREFIX_LENGTH = 10;

  private ApplicationUtils() {
  }

  /**
   * @return whether the identifier can stand as a segment of the application's URL
   */
  public static boolean validateUrlIdentifier(String urlIdentifier) {
    // Null fails, and so does the empty string, because the pattern needs at least one character.
    return urlIdentifier != null && URL_IDENTIFIER.matcher(urlIdentifier).matches();
  }

  /**
   * @return the error of the prefix, or empty when the prefix is valid; an application may have
   *         no prefix
   */
  public static Optional<ErrorCode> validatePrefix(String prefix) {
    // Null or empty means no prefix, which is allowed.
    if (prefix == null || prefix.isEmpty()) {
      return Optional.empty();
    }
    // The prefix has at most 10 characters and starts with a letter: "HR_2" passes, while "2HR"
    // and the 11-character "ABCDEFGHIJK" fail.
    if (prefix.length() > MAX_PREFIX_LENGTH || !PREFIX.matcher(prefix).matches()) {
      return Optional.of(ErrorCode.APPLICATION_INVALID);
    }
    return Optional.empty();
  }
}
