/*
 * Parses and holds a dotted version made of major, minor and micro numbers and an optional
 * qualifier. Malformed text and negative numbers are rejected with IllegalArgumentException.
 * Comparison, equality and hashing all use the same four parts, so equal versions compare as zero.
 * Missing parts count as zero or empty, so "7" equals "7.0.0".
 */
package com.torneno.common;

import java.util.StringTokenizer;

/**
 * A version "major.minor.micro.qualifier" (e.g. "7.4.0.beta"); the minor, micro and qualifier
 * parts may be left out. Versions order by major, minor and micro number, then by qualifier text.
 */
public class Version implements Comparable<Version> {

  private static final String SEPARATOR = ".";

  private final int major;
  private final int minor;
  private final int micro;
  private final String qualifier;

  public Version(int major, int minor, int micro) {
    this(major, minor, micro, null);
  }

  public Version(int major, int minor, int micro, String qualifier) {
    this.major = major;
    this.minor = minor;
    this.micro = micro;
    // Null becomes empty, so comparing and hashing need no null checks. This also makes "7.4.0"
    // sort before "7.4.0.beta".
    this.qualifier = qualifier == null ? "" : qualifier;
    validate();
  }

  /**
   * @throws IllegalArgumentException if the text is no version
   */
  public Version(String version) {
    int maj = 0;
    int min = 0;
    int mic = 0;
    String qual = "";
    try {
      // Separators are returned as tokens, so each bare nextToken() skips one dot. Input such as
      // "7." or "7..1" then fails with NoSuchElementException or NumberFormatException, and both
      // become IllegalArgumentException.
      StringTokenizer st = new StringTokenizer(version, SEPARATOR, true);
      maj = Integer.parseInt(st.nextToken());
      if (st.hasMoreTokens()) {
        st.nextToken();
        min = Integer.parseInt(st.nextToken());
        if (st.hasMoreTokens()) {
          st.nextToken();
          mic = Integer.parseInt(st.nextToken());
          if (st.hasMoreTokens()) {
            st.nextToken();
            // An empty delimiter set returns the whole rest of the text as the qualifier, dots
            // included, so "7.4.0.beta.2" gives "beta.2".
            qual = st.nextToken("");
            if (st.hasMoreTokens()) {
              throw new IllegalArgumentException("invalid version: " + version);
            }
          }
        }
      }
    } catch (java.util.NoSuchElementException e) {
      throw new IllegalArgumentException("invalid version: " + version, e);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("invalid version: " + version, e);
    }
    this.major = maj;
    this.minor = min;
    this.micro = mic;
    this.qualifier = qual;
    validate();
  }

  /**
   * parseInt accepts a sign, so input such as "-1.2" gets past parsing and must be rejected here.
   */
  private void validate() {
    if (major < 0 || minor < 0 || micro < 0) {
      throw new IllegalArgumentException("negative number in version " + this);
    }
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public int getMicro() {
    return micro;
  }

  public String getQualifier() {
    return qualifier;
  }

  @Override
  public int compareTo(Version other) {
    if (other == this) {
      return 0;
    }
    int result = Integer.compare(major, other.major);
    if (result != 0) {
      return result;
    }
    result = Integer.compare(minor, other.minor);
    if (result != 0) {
      return result;
    }
    result = Integer.compare(micro, other.micro);
    if (result != 0) {
      return result;
    }
    return qualifier.compareTo(other.qualifier);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Version)) {
      return false;
    }
    Version other = (Version) o;
    return major == other.major && minor == other.minor && micro == other.micro
        && qualifier.equals(other.qualifier);
  }

  @Override
  public int hashCode() {
    return ((major * 31 + minor) * 31 + micro) * 31 + qualifier.hashCode();
  }

  @Override
  public String toString() {
    // All three numbers are always printed, so a version parsed from "7" prints as "7.0.0".
    String base = major + SEPARATOR + minor + SEPARATOR + micro;
    return qualifier.isEmpty() ? base : base + SEPARATOR + qualifier;
  }
}
