/*
 * Two tabs over the available actions: each builds its link URL and can be resolved from its
 * "filter-" name or its bare suffix. Both tabs start from the available-actions URL. FAVORITES
 * adds a favorite flag, and either tab appends a non-blank query as the ids parameter.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.google.common.base.CharMatcher;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * View tabs of the available actions: all actions, or only favorites.
 * A non-blank query is appended to the link as the ids parameter.
 *
 */
public enum ActionViewTabs implements ViewTab {

  HOME("all", true),
  FAVORITES("starred", true);

  public static final char SEPARATOR = '-';
  private final String suffix;
  private final String name;
  private final boolean visible;

  ActionViewTabs(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    // The name is "filter-" plus the suffix, e.g. FAVORITES gives "filter-starred"; getViewTab,
    // toString and getRel all use it.
    this.name = "filter-" + suffix;
  }

  public static ActionViewTabs getViewTab(String filter) {
    for (ActionViewTabs f : ActionViewTabs.values()) {
      if (f.name.equals(filter)) {
        return f;
      }
    }

    return null;
  }

  public static ActionViewTabs getViewTabBySuffix(String suffix) {
    for (ActionViewTabs f : ActionViewTabs.values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }

    // An unknown suffix falls back to HOME rather than null; a null suffix throws because equals
    // is called on it.
    return HOME;
  }


  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    String url = "";
    switch (this) {
      case HOME:
        url = Constants.TempoUrls.AVAILABLE_ACTIONS.expand("");
        break;
      case FAVORITES:
        url = Constants.TempoUrls.AVAILABLE_ACTIONS.expand("") + "?" + Constants.Params.FAVORITE.getParam() + "=true";
        break;
      default:
        break;
    }

    String query = parameters.get(ViewTab.Parameter.QUERY);
    // Null counts as empty, so only a query with at least one non-whitespace character is added.
    // The separator follows the URL so far: FAVORITES already holds "?" and gets "&", HOME gets
    // "?".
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
    // Unlike the lookup in getViewTabBySuffix, this prefixes "view/", so matchesSuffix("view/all")
    // is true for HOME while matchesSuffix("all") is false.
    return "view/" + suffix;
  }

  public String getRel() {
    return name;
  }

  @Override
  public boolean isVisible(){
    return this.visible;
  }

  @Override
  public ViewTab[] getViewTabs(){
    return ActionViewTabs.values();
  }

}
