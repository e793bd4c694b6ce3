/*
 * Models one settings tab as a fixed URL plus a link rel string, and maps that rel to a short tab
 * name through the nested Tabs enum. Tabs matches a rel by prefix against each constant's LinkRel
 * and falls back to REGIONAL when neither rel nor name matches. getSuffix checks NEWS, PASSWORD,
 * CREDENTIALS and then REGIONAL, and returns the first tab name that matches. Equality and hashing
 * use both url and rel.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.google.common.base.Objects;
import com.google.common.collect.ImmutableMap;

public class SettingsViewTab implements ViewTab {
  public enum Tabs {
    REGIONAL(Constants.LinkRel.REGIONAL_VIEW_TAB, "regional"),
    NEWS(Constants.LinkRel.SUBSCRIPTION_SETTINGS, "news"),
    PASSWORD(Constants.LinkRel.PASSWORD_VIEW_TAB, "password"),
    CREDENTIALS(Constants.LinkRel.CREDENTIALS_VIEW_TAB, "credentials");

    private final Constants.LinkRel rel;
    private final String tabName;

    Tabs(Constants.LinkRel rel, String tabName) {
      this.rel = rel;
      this.tabName = tabName;
    }

    public Constants.LinkRel getRel() { return rel; }
    public String getTabName() { return tabName; }

    public boolean isMatchingRel(String stringRel) {
      // This is a prefix test, so a rel with extra trailing text after the LinkRel's string form
      // still matches; a null rel never does.
      return stringRel != null && stringRel.startsWith(rel.toString());
    }

    public boolean isMatchingTabName(String tabName) {
      return tabName != null && tabName.equals(this.tabName);
    }

    /**
     * Constants are tried in declaration order and the first match wins.
     */
    public static Tabs getTabByRel(String stringRel) {
      for (Tabs tab : Tabs.values()) {
        if (tab.isMatchingRel(stringRel)) {
          return tab;
        }
      }
      // An unknown or null rel yields REGIONAL rather than null, so callers cannot tell a miss
      // from a real regional rel.
      return REGIONAL;
    }

    public static Tabs getTabByName(String tabName) {
      for (Tabs tab : Tabs.values()) {
        if (tab.isMatchingTabName(tabName)) {
          return tab;
        }
      }
      return REGIONAL;
    }
  }

  private final String url;
  private final String rel;

  public SettingsViewTab(String restLinkToTab, String rel) {
    this.url = restLinkToTab;
    this.rel = rel;
  }

  @Override
  public ViewTab[] getViewTabs() {
    // This tab has no list of sibling tabs, so callers must not ask it for one.
    throw new UnsupportedOperationException("Static views not supported for settings");
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    // The parameters are ignored, so the result is always the URL given to the constructor.
    return url;
  }

  @Override
  public String getRel() {
    return rel;
  }

  @Override
  public String getSuffix() {
    if (Tabs.NEWS.isMatchingRel(rel)) {
      return Tabs.NEWS.getTabName();
    }
    if (Tabs.PASSWORD.isMatchingRel(rel)) {
      return Tabs.PASSWORD.getTabName();
    }
    if (Tabs.CREDENTIALS.isMatchingRel(rel)) {
      return Tabs.CREDENTIALS.getTabName();
    }
    if (Tabs.REGIONAL.isMatchingRel(rel)) {
      return Tabs.REGIONAL.getTabName();
    }
    // Unlike getTabByRel, an unmatched rel gives an empty suffix here rather than the regional
    // name.
    return "";
  }

  public static ViewTab getViewTab(String rel) {
    return null;
  }

  @Override
  public boolean equals(Object that) {
    if (that instanceof SettingsViewTab) {
      // Objects.equal treats two nulls as equal, so tabs with null url or rel compare without
      // throwing.
      return Objects.equal(this.url, ((SettingsViewTab) that).url) &&
          Objects.equal(this.rel, ((SettingsViewTab) that).rel);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(
        this.url,
        this.rel);
  }
}
