package com.torneno.common.util;

import java.util.regex.Pattern;

public final class ToSnakeCaseUtil {
  private ToSnakeCaseUtil() {
  }

  private static final Pattern SPACING_CHARACTERS = Pattern.compile("[-_\\s]");

  /**
   * Converts given camel case and/or whitespace separated string to snake case string.
   * This code assumes that camel case names start with lower case letter.
   * @param stringToChange string to change to snake case
   * @return converted string
   */
  public static String toSnakeCase(String stringToChange) {
    StringBuilder snakeCaseBuilder = new StringBuilder();

    // pretend prev char was space, because we don't want '_' at the beginning of a string
    char lastChar = ' ';
    // Throws on null input.
    for (int i = 0; i < stringToChange.length(); i++) {
      char currentChar = stringToChange.charAt(i);
      if (isSpacingChar(currentChar)) {
        // if blank, dash or underscore then add underscore but only once if there's more than one in a row
        if (!isSpacingChar(lastChar)) {
          snakeCaseBuilder.append('_');
        }
      } else if (Character.isUpperCase(currentChar)) {
        // if char is an uppercase character then add underscore symbol only if previous character
        // is not already an underscore. This would prevent duplicated DOUBLE UNDERSCORE symbol
        //and prevent wrongly parsing Upper case abbreviations
        // ie. WORK LOG would parse to WORK_LOG, not WORK_L_O_G
        if (!isSpacingChar(lastChar) && !Character.isUpperCase(lastChar)) {
          snakeCaseBuilder.append('_');
        }
        snakeCaseBuilder.append(currentChar);
      } else if (Character.isLowerCase(currentChar)) {
        snakeCaseBuilder.append(Character.toUpperCase(currentChar));
      } else {
        // Digits and other characters pass through unchanged and never start a new word.
        snakeCaseBuilder.append(currentChar);
      }
      lastChar = currentChar;
    }

    String result = snakeCaseBuilder.toString();
    // if camelCase ends with space or whitespace, then remove last underscore after converting to snake case
    if (!result.isEmpty() && result.charAt(result.length() - 1) == '_') {
      result = result.substring(0, result.length() - 1);
    }
    return result;
  }

  /**
   * Identifies if character is a dash, underscore or blank space i.e. a character separating two words.
   * @param c Possibly spacing character
   * @return true if c is a spacing character else false
   */
  public static Boolean isSpacingChar(char c) {
    // Matches a single dash, underscore or whitespace character.
    return SPACING_CHARACTERS.matcher(c + "").matches();
  }
}
