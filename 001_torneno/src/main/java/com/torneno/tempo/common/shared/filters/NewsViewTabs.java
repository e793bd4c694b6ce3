/*
 * Six news-feed tabs that each build a feed API URL and resolve from a "filter-" name or a suffix,
 * returning null when nothing matches. Most tabs share BASE_NEWS_FEED, which already carries the
 * category and menu-item parameters and ends with "&". Each tab then appends its own filter
 * parameters. validQuery checks the caller's query and joins it on. SEARCH builds from the feed
 * API root instead and is the only hidden tab.
 */
package com.torneno.tempo.common.shared.filters;

import com.torneno.tempo.common.Constants;
import com.torneno.tempo.common.FeedEntryCategory;
import com.torneno.tempo.common.SortBy;
import com.torneno.tempo.common.SubscriptionStatus;
import com.torneno.tempo.common.TempoUris;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Iterables;

import java.util.Set;

/**
 * View tabs of the news feed, identified by their suffix:
 *  all
 *  updates
 *  participating
 *  kudos
 *  starred
 *  search (not visible)
 *
 */
public enum NewsViewTabs implements ViewTab {

  /**
   * SEARCH is declared first, so lookups scan it first.
   */
  SEARCH("search", false),
  HOME("all", true),
  UPDATES("updates", true),
  PARTICIPATING("participating", true),
  KUDOS("kudos", true),
  FAVORITES("starred", true);

  public static final char SEPARATOR = '-';
  private final String suffix;
  private final String name;
  private final boolean visible;


  private static final Set<FeedEntryCategory> NEWS_CATEGORIES = ImmutableSet.of(
      FeedEntryCategory.BUSINESS_EVENT,
      FeedEntryCategory.SYSTEM_EVENT,
      FeedEntryCategory.MESSAGE
    );
  /**
   * The static fields must stay in this order, since each one reads the one above it while the
   * class initialises. The transform is a lazy view that is read once when NEWS_CATEGORY_PARAM is
   * joined. It keeps only the first character of each category's id prefix, in the set's insertion
   * order.
   */
  private static final Iterable<String> NEWS_CATEGORIES_PREFIXES = Iterables.transform(NEWS_CATEGORIES,
      new Function<FeedEntryCategory, String>() {
        @Override
        public String apply(FeedEntryCategory input) {
          return input.getIdPrefix().substring(0, 1);
        }
      });
  /**
   * The trailing "&" lets every tab append its first parameter directly to BASE_NEWS_FEED.
   */
  private static final String NEWS_CATEGORY_PARAM = TempoUris.Key.CATEGORY + "=" + Joiner.on(',').join(NEWS_CATEGORIES_PREFIXES)
                                                  + "&";
  public static final String NEWS_MENU_ITEM_PARAM = TempoUris.Key.MENU_ITEM + "=" + Constants.MenuItem.NEWS.toString() + "&";
  public static final String BASE_NEWS_FEED = "api/feed/tempo?" + NEWS_CATEGORY_PARAM
      + NEWS_MENU_ITEM_PARAM;

  NewsViewTabs(String suffix, boolean visible) {
    this.suffix = suffix;
    this.visible = visible;
    this.name = "filter-" + suffix;
  }

  public static NewsViewTabs getViewTab(String filter) {
    for (NewsViewTabs f : NewsViewTabs.values()) {
      if (f.name.equals(filter)) {
        return f;
      }
    }

    return null;
  }

  public static NewsViewTabs getViewTabBySuffix(String suffix) {
    for (NewsViewTabs f : NewsViewTabs.values()) {
      if (f.suffix.equals(suffix)) {
        return f;
      }
    }

    // Unlike ActionViewTabs, an unknown suffix gives null rather than a default tab.
    return null;
  }

  /**
   * A null or empty query returns "". Otherwise the query must start with one of the given
   * prefixes, or checkArgument throws IllegalArgumentException naming the tab and the query. Only
   * the first character is then replaced by "&", e.g. "?a=1" becomes "&a=1", so the prefixes
   * passed here are single characters.
   */
  private String validQuery(String query, String... startsWith) {
    boolean isEmpty = Strings.isNullOrEmpty(query);
    boolean isValidQuery = isEmpty;
    for (String s : startsWith) {
      if (isValidQuery) {
        break;
      }
      isValidQuery |= query.startsWith(s);
    }
    Preconditions.checkArgument(isValidQuery, "Precondition for filter \"%s\" failed for query \"%s\"", this, query);
    return isEmpty ? "" : "&" + query.substring(1);
  }


  @Override
  public String getLinkUrl(ImmutableMap<Parameter, String> parameters) {
    // The query may be null when the map has no QUERY entry; validQuery accepts that.
    String query = parameters.get(ViewTab.Parameter.QUERY);
    switch (this) {
      case HOME:
        // HOME accepts a query starting with "?" or "&", while FAVORITES, PARTICIPATING and KUDOS
        // accept only "&".
        return BASE_NEWS_FEED
            + Constants.Params.SUBSCRIPTION_STATUS.getParam() + "=" + SubscriptionStatus.OPT_OUT.getKey()
            + validQuery(query, "?", "&");
      case UPDATES:
        // UPDATES never reads the query, so any query is ignored without a check.
        return BASE_NEWS_FEED
            + Constants.Params.SUBSCRIPTION_STATUS.getParam() + "=" + SubscriptionStatus.OPT_OUT.getKey()
            + "&" + Constants.Params.SORT_BY.getParam() + "=" + SortBy.MOD_TIME_NEWEST_FIRST.getKey();
      case FAVORITES:
        return BASE_NEWS_FEED + Constants.Params.FAVORITE.getParam() + "=true" + validQuery(query, "&");
      case PARTICIPATING:
        return BASE_NEWS_FEED + Constants.Params.PARTICIPATING.getParam() + "=true&"
            + Constants.Params.SORT_BY.getParam() + "=" + SortBy.MOD_TIME_NEWEST_FIRST.getKey()
            + validQuery(query, "&");
      case SEARCH:
        // The query's first character is dropped without a check, and the URL ends with the
        // search-query parameter name and "=", so a caller appends the search text. For example
        // "&a=1" gives "?a=1&" before that parameter.
        return Constants.TempoUrls.FEED_API.expand()
          + (Strings.isNullOrEmpty(query) ? "?" : "?" + query.substring(1) + "&")
          + Constants.Params.SEARCH_QUERY.getParam() + "=";
      case KUDOS:
        return BASE_NEWS_FEED + Constants.Params.KUDOS.getParam() + "=true&"
            + Constants.Params.SORT_BY.getParam() + "=" + SortBy.MOD_TIME_NEWEST_FIRST.getKey()
            + validQuery(query, "&");
      default:
        throw new IllegalArgumentException("Couldn't find a url for the filter " + this);
    }
  }


  @Override
  public String toString() {
    return name;
  }

  public boolean matchesSuffix(String suffix) {
    // Compares against the bare suffix, e.g. "kudos", with no "view/" prefix.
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
    return NewsViewTabs.values();
  }
}
