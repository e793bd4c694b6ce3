/*
 * Turns foreign attribute strings into typed values, one at a time through convert or as
 * whitespace-separated lists through convertToList. Shared instances cover String, Boolean,
 * Integer and Long, and EnumForeignAttributeConverter matches enum constant names with a fallback
 * default.
 */
package com.torneno.type.cdt.value;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

public abstract class ForeignAttributeConverter<T> {
  public static final ForeignAttributeConverter<String> STRING = new ForeignAttributeConverter<String>() {
    @Override public String convert(final String value) {
      return value;
    }
  };

  public static final ForeignAttributeConverter<Boolean> BOOLEAN = new ForeignAttributeConverter<Boolean>() {
    @Override public Boolean convert(final String value) {
      // Only "true" in any letter case gives true; null, empty or any other text gives false.
      return Boolean.parseBoolean(value);
    }
  };

  public static final ForeignAttributeConverter<Integer> INTEGER = new ForeignAttributeConverter<Integer>() {
    @Override public Integer convert(final String value) {
      try {
        // parseInt also throws NumberFormatException on null, so both a missing value and text
        // like "12a" become null.
        return Integer.parseInt(value);
      } catch (final NumberFormatException ignore) {
        return null;
      }
    }
  };

  public static final ForeignAttributeConverter<Long> LONG = new ForeignAttributeConverter<Long>() {
    @Override public Long convert(final String value) {
      try {
        return Long.parseLong(value);
      } catch (final NumberFormatException ignore) {
        return null;
      }
    }
  };

  /**
   * Converts enum values
   */
  public static final class EnumForeignAttributeConverter<E extends Enum<E>> extends ForeignAttributeConverter<E> {
    private final E[] possibles;
    private final E defaultValue;

    public EnumForeignAttributeConverter(E[] possibles, E defaultValue) {
      this.defaultValue = defaultValue;
      this.possibles = possibles;
    }

    @Override public E convert(final String value) {
      return getEnumValue(value, defaultValue, possibles);
    }

    @VisibleForTesting public static final <T extends Enum<T>> T getEnumValue(final String value, final T defaultValue, final T[] possibles) {
      T found = defaultValue;
      if (!Strings.isNullOrEmpty(value)) {
        for (final T possible : possibles) {
          // Matching is exact and case-sensitive against name(), so "red" does not match RED and
          // yields defaultValue.
          if (value.equals(possible.name())) {
            found = possible;
            break;
          }
        }
      }
      return found;
    }
  }

  public abstract T convert(final String string);

  public final List<T> convertToList(final String value) {
    // Null or empty input yields an empty list rather than a list holding one converted null.
    if (Strings.isNullOrEmpty(value)) return Collections.<T>emptyList();
    final String[] ar = tokenize(value);
    final List<T> readOnly = Lists.newArrayListWithExpectedSize(ar.length);
    for (final String a : ar) {
      readOnly.add(convert(a));
    }
    return Collections.unmodifiableList(readOnly);
  }

  private String[] tokenize(final String value) {
    // The value is trimmed before splitting, so " 1  x 3 " with INTEGER gives [1, null, 3]; an
    // all-blank string trims to "" and yields one empty token.
    return value.trim().split("\\s+");
  }
}
