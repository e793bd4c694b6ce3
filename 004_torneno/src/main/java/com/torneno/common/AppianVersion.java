package com.torneno.common;

/**
 * Version that can order numeric qualifiers by value, so a qualifier of 10 sorts after 9 when the
 * core numbers match.
 */
public class AppianVersion extends Version {

  public static final AppianVersion emptyVersion = new AppianVersion(0, 0, 0);
  public static final AppianVersion maxVersion = new AppianVersion(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);

  public AppianVersion(String version) {
    super(version);
  }

  public AppianVersion(int major, int minor, int micro) {
    super(major, minor, micro);
  }

  /**
   * Null or blank input yields the shared emptyVersion rather than failing, so callers never get
   * null back.
   */
  public static AppianVersion parseVersion(String version) {
    if (version == null) {
      return emptyVersion;
    }
    version = version.trim();
    if (version.length() == 0) {
      return emptyVersion;
    }
    return new AppianVersion(version);
  }

  public String getSemVer() {
    // The major number is dropped when it is zero, and an empty qualifier is written as 0.
    return new StringBuilder()
        .append(getMajor() > 0 ? getMajor() : "")
        .append(getMinor())
        .append(".")
        .append(getMicro())
        .append(".")
        .append(getQualifier().isEmpty() ? 0 : getQualifier())
        .toString();
  }

  /**
   * Compare qualifiers numerically when the major, minor and micro numbers are equal
   */
  @Override
  public int compareTo(Version o) {
    if (getMajor() == o.getMajor() &&
        getMinor() == o.getMinor() &&
        getMicro() == o.getMicro()) {
      // Only when both qualifiers parse as integers is the numeric order used; otherwise the base
      // comparison decides.
      try {
        Integer qv1 = Integer.parseInt(getQualifier());
        Integer qv2 = Integer.parseInt(o.getQualifier());
        return qv1.compareTo(qv2);
      }
      catch (NumberFormatException ignored) {
        // continue
      }
    }

    // if the core version numbers are not equal or the qualifiers are not numeric, use the default version
    // comparison
    return super.compareTo(o);
  }
}
