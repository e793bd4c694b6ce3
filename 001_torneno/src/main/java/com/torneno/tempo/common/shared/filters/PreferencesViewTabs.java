/*
 * The single preferences tab links to a bare "#" anchor, optionally followed by an ids parameter.
 * Lookups by "filter-" name return null on a miss, and lookups by suffix fall back to NEWS.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.google.common.base.CharMatcher;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

public enum PreferencesViewTabs implements ViewTab {

  NEWS("news", true);

  public static final char SEPARATOR = '-';
  private final String suffix;
  private final String name;
  private final boolean visible;

  PreferencesViewTabs(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    this.name = "filter-" + suffix;
  }

  public static PreferencesViewTabs getViewTab(String filter) {
    for (PreferencesViewTabs f : PreferencesViewTabs.values()) {
      if (f.name.equals(filter)) {
        return f;
      }
    }

    return null;
  }

  public static PreferencesViewTabs getViewTabBySuffix(String suffix) {
    for (PreferencesViewTabs f : PreferencesViewTabs.values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }

    return NEWS;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {

    // The URL starts as "#" and never contains "?", so a query always adds "?": "a,b" gives "#?"
    // followed by the ids parameter, "=" and "a,b".
    String url = "#";
    switch (this) {
      case NEWS:
        url = "#";
        break;
      default:
        break;
    }

    String query = parameters.get(ViewTab.Parameter.QUERY);
    // A null, empty or whitespace-only query leaves just "#".
    if (!CharMatcher.WHITESPACE.matchesAllOf(Strings.nullToEmpty(query))) {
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
  public boolean isVisible(){
    return this.visible;
  }

  @Override
  public ViewTab[] getViewTabs(){
    return PreferencesViewTabs.values();
  }

}
