package com.torneno.tempo.rdbms;

import com.torneno.common.i18n.LocalizationContextProvider;
import com.torneno.common.search.parse.SearchQueryTerm;

import java.util.Locale;
import java.util.function.Predicate;

/**
 * The qualified terms of the news search syntax: "feed:&lt;name&gt;", "from:&lt;user&gt;" and
 * "is:starred". Keys and the "starred" value are matched without regard to case, in the user's
 * locale.
 */
public class NewsSearchSyntax {

  static final String FEED_KEY = "feed";
  static final String FROM_KEY = "from";
  static final String IS_KEY = "is";
  static final String STARRED_VALUE = "starred";

  private final LocalizationContextProvider lcp;

  public NewsSearchSyntax(LocalizationContextProvider lcp) {
    this.lcp = lcp;
  }

  /** @return matches "feed:&lt;name&gt;" terms */
  public Predicate<SearchQueryTerm> feedMatcher() {
    return keyMatcher(FEED_KEY);
  }

  /** @return matches "from:&lt;user&gt;" terms */
  public Predicate<SearchQueryTerm> fromMatcher() {
    return keyMatcher(FROM_KEY);
  }

  /** @return matches the "is:starred" term */
  public Predicate<SearchQueryTerm> isStarredMatcher() {
    final Predicate<SearchQueryTerm> isKey = keyMatcher(IS_KEY);
    // The value is trimmed and lowercased like the key, so "is: Starred " matches too; a null
    // value never matches.
    return term -> isKey.test(term) && STARRED_VALUE.equals(normalize(term.getWithoutQuotes()));
  }

  private Predicate<SearchQueryTerm> keyMatcher(final String key) {
    // A null or unqualified term never matches, whatever its key says.
    return term -> term != null && term.isQualified() && key.equals(normalize(term.getKey()));
  }

  private String normalize(String s) {
    if (s == null) {
      return null;
    }
    // Without a provider, a context or a locale, the root locale does the lowercasing, so the
    // result does not depend on the JVM's default locale.
    Locale locale = lcp == null || lcp.get() == null ? null : lcp.get().getLocale();
    return s.trim().toLowerCase(locale == null ? Locale.ROOT : locale);
  }
}
