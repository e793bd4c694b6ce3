package com.torneno.common.util;

import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility to translate internal names to more user friendly names for the UI.
 * <pre>
 * EXAMPLES
 *  helloWorld           ->  Hello World
 *  taskNumber           ->  Task Number
 *  V25_Product_Name     ->  V25 Product Name
 *  CORRESPONDENT_ID     ->  Correspondent Id
 * </pre>
 */
public final class FormBuilderPrettyPrintUtil {
  private FormBuilderPrettyPrintUtil() {
  }

  // Look for names that start with uppercase letters, an underscore, and then some non-empty stuff.
  private static final Pattern STARTS_WITH_APP_PREFIX = Pattern.compile("[A-Z]+[_].+");

  // Look for camel case names (taskNumber, etc.)  Any alpha-numeric string will do.
  private static final Pattern PSEUDO_CAMEL_CASE = Pattern.compile("[a-zA-Z0-9]*");

  // Look for UNDERSCORE_SEPARATED names. Any alpha-numeric string with underscores will do.
  private static final Pattern UNDERSCORE_SEPARATED_PATTERN = Pattern.compile("[a-zA-Z0-9_]*");

  // Helper pattern.
  private static final Pattern ALL_CAPS_AND_UNDERSCORES = Pattern.compile("[A-Z_]+");

  // Some useful constants
  private static final String SPACE = " ";

  /**
   * Converts name to come up with a more user-friendly name to display in UI. If the name to pretty print
   * is null, empty or blank it is returned unchanged.
   *
   * @param nameToPrettyPrint String to translate.
   * @return String Translated name.
   */
  public static String prettyPrint(String nameToPrettyPrint) {
    return prettyPrint(nameToPrettyPrint, false);
  }

  /**
   * Converts name to come up with a more user-friendly name to display in UI. If the name to pretty print
   * is null, empty or blank it is returned unchanged.
   *
   * @param nameToPrettyPrint      String to translate.
   * @param stripAppPrefix Should the method drop a leading uppercase prefix ending in '_'? The prefix is kept
   *                       when the rest of the name consists only of uppercase letters and underscores.
   * @return String Translated name.
   */
  public static String prettyPrint(String nameToPrettyPrint, boolean stripAppPrefix) {

    if (StringUtils.isBlank(nameToPrettyPrint)) {
      return nameToPrettyPrint;
    }

    // Prefix stripping applies only to names like V25_Product_Name, giving "Product Name";
    // CORRESPONDENT_ID keeps its prefix because the rest is all capitals.
    if (stripAppPrefix && STARTS_WITH_APP_PREFIX.matcher(nameToPrettyPrint).matches()) {
      int indexOfUnderScore = nameToPrettyPrint.indexOf('_');
      String remainingStringPart = nameToPrettyPrint.substring(indexOfUnderScore + 1);
      // keep the prefix when the rest is only uppercase letters and underscores
      if (!ALL_CAPS_AND_UNDERSCORES.matcher(remainingStringPart).matches()) {
        // Recurses with stripping off, so only one prefix is ever removed.
        return prettyPrint(remainingStringPart);
      }
    }

    // Names without underscores are checked first; a name matching neither pattern, e.g. one
    // containing a dot, is returned as is.
    if (PSEUDO_CAMEL_CASE.matcher(nameToPrettyPrint).matches()) {
      return camelCaseToTitleCase(nameToPrettyPrint);
    } else if (UNDERSCORE_SEPARATED_PATTERN.matcher(nameToPrettyPrint).matches()) {
      return underScorePatternToTitleCase(nameToPrettyPrint);
    }

    return nameToPrettyPrint;

  }

  private static String camelCaseToTitleCase (String nameToPrettyPrint) {
    StringBuilder titleCaseBuilder = new StringBuilder();

    // pretend the previous letter was capitalized, then 'next' will always be capped
    boolean previousLetterWasCapitalized = true;
    boolean caseChanged;

    for (int currentLetterIndex = 0; currentLetterIndex < nameToPrettyPrint.length(); currentLetterIndex++) {
      char currentLetter = nameToPrettyPrint.charAt(currentLetterIndex);
      // The first character always opens a word, even when it is lowercase, so helloWorld becomes
      // "Hello World".
      if (Character.isUpperCase(currentLetter) || titleCaseBuilder.length() == 0) {
        caseChanged = true;
        // Start a new word when the previous letter was not capitalized or the next letter is lowercase,
        // so that runs of capitals (abbreviations) stay together.
        if (!previousLetterWasCapitalized || isNextLetterLowerCase(nameToPrettyPrint, currentLetterIndex)) {
          titleCaseBuilder.append(SPACE);
        }
        titleCaseBuilder.append(Character.toUpperCase(currentLetter));
      } else {
        titleCaseBuilder.append(currentLetter);
        caseChanged = false;
      }

      previousLetterWasCapitalized = caseChanged;
    }

    // Trim removes the leading space added before the first word.
    return titleCaseBuilder.toString().trim();
  }

  private static boolean isNextLetterLowerCase (String nameToPrettyPrint, int currentLetterIndex) {
    // The last index has no next letter, so it counts as not lowercase.
    if (StringUtils.isBlank(nameToPrettyPrint) || currentLetterIndex < 0 || currentLetterIndex >= nameToPrettyPrint.length() - 1) {
      return false;
    }

    char nextLetter = nameToPrettyPrint.charAt(currentLetterIndex + 1);
    return Character.isLowerCase(nextLetter);
  }

  private static String underScorePatternToTitleCase (String nameToPrettyPrint) {
    StringBuilder titleCaseBuilder = new StringBuilder();

    // A name made only of underscores splits into an empty array and is returned unchanged.
    String[] split = nameToPrettyPrint.split("_");

    // Abort if something went wrong - return original name
    if (split.length == 0) {
      return nameToPrettyPrint;
    }

    // Empty pieces from doubled or leading underscores are skipped, so A__B gives "A B".
    for (String s : split) {
      String word = s.toLowerCase();
      if (StringUtils.isNotBlank(word)) {
        titleCaseBuilder.append(StringUtils.capitalize(word));
        titleCaseBuilder.append(SPACE);
      }
    }
    // delete last element, which is a space
    titleCaseBuilder.deleteCharAt(titleCaseBuilder.length() - 1);

    return titleCaseBuilder.toString();
  }
}
