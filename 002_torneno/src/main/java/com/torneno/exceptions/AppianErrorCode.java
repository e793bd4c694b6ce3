/*
 * Represents an error code string such as "APNX-1-0002-00A", packed into one int as 4 bits of
 * namespace, 16 bits of category and 12 bits of detail. The constructors that take a string parse
 * it and register the instance in a static map keyed by that exact string; a string already
 * registered fails with InvalidErrorCode. toErrorCode looks instances up by the string. toString
 * rebuilds an uppercase form, and equality and hashing use only the packed int.
 */
package com.torneno.exceptions;

import com.torneno.suiteapi.common.exceptions.AppianErrorCodeFormatter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AppianErrorCode implements Serializable {

  /**
   * Keys are the strings exactly as given, so "APNX-1-000a-001" and "APNX-1-000A-001" are separate
   * keys although they parse to the same int and compare equal.
   */
  private static final Map<String, AppianErrorCode> codes = new HashMap<String, AppianErrorCode>();
  private static final String PREFIX = "APNX";
  private static final String REG_EX = "([0-9a-fA-F]";

  /**
   * Example: 0x1000200A has namespace 0x1, category 0x0002 and detail 0x00A.
   */
  private static final int NAMESPACE = 0xf0000000;
  private static final int NAMESPACE_SHIFT = 28;

  private static final int CATEGORY = 0x0ffff000;
  private static final int CATEGORY_SHIFT = 12;

  private static final int DETAIL = 0x00000fff;

  private int code;
  private boolean hasTitle;

  /**
   * Leaves code at -1 and registers nothing; since -1 has every bit set, toString gives
   * "APNX-F-FFFF-FFF".
   */
  protected AppianErrorCode() {
    this.code = -1;
  }

  protected AppianErrorCode(final String code) throws InvalidErrorCode {
    this(code, false);
  }

  /**
   * fromString runs before the duplicate check, so a malformed string fails even when it is not
   * yet registered.
   */
  protected AppianErrorCode(final String code, final boolean hasTitle) throws InvalidErrorCode {
    this.code = fromString(code);
    this.hasTitle = hasTitle;
    if (codes.containsKey(code)) {
      throw new InvalidErrorCode(code);
    } else {
      codes.put(code, this);
    }
  }

  public final boolean hasTitle() {
    return this.hasTitle;
  }

  /**
   * Example: "APNX-1-0002-00A" splits into four pieces, and "1" + "0002" + "00A" = "1000200A"
   * parsed in base 16 is 0x1000200A. Parsing as a long and casting lets namespace digits 8 to F
   * through; those become negative ints.
   */
  private static int fromString(final String code) throws InvalidErrorCode {
    try {
      if (code == null) {
        throw new InvalidErrorCode("No error code provided");
      }else{
        String[] pieces = code.split("-");
        if (!matchesErrorCodePattern(pieces)) {
          throw new InvalidErrorCode(code);
        } else {
          return (int) Long.parseLong(
            (String) pieces[1] + (String) pieces[2] + (String) pieces[3],
            0x10);
        }
      }
    } catch (Exception ex) {
      // InvalidErrorCode extends Error, so the ones thrown above pass through this catch
      // unchanged; only other exceptions are wrapped.
      throw new InvalidErrorCode(ex);
    }
  }

  public static AppianErrorCode toErrorCode(final String code) {
    return codes.get(code);
  }

  public int getNamespace() {
    // The unsigned shift keeps namespaces 8 to F positive even though the packed int is negative.
    return (code & NAMESPACE) >>> NAMESPACE_SHIFT;
  }

  public int getCategory() {
    return (code & CATEGORY) >>> CATEGORY_SHIFT;
  }

  public int getDetail() {
    return (code & DETAIL);
  }

  /**
   * Pads with leading zeros up to the given width; a longer value is appended whole, not
   * truncated.
   */
  private static void appendHex(final StringBuilder sb, final int number, int digits) {
    String value = Integer.toHexString(number).toUpperCase();

    for (int i = 0; i < digits - value.length(); i++) {
      sb.append('0');
    }
    sb.append(value);
  }

  public boolean equals(final Object other) {
    if (!(other instanceof AppianErrorCode)) {
      return false;
    } else {
      return ((AppianErrorCode) other).code == this.code;
    }
  }

  public int hashCode() {
    return code;
  }

  public String toString() {
    // The extra 11 characters are three dashes plus 1, 4 and 3 hex digits.
    StringBuilder sb = new StringBuilder(PREFIX.length() + 11);

    sb.append(PREFIX).append("-");
    appendHex(sb, getNamespace(), 1);
    sb.append("-");
    appendHex(sb, getCategory(), 4);
    sb.append("-");
    appendHex(sb, getDetail(), 3);

    return sb.toString();
  }

  private static boolean matchesErrorCodePattern(final String[] pieces) {
    // String.matches needs the whole piece to match, so the namespace must be exactly one hex
    // digit, and the prefix comparison is case-sensitive.
    return (pieces.length == 4) &&
        ((String) pieces[0]).equals(PREFIX) &&
        ((String) pieces[1]).matches("([0-9a-fA-F])") &&
        ((String) pieces[2]).matches("([0-9a-fA-F]{4})") &&
        ((String) pieces[3]).matches("([0-9a-fA-F]{3})");
  }

  protected static class InvalidErrorCode extends Error {
    public InvalidErrorCode(final Throwable cause) {
      super("invalid format", cause);
    }

    public InvalidErrorCode(final String code) {
      super("invalid format or already declared: " + code);
    }

    public InvalidErrorCode(final int code) {
      super("already declared: " + Integer.toHexString(code));
    }

    public String toString() {
      return super.toString();
    }
  }

  /**
   * Formatting is left entirely to the callback, which receives this code and the arguments.
   */
  public String getMessage(AppianErrorCodeFormatter callback, Object... arguments) {
    return callback.format(this, arguments);
  }

  public String getTitle(AppianErrorCodeTitleFormatter callback, Object... arguments) {
    return callback.formatTitle(this, arguments);
  }

  public String getMessageWithCode(AppianErrorCodeFormatter callback, Object... arguments) {
    return getMessage(callback, arguments) + " (" + toString() + ")";
  }
}
