package com.torneno.common.search.parse;

/**
 * A term of a search query: either unqualified ("budget", "\"q3 budget\"") or qualified by a key
 * ("from:jsmith", "feed:\"Sales news\"").
 */
public final class SearchQueryTerm {

  private final String raw;
  private final String key;
  private final String value;

  private SearchQueryTerm(String raw, String key, String value) {
    this.raw = raw;
    this.key = key;
    this.value = value;
  }

  /**
   * An unqualified term has a null key and value, so isQualified is false and getWithoutQuotes
   * works on the raw text.
   */
  public static SearchQueryTerm term(String raw) {
    return new SearchQueryTerm(raw, null, null);
  }

  public static SearchQueryTerm qualifiedTerm(String raw, String key, String value) {
    return new SearchQueryTerm(raw, key, value);
  }

  /** @return the term as written in the query */
  public String getRaw() {
    return raw;
  }

  /** @return the key of a qualified term, or null */
  public String getKey() {
    return key;
  }

  /** @return the value of a qualified term, or null */
  public String getValue() {
    return value;
  }

  public boolean isQualified() {
    return key != null;
  }

  /**
   * @return the value of a qualified term, or the text of an unqualified one, without its
   *         enclosing double quotes
   */
  public String getWithoutQuotes() {
    String s = isQualified() ? value : raw;
    // The length check keeps a lone quote as it is; without it, substring(1, 0) would throw. For
    // example "\"q3 budget\"" gives q3 budget, and "\"\"" gives an empty string.
    if (s != null && s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
      return s.substring(1, s.length() - 1);
    }
    return s;
  }

  @Override
  public String toString() {
    return raw;
  }
}
