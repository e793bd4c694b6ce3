package com.torneno.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public final class ToCamelCaseUtil {

  private static final String SPACING_CHARACTERS_REGEX = "[-_\\s]";

  private ToCamelCaseUtil() {}

  /**
   * Builds a camelCase string from the given string.
   * Spacing characters are defined as whitespace, hyphen, and underscore.
   * i.e. "FOO ", "-foo-bar-","foo_bar_element" -> "foo", "fooBar", "fooBarElement"
   *  "BAR", "-bar_element " -> "bar", "barElement"
   *  etc
   * @param stringToChange
   * @return a string that is camelCase
   */
  public static String toCamelCase(String stringToChange) {
    // Copied into an ArrayList because the list from Arrays.asList is fixed-size, and removing
    // empty words from it would throw. Leading separators give empty words: "-foo-bar-" splits to
    // ["", "foo", "bar"].
    return toCamelCase(new ArrayList<>(Arrays.asList(stringToChange.split(SPACING_CHARACTERS_REGEX))));
  }

  /**
   * Builds a camelCase string from the given words.
   * Items in the list indicate "word" boundaries; empty items are removed from the list.
   * i.e. ["FOO", "bar", "element"] -> "fooBarElement"
   * @param words
   * @return a string that is camelCase, or an empty string if there are no words
   */
  public static String toCamelCase(List<String> words) {

    // This changes the caller's list: every exact "" entry is removed in place, while blank
    // entries such as " " stay.
    removeAllEmptyValues(words);

    if (words == null || words.isEmpty()) {
      return StringUtils.EMPTY;
    }

    StringBuilder camelCaseBuilder = new StringBuilder();
    String first = words.get(0).toLowerCase();
    camelCaseBuilder.append(first);
    for (int i = 1; i < words.size(); i++) {
      camelCaseBuilder.append(StringUtils.capitalize(words.get(i).toLowerCase()));
    }
    return camelCaseBuilder.toString();
  }

  private static void removeAllEmptyValues(List<String> values) {
    if (values == null || values.isEmpty()) {
      return;
    }
    while (values.contains(StringUtils.EMPTY)) {
      values.remove(StringUtils.EMPTY);
    }
  }

}
