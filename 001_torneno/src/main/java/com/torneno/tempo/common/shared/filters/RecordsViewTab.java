/*
 * Two record-list tabs that build both an API link URL and a navigation token made of the view,
 * type and search keys. Both tabs share the same link logic. Their tokens differ: ALL optionally
 * scopes to a record type, and SEARCH always embeds a type and a query. Lookups by name return
 * null on a miss, and lookups by suffix fall back to ALL.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

/**
 * View tabs of the records list. Tokens are represented as:
 *  view/all                       # all
 *  type/[type]/view/all           # all records of a type
 *  type/[type]/search/[query]     # search
 *
 */
public enum RecordsViewTab implements BaseRecordsViewTab {

  ALL("all", true),
  SEARCH("search",true);
  private static final char SEPARATOR = '-';
  private static final String SLASH = "/";

  private final String suffix;
  private final String name;
  private final boolean visible;

  RecordsViewTab(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    this.name = "filter-" + suffix;
  }

  public static RecordsViewTab getViewTab(String filter) {
    for (RecordsViewTab f : RecordsViewTab.values()) {
      if (f.name.equals(filter)) {
        return f;
      }
    }

    return null;
  }

  public static RecordsViewTab getViewTabBySuffix(String suffix) {
    for (RecordsViewTab f : RecordsViewTab.values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }

    return ALL;
  }

  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    String query;
    switch (this) {
      case ALL:
      case SEARCH:
        query = parameters.get(ViewTab.Parameter.QUERY);
        if (!Strings.isNullOrEmpty(query)) {
          // For both tabs a non-empty query is expanded into the record-type URL template;
          // otherwise the records API root is returned.
          return Constants.TempoUrls.RECORD_TYPE.expand(query);
        }
        return Constants.TempoUrls.RECORDS_API.expand();
      default:
        throw new IllegalArgumentException("Couldn't find a url for the filter " + this);
    }
  }

  @Override
  public String getToken(ImmutableMap<ViewTab.Parameter, String> parameters) {

    String type;
    // The fallback is "view/all" or "view/search", and it is returned whenever parameters is null.
    String fallbackToken = UrlKey.VIEW.getToken() + SLASH + suffix;
    if (parameters == null) {
      return fallbackToken;
    }

    type = parameters.get(ViewTab.Parameter.RECORD_TYPE);

    switch (this) {
      case ALL:
        if (Strings.isNullOrEmpty(type)) {
          return fallbackToken;
        }
        StringBuilder token = new StringBuilder();
        // ALL with record type "t" gives "type/t/view/all"; with no type it gives the fallback.
        token.append(UrlKey.TYPE.getToken()).append(SLASH).append(type).append(SLASH).append(UrlKey.VIEW.getToken())
            .append(SLASH).append(suffix);
        return token.toString();
      case SEARCH:
        // SEARCH checks neither the type nor the query, and StringBuilder appends a null as the
        // text "null". Type "t" with query "q" gives "type/t/search/q".
        String query = parameters.get(ViewTab.Parameter.QUERY);
        token = new StringBuilder();
        token.append(UrlKey.TYPE.getToken()).append(SLASH).append(type).append(SLASH).append(suffix)
            .append(SLASH).append(query);
        return token.toString();
      default:
        throw new IllegalArgumentException("Couldn't find a url for the filter " + this);
    }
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


  public String getRel() {
    return name;
  }

  @Override
  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public ViewTab[] getViewTabs() {
    return RecordsViewTab.values();
  }
}
