/*
 * Lists user profile tabs as a ViewTab enum, with ABOUT as its only constant. Each constant's name
 * is PREFIX, a dash and its suffix, and serves as both rel and toString. getLinkUrl builds the
 * user feed URL from USERNAME and appends an ids parameter when QUERY has visible text.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.google.common.base.CharMatcher;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

public enum UserProfileViewTabs implements ViewTab {
  ABOUT("about", true);

  private static final char SEPARATOR = '-';

  private final String suffix;
  private final String name;
  private final boolean visible;

  UserProfileViewTabs(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    // Appending a char to a String adds that character, so ABOUT gets the name "filter-about".
    this.name = PREFIX + SEPARATOR + suffix;
  }

  public static UserProfileViewTabs getViewTab(String filter) {
    for (UserProfileViewTabs f : values()) {
      if (f.name.equals(filter)) {
        return f;
      }
    }
    // A name match must be exact, and a miss gives null, whereas getViewTabBySuffix falls back to
    // ABOUT.
    return null;
  }

  public static UserProfileViewTabs getViewTabBySuffix(String suffix) {
    for (UserProfileViewTabs f : values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }
    return ABOUT;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    // The URL stays "#" when no USERNAME is supplied.
    String url = "#";

    switch (this) {
      case ABOUT:
        if (parameters.containsKey(Parameter.USERNAME)) {
          url = Constants.TempoUrls.USER_FEED_API.expand(parameters.get(Parameter.USERNAME));
        }
        break;
    }
    String query = parameters.get(Parameter.QUERY);

    // nullToEmpty turns a missing QUERY into "", and matchesAllOf is true for "", so null, empty
    // and whitespace-only queries add nothing.
    if (!CharMatcher.WHITESPACE.matchesAllOf(Strings.nullToEmpty(query))) {
      // Picks "&" if the URL already has a query string, so "#" with query 12 becomes "#?"
      // followed by the ids param name and "=12".
      if (url.contains("?")) {
        url += "&";
      } else {
        url += "?";
      }

      url += Constants.Params.IDS.getParam() + "=" + query;
    }
    return url;
  }

  @Override
  public String toString() {
    return name;
  }

  public boolean matchesSuffix(String suffix) {
    return Objects.equal(suffix, getSuffix());
  }

  @Override
  public String getSuffix() {
    return suffix;
  }

  @Override
  public String getRel() {
    return name;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public ViewTab[] getViewTabs() {
    return UserProfileViewTabs.values();
  }
}
